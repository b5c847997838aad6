package com.telbetix.gui;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.table.TelbetixTable;

/**
 * Asks the DAO of a component of type T for the next page of its table.
 *
 * @param <T> the type of the component
 */
public class PaginatorRequestEvent<T extends BasicTelbetixUIComponent> {

    /**
     * All three fields start null and are filled only through the setters. fun is held as a
     * string, not as a parsed FUN.
     */
    private String fun;
    private TelbetixTable table;
    private T comp;

    public T getComp() {
        return comp;
    }

    public String getFun() {
        return fun;
    }

    public TelbetixTable getTable() {
        return table;
    }

    public void setComp(T comp) {
        this.comp = comp;
    }

    public void setFun(String fun) {
        this.fun = fun;
    }

    public void setTable(TelbetixTable table) {
        this.table = table;
    }



}
