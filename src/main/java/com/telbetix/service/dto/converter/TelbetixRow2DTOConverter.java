package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.TelbetixObjectDTO;
import com.telbetix.service.dto.table.TelbetixRowDTO;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Maps a table row to its DTO (the object of each cell by column code) and back to the objects
 * by column code.
 */
public class TelbetixRow2DTOConverter {

	private final TelbetixObject2DTOConverter objectConverter = new TelbetixObject2DTOConverter();

	public TelbetixRowDTO convert(Row row) {
		TelbetixRowDTO dto = new TelbetixRowDTO();
		// Cells follow the row's iteration order, because the DTO's default map is a
		// LinkedHashMap. A null cell throws, since getTelbetixObject is called on it.
		for (Map.Entry<String, Cell> e : row.entrySet()) {
			dto.getCells().put(e.getKey(), objectConverter.convert(e.getValue().getTelbetixObject()));
		}
		return dto;
	}

	public Map<String, TelbetixObject> convertBack(TelbetixRowDTO dto) {
		// LinkedHashMap keeps the column order of the DTO. A cell whose object is null maps to
		// null, not to an empty object.
		Map<String, TelbetixObject> res = new LinkedHashMap<>();
		for (Map.Entry<String, TelbetixObjectDTO> e : dto.getCells().entrySet()) {
			res.put(e.getKey(), objectConverter.convertBack(e.getValue()));
		}
		return res;
	}

}
