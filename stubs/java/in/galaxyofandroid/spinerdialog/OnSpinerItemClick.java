package in.galaxyofandroid.spinerdialog;

/** Stand-in for the spinner dialog library: what is told of a picked item. */
public interface OnSpinerItemClick {
    void onClick(String item, int position);
}
