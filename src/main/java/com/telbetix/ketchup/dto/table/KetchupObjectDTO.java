package com.telbetix.ketchup.dto.table;

import com.telbetix.service.dto.TelbetixObjectDTO;
import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * An object as the ketchup components read it (t, p, k), with an optional link.
 */
public class KetchupObjectDTO extends TelbetixObjectDTO {

	private static final long serialVersionUID = 1L;

	/**
	 * No constructor sets this; only setUrl fills it.
	 */
	private String url;

	public KetchupObjectDTO() {
	}

	/**
	 * Type, parameter and code of the object; a null object gives an empty one.
	 */
	public KetchupObjectDTO(TelbetixObject so) {
		// The url is left unset either way.
		if (so != null) {
			setT(so.getTipo());
			setP(so.getParametro());
			setK(so.getCodice());
		}
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
