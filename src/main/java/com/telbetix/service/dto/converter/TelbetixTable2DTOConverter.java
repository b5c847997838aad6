/*
 * Converts a TelbetixTable to a TelbetixTableDTO and back. Each direction handles columns, then
 * rows, then messages, creating a new column converter and row converter on every call and using
 * the message conversion inherited from Telbetix2DTOConverter. Columns and rows are processed in
 * the iteration order of their source lists.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.table.TelbetixColumnDTO;
import com.telbetix.service.dto.table.TelbetixRowDTO;
import com.telbetix.service.dto.table.TelbetixTableDTO;

import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.util.LinkedList;
import java.util.List;

public class TelbetixTable2DTOConverter extends Telbetix2DTOConverter {
    /**
     * Columns are collected in a new list that is then set on the DTO, while rows are appended to
     * the list returned by the DTO's getRows.
     */
    public TelbetixTableDTO convert(TelbetixTable telbetixTable) {
        TelbetixTableDTO telbetixTableDTO = new TelbetixTableDTO();

        TelbetixColumn2DTOConverter telbetixColumn2DTOConverter = new TelbetixColumn2DTOConverter();
        List<TelbetixColumnDTO> columnsDTO = new LinkedList<>();
        for (Column column : telbetixTable.getColumns()) {
            TelbetixColumnDTO columnDTO = telbetixColumn2DTOConverter.convert(column);
            columnsDTO.add(columnDTO);
        }
        telbetixTableDTO.setColumns(columnsDTO);

        TelbetixRow2DTOConverter telbetixRow2DTOConverter = new TelbetixRow2DTOConverter();
        List<Row> rows = telbetixTable.getRows();
        for (Row row : rows) {
            TelbetixRowDTO rowDTO = telbetixRow2DTOConverter.convert(row);
            telbetixTableDTO.getRows().add(rowDTO);
        }
        telbetixTableDTO.setMessages(convertMessages(telbetixTable.getMessages()));
        return telbetixTableDTO;
    }

    public TelbetixTable convertBack(TelbetixTableDTO telbetixTableDTO) {
        TelbetixTableImpl telbetixTable = new TelbetixTableImpl();
        TelbetixColumn2DTOConverter telbetixColumn2DTOConverter = new TelbetixColumn2DTOConverter();
        for (TelbetixColumnDTO columnDTO : telbetixTableDTO.getColumns()) {
            Column column = telbetixColumn2DTOConverter.convertBack(columnDTO);
            // Each column goes into the table's column map under its own code, rather than being
            // appended to a list.
            telbetixTable.getColumnsMap().put(column.getCode(), column);
        }

        TelbetixRow2DTOConverter telbetixRow2DTOConverter = new TelbetixRow2DTOConverter();
        List<TelbetixRowDTO> rowsDTO = telbetixTableDTO.getRows();
        for (TelbetixRowDTO rowDTO : rowsDTO) {
            // The result of converting each row DTO is wrapped in a new Row before it is added.
            telbetixTable.addRow(new Row(telbetixRow2DTOConverter.convertBack(rowDTO)));
        }
        telbetixTable.setMessages(convertMessagesBack(telbetixTableDTO.getMessages()));
        return telbetixTable;

    }
}
