/*
 * Holds one order record as twenty-one string fields, each read and written only through its own
 * getter and setter pair. No constructor is declared, so a new instance starts with every field
 * null, and callers fill it field by field with the setters. The setters store whatever they are
 * given, including null or empty text, without checking or converting it, and no field depends on
 * another.
 */
package com.welvivan.khalitruck;

/**
 * Has only the implicit no-argument constructor, so an instance is always built empty and
 * populated afterwards; calling a setter again simply replaces the earlier value.
 */
public class Orderitem {


    /**
     * Every field here is stored as raw text: nothing is parsed into a number or date, so a caller
     * needing arithmetic or ordering must convert the string itself and handle text that does not
     * parse.
     */
    private String from;
    private String to;
    private String material;
    private String ton;
    private String trucktype;
    /**
     * Stored exactly as supplied with no format enforced, so sorting or comparing items by this
     * value compares strings, not points in time.
     */
    private String datetime;
    private String cash;
    private String price;
    private String id;
    /**
     * A string rather than a boolean, so any check on it has to match the exact text the caller
     * stored.
     */
    private String expired;
    private String fromarea;
    private String toarea;
    private String left;
    private String ptype;
    private String preceived;
    private String pdue;
    private String warehouse;
    private String drivername;
    private String truckno;
    private String mobile;
    /**
     * Like expired, this flag is plain text and is returned unchanged, so tests against it depend
     * on the exact string stored.
     */
    private String iseditable;

    public String getfrom() {
        return from;
    }

    public void setfrom(String from) {
        this.from = from;
    }

    public String getto() {
        return to;
    }

    public void setto(String to) {
        this.to = to;
    }

    public String getmaterial() {
        return material;
    }

    public void setmaterial(String material) {
        this.material = material;
    }

    public String getton() {
        return ton;
    }

    public void setton(String ton) {
        this.ton = ton;
    }

    public String gettrucktype() {
        return trucktype;
    }

    public void settrucktype(String trucktype) {
        this.trucktype = trucktype;
    }

    public String getdatetime() {
        return datetime;
    }

    public void setdatetime(String datetime) {
        this.datetime = datetime;
    }

    public String getcash() {
        return cash;
    }

    public void setcash(String cash) {
        this.cash = cash;
    }

    public String getprice() {
        return price;
    }

    public void setprice(String price) {
        this.price = price;
    }

    public String getid() {
        return id;
    }

    public void setid(String id) {
        this.id = id;
    }

    public String getexpired() {
        return expired;
    }

    public void setexpired(String expired) {
        this.expired = expired;
    }

    public String getfromarea() {
        return fromarea;
    }
    public void setfromarea(String fromarea) {
        this.fromarea = fromarea;
    }


    public String gettoarea() {
        return toarea;
    }

    public void settoarea(String toarea) {
        this.toarea = toarea;
    }

    public String getleft() {
        return left;
    }

    public void setleft(String left) {
        this.left = left;
    }

    public String getptype() {
        return ptype;
    }

    public void setptype(String ptype) {
        this.ptype = ptype;
    }

    public String getpreceived() {
        return preceived;
    }

    public void setpreceived(String preceived) {
        this.preceived = preceived;
    }

    public String getpdue() {
        return pdue;
    }

    public void setpdue(String pdue) {
        this.pdue = pdue;
    }

    public String getwarehouse() {
        return warehouse;
    }

    public void setwarehouse(String warehouse) {
        this.warehouse = warehouse;
    }

    public String getdrivername() {
        return drivername;
    }

    public void setdrivername(String drivername) {
        this.drivername = drivername;
    }

    /**
     * Getters return the stored reference as is, so null comes back for any field whose setter was
     * never called.
     */
    public String getTruckno() {
        return truckno;
    }

    public void setTruckno(String truckno) {
        this.truckno = truckno;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getIseditable() {
        return iseditable;
    }

    /**
     * Overwrites any previous value; passing null puts the field back in its unset state.
     */
    public void setIseditable(String iseditable) {
        this.iseditable = iseditable;
    }
}
