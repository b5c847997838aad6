/*
 * Listens for CDI events about removed components and closes the emulator window tied to the
 * removed component's emulation request.
 */
package it.zenviro.comp.emu;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.webui.ComponentRemoved;

import it.zenviro.comp.TelbetixUIComponent;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class EmulatorSessionObserver {

	@Inject
	FunUtilityDAO funUtilityDAO;

	public void closeEmulationSession(@Observes @ComponentRemoved TelbetixUIComponent component) {
		if (null != component && null != component.getEmulationRequest()) {
			String stackCode = component.getEmulationRequest().getStack();
			String buffer = component.getEmulationRequest().getBuffer();

			// The window is identified by both the stack code and the buffer; if either one is
			// null, nothing is closed.
			if (null != stackCode && null != buffer) {
				getFunUtilityDAO().killEmulatorWindow(stackCode, buffer);
			}
		}
	}

	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	/**
	 * @param funUtilityDAO
	 */
	void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}
}
