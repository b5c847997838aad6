/*
 * Builds a model Table from a source table by converting every column to a Col and every row to a
 * model Row, keeping both sequences in source order in LinkedLists.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.table.Table;

import it.zenviro.transformer.table.TelbetixTable;

import java.util.LinkedList;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TelbetixTableConverter implements Function<TelbetixTable, Table> {

    @Override
    public Table apply(TelbetixTable telbetixTable) {

        TelbetixColumnConverter  converter = new TelbetixColumnConverter();
        Table t = new Table();
        t.setCols(telbetixTable.getColumns()
                .stream()
                .map(c -> converter.apply(c))
                .collect(Collectors.toCollection(LinkedList::new)));

        // Each row goes through TelbetixRowConverter, which converts its cells into SObjects keyed
        // by cell key.
        t.setRows(telbetixTable.getRows()
                .stream()
                .map(new TelbetixRowConverter())
                .collect(Collectors.toCollection(LinkedList::new)));

        return t;
    }

}
