/*
 * Copies the six column properties (code, text, object, input/output mode, length and fill)
 * between a Column and its DTO, so a round trip keeps each of them.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.table.TelbetixColumnDTO;

import it.zenviro.transformer.table.Column;

/**
 * Maps a table column to its DTO and back.
 */
public class TelbetixColumn2DTOConverter {

	public TelbetixColumnDTO convert(Column column) {
		TelbetixColumnDTO dto = new TelbetixColumnDTO();
		dto.setCode(column.getCode());
		dto.setText(column.getText());
		dto.setOgg(column.getOgg());
		dto.setIo(column.getIO());
		dto.setLun(column.getLun());
		dto.setFill(column.getFill());
		return dto;
	}

	public Column convertBack(TelbetixColumnDTO dto) {
		// The code goes in through the constructor; the other five go through setters.
		Column column = new Column(dto.getCode());
		column.setText(dto.getText());
		column.setOgg(dto.getOgg());
		column.setIO(dto.getIo());
		column.setLun(dto.getLun());
		column.setFill(dto.getFill());
		return column;
	}

}
