/*
 * Opens and confirms a graphic-setup dialog for a function call. handleFun observes each fired
 * GraphicSetup and, only when it is flagged slowF, stores it on the current Webup, refreshes
 * sgFunForm and shows sgFunDlg. confirmFun later reads that same setup back from the Webup, so it
 * relies on handleFun or setGraphicSetup having stored one first in the same Webup.
 */
package com.telbetix.com.fun.sg;

import com.telbetix.annotation.Current;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.notify.NotifyManager;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.GraphicSetup;
import it.zenviro.comp.gui.Webup;
import it.zenviro.dyn.Dynamism;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

import org.primefaces.context.RequestContext;

@Model
public class GraphicSetupFunController  {
	@Inject
	private Instance<DynamismManager> dynamismManager;

	@Inject
	private NotifyManager notifyManager;
	
	@Inject
	@Current
	private Webup webup;

	public void confirmFun() {
		FUN f = getWebup().getGraphicSetup().getFun();

		// Takes the component tied to this FUN from the notify manager; when that returns null,
		// the Webup itself becomes the target of the execution below.
		TelbetixUIComponent comp = getNotifyManager().removeEventFormFun(f);
		// Writes the setup back into the FUN in its form without slowF before the FUN is turned
		// into a string and executed.
		f.setSetupGrafico(getWebup().getGraphicSetup().formatWithoutSlowF());

		/** Lancio funzione */
		getDynamismManager().execute(new Dynamism((null == comp ? getWebup() : comp)).exec(f.toString()));
		RequestContext.getCurrentInstance().execute("PF('sgFunDlg').hide()");
	}

	public GraphicSetup getGraphicSetup() {
		return getWebup().getGraphicSetup();
	}

	DynamismManager getDynamismManager() {
		return dynamismManager.get();
	}

	/**
	 * @return the notifyManager
	 */
	protected NotifyManager getNotifyManager() {
		return notifyManager;
	}

	/**
	 * @return the webup
	 */
	public Webup getWebup() {
		return webup;
	}

	public void handleFun(@Observes GraphicSetup gs) {
		if (gs.isSlowF()) {
			setGraphicSetup(gs);
			RequestContext rc = RequestContext.getCurrentInstance();
			rc.update("sgFunForm");
			rc.execute("PF('sgFunDlg').show()");
		}
	}

	public void resetGraphicSetup() {
		getWebup().setGraphicSetup(null);
	}

	public void setGraphicSetup(GraphicSetup graphicSetup) {
		getWebup().setGraphicSetup(graphicSetup);
	}
}
