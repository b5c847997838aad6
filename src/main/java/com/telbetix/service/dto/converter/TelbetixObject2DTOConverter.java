/*
 * Copies tipo, parametro, codice and testo to the DTO and back; a null input gives null in both
 * directions.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.TelbetixObjectDTO;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * Maps an object to its DTO (type, parameter, code, text) and back.
 */
public class TelbetixObject2DTOConverter {

	public TelbetixObjectDTO convert(TelbetixObject so) {
		if (so == null) {
			return null;
		}
		TelbetixObjectDTO dto = new TelbetixObjectDTO();
		dto.setT(so.getTipo());
		dto.setP(so.getParametro());
		dto.setK(so.getCodice());
		dto.setD(so.getTesto());
		return dto;
	}

	public TelbetixObject convertBack(TelbetixObjectDTO dto) {
		if (dto == null) {
			return null;
		}
		// Type, parameter and code go through the constructor; the text is set afterwards.
		TelbetixObject so = new TelbetixObject(dto.getT(), dto.getP(), dto.getK());
		so.setTesto(dto.getD());
		return so;
	}

}
