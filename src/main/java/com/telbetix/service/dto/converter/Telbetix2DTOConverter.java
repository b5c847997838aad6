/*
 * Converts message lists between the domain and DTO forms field by field (level, type, text and
 * full text) for the subclass converters to reuse.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.TelbeTixMessageDTO;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.util.LinkedList;
import java.util.List;

/**
 * Base of the data structure converters: the messages that every structure carries, both ways.
 */
public class Telbetix2DTOConverter {

	protected List<TelbeTixMessageDTO> convertMessages(List<TelbeTixMessage> messages) {
		List<TelbeTixMessageDTO> res = new LinkedList<>();
		// A null list gives an empty list, never null, so callers can set the result directly on a
		// DTO.
		if (messages != null) {
			for (TelbeTixMessage m : messages) {
				TelbeTixMessageDTO dto = new TelbeTixMessageDTO();
				dto.setLevel(m.getLivello());
				dto.setType(m.getTipo());
				dto.setMessage(m.getMessage());
				dto.setFullMessage(m.getFullMessage());
				res.add(dto);
			}
		}
		return res;
	}

	protected List<TelbeTixMessage> convertMessagesBack(List<TelbeTixMessageDTO> messages) {
		List<TelbeTixMessage> res = new LinkedList<>();
		if (messages != null) {
			for (TelbeTixMessageDTO dto : messages) {
				// Rebuilds each message through the four-argument constructor, in the same order
				// that convertMessages reads the getters.
				res.add(new TelbeTixMessage(dto.getLevel(), dto.getType(), dto.getMessage(), dto.getFullMessage()));
			}
		}
		return res;
	}

}
