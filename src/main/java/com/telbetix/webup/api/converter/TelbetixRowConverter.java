/*
 * Converts a table row into a model Row whose content maps each cell key to the SObject built from
 * that cell's object, sharing one object converter across all cells.
 */
package com.telbetix.webup.api.converter;

import it.zenviro.transformer.table.Row;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class TelbetixRowConverter implements Function<Row, com.telbetix.webup.api.model.table.Row> {

    @Override
    public com.telbetix.webup.api.model.table.Row apply(Row telbetixRow) {

        com.telbetix.webup.api.model.table.Row row = new com.telbetix.webup.api.model.table.Row();

        TelbetixObjectConverter converter = new TelbetixObjectConverter();
        // A LinkedHashMap keeps cells in the row's iteration order; should two entries share a
        // key, the later one wins.
        row.setContent(telbetixRow.entrySet()
                .stream()
                .collect(Collectors.toMap(Map.Entry::getKey,
                        v -> converter.apply(v.getValue().getTelbetixObject()),
                        (v1, v2) -> v2, LinkedHashMap::new)));

        return row;
    }
}
