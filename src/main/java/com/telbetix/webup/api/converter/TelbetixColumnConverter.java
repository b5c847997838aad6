/*
 * Maps a table Column to a Col, taking code and text directly.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.table.Col;

import it.zenviro.transformer.table.Column;

import java.util.function.Function;

public class TelbetixColumnConverter implements Function<Column, Col> {

    @Override
    public Col apply(Column column) {

        Col c = new Col();
        // Type and parameter come from the column object only when one is present; otherwise they
        // keep Col's defaults.
        if (null != column.getColumnObject()) {
            c.setT(column.getColumnObject().getTipo());
            c.setP(column.getColumnObject().getParametro());
        }

        c.setC(column.getCode());
        c.setD(column.getText());

        return c;
    }

}
