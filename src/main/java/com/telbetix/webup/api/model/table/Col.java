/*
 * Plain holder of four strings, c, d, t and p, which the setters take as code, text, type and
 * parameter; each is null until set and may be set to null.
 */
package com.telbetix.webup.api.model.table;

public class Col {

    private String c;
    private String d;
    private String t;
    private String p;

    public String getD() {
        return d;
    }

    public void setD(String text) {
        this.d = text;
    }

    public String getC() {
        return c;
    }

    public void setC(String code) {
        this.c = code;
    }

    public String getT() {
        return t;
    }

    public void setT(String type) {
        this.t = type;
    }

    public String getP() {
        return p;
    }

    public void setP(String parameter) {
        this.p = parameter;
    }

}
