/*
 * Keeps, for one session, the FunRequest objects of the FUNs called, in a single list that the
 * getter hands out as is.
 */
package com.telbetix.webui.notifications;

import com.telbetix.connection.loocupserver.FunRequest;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.SessionScoped;

/**
 * The FUNs called in the session, without their XML.
 */
@SessionScoped
public class FunCalledStats implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Created once per bean and never replaced; as an ArrayList it keeps call order and allows
	 * duplicates.
	 */
	private final List<FunRequest> listOfFunCalled = new ArrayList<>();

	public List<FunRequest> getListOfFunCalled() {
		return listOfFunCalled;
	}
}
