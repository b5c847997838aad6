/*
 * Request-scoped CDI model bean for an Rds component that holds the injected gateway, current
 * Webup, view-update event, session manager and RDS data access object, and passes the component's
 * enter action straight to that data access object. The gateway and event also have protected or
 * package-private setters, which lets subclasses or code in the same package replace them.
 */
package com.telbetix.comp.rds;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.comp.rds.dao.RdsDAO;
import com.telbetix.gui.ViewUpdate;
import com.telbetix.user.SessionManager;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.rds.Rds;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class RdsController extends ComponentController {

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	@Current
	private Webup webup;

	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	@Inject
	private SessionManager sessionManager;
	
	@Inject
	private RdsDAO rdsDAO;

	protected TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	protected void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	Event<IdentifiableComponent> getViewUpdateEvent() {
		return viewUpdateEvent;
	}

	void setViewUpdateEvent(Event<IdentifiableComponent> viewUpdateEvent) {
		this.viewUpdateEvent = viewUpdateEvent;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * Any exception thrown by the data access object reaches the caller unchanged.
	 */
	public void onEnter(Rds rdsComp) throws Exception {
		rdsDAO.onEnter(rdsComp);
	}

}
