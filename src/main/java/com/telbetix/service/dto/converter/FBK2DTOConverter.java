package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.fbk.FBKDTO;

import it.zenviro.transformer.fbk.FBKData;

/**
 * Maps the feedback of a service to its DTO.
 */
public class FBK2DTOConverter extends Telbetix2DTOConverter {

	/**
	 * Only the messages are carried over. A null message list becomes an empty list.
	 */
	public FBKDTO convert(FBKData data) {
		FBKDTO dto = new FBKDTO();
		dto.setMessages(convertMessages(data.getMessages()));
		return dto;
	}

}
