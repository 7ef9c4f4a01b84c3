package com.welvivan.khalitruck;

// one row of the multi-picker list: a name and whether it is checked
public class InfoRowdata {

    public String name;
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
