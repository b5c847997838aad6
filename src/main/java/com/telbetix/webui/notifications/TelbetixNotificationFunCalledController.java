/*
 * Records each observed FunRequest event in a shared FunCalledStats list, without its XML payload,
 * and asks PrimeFaces to re-render whichever counter components the current layout shows.
 * funCalled is the entry point for these events, and it and clearFunCalledList both end in
 * refreshFunCalledCounter. That method picks component ids from the mobile flag, the protocol
 * settings and dev mode.
 */
package com.telbetix.webui.notifications;

import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.menu.WebupMenuController;
import com.telbetix.webup.config.TelbetixMenuItem;

import java.io.Serializable;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class TelbetixNotificationFunCalledController implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixNotificationFunCalledController.class);

	@Inject
	private SessionManager sessionManager;

	@Inject
	private WebupMenuController webupMenuController;

	@Inject
	private FunCalledStats funCalledStats;

	private void refreshFunCalledCounter() {
		LOGGER.info("refresh fun called counter...");
		// Mobile layouts have a single counter component, so the protocol menu checks are skipped.
		if (sessionManager.isMobile()) {
			contextUpdate("main:menu:funCalled");
		} else {
			// Each desktop menu is checked on its own, so one update is queued for every menu that
			// lists FUNCALLED; null protocol settings skip all three.
			if (sessionManager.getProtocolSettings() != null
					&& sessionManager.getProtocolSettings().getTopmenuButtonsForProtocol()
							.contains(TelbetixMenuItem.FUNCALLED)) {
				contextUpdate("webup:funCalled");
			}
			if (sessionManager.getProtocolSettings() != null
					&& sessionManager.getProtocolSettings().getSliderButtonsForProtocol()
							.contains(TelbetixMenuItem.FUNCALLED)) {
				contextUpdate("webup:slider_funCalled");
			}
			if (sessionManager.getProtocolSettings() != null
					&& sessionManager.getProtocolSettings().getSliderCollapsedButtonsForProtocol()
							.contains(TelbetixMenuItem.FUNCALLED)) {
				contextUpdate("webup:slider_collapsed_funCalled");
			}
			// DevMode
			if (sessionManager.isDevModeEnabled()
					&& webupMenuController.getDevModeButtons().contains(TelbetixMenuItem.FUNCALLED)) {
				contextUpdate("webup:devMode_funCalled");
			}
		}

	}

	public void funCalled(@Observes FunRequest funRequest) {
		LOGGER.info("Called " + funRequest.getFun());
		// the XML is dropped so the stored requests stay light
		FunRequest lightFunRequest = new FunRequest(funRequest.getFun(), funRequest.getStart(), funRequest.getEnd(),
				"Removed XML due to performance");
		// The size is checked before adding: entries are added up to a size of 201, then the 202nd
		// event empties the list and is itself not recorded.
		if (funCalledStats.getListOfFunCalled().size() > 200)
			clearFunCalledList();
		else
			funCalledStats.getListOfFunCalled().add(lightFunRequest);
		refreshFunCalledCounter();
	}

	public int getNumberOfFunCalled() {
		return funCalledStats.getListOfFunCalled().size();
	}

	private void contextUpdate(String id) {
		// Events can arrive outside a PrimeFaces request, where there is no current context; the
		// update is then skipped.
		if (RequestContext.getCurrentInstance() != null) {
			RequestContext.getCurrentInstance().update(id);
		}
	}

	public FunCalledStats getFunCalledStats() {
		return funCalledStats;
	}

	public void clearFunCalledList() {
		// Refreshing after clearing makes the displayed counters drop to zero.
		funCalledStats.getListOfFunCalled().clear();
		refreshFunCalledCounter();
	}

}
