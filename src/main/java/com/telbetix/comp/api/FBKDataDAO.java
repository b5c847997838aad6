package com.telbetix.comp.api;

import it.zenviro.transformer.fbk.FBKData;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * Runs the FUNs that answer with a feedback (FBK) and gives their data.
 */
public class FBKDataDAO implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	/**
	 * @param fun the FUN
	 * @return the feedback that the FUN answers
	 */
	public FBKData get(String fun) {
		// The FUN is passed to the gateway as it is; no variables are resolved here.
		return telbetixServiceGateway.get(FBKData.class, fun);
	}
}
