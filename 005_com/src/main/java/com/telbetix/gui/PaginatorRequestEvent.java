package com.telbetix.gui;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.table.TelbetixTable;

public class PaginatorRequestEvent {

    private String fun;
    private TelbetixTable table;
    private BasicTelbetixUIComponent comp;

    public BasicTelbetixUIComponent getComp() {
        return comp;
    }

    public String getFun() {
        return fun;
    }

    public TelbetixTable getTable() {
        return table;
    }

    public void setComp(BasicTelbetixUIComponent comp) {
        this.comp = comp;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setTable(TelbetixTable table) {
        this.table = table;
    }



}
