/*
 * Holds one load record as thirteen string fields, exposed only through matching getter and setter
 * pairs. Its field names and accessor names repeat the first thirteen of the order record's, but
 * the two classes share no type, so values must be copied field by field to move between them.
 * With no declared constructor, a new instance has every field null until a setter runs, and
 * setters store their argument unchanged.
 */
package com.welvivan.khalitruck;

public class Ploaditem {


    private String from;
    private String to;
    private String material;
    private String ton;
    private String trucktype;
    private String datetime;
    private String cash;
    private String price;
    private String id;
    /**
     * Kept as text, so any test on it has to compare against the exact string that was stored.
     */
    private String expired;
    private String fromarea;
    private String toarea;
    private String left;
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

    /**
     * Replaces any previous value; null is accepted and later returned by getleft.
     */
    public void setleft(String left) {
        this.left = left;
    }
}
