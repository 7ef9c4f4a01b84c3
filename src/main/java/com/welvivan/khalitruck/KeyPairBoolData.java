package com.welvivan.khalitruck;

// a picker item with its id, shown by CardViewDataAdapter as an InfoRowdata row
public class KeyPairBoolData extends InfoRowdata {

    private long id;
    private boolean isDisabled;

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisabled(boolean disabled) {
        isDisabled = disabled;
    }
}
