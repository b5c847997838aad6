package com.telbetix.ketchup.comp;

import javax.faces.context.FacesContext;
import javax.faces.event.PhaseEvent;
import javax.faces.event.PhaseId;
import javax.faces.event.PhaseListener;

/**
 * Gives an ajax request its response writer before the request values are applied, as the JSF
 * implementation that the Ketchup components were written for does. The listeners of their events
 * (KupFormComponentController.onOptionsRequest, KupTreeController.nodeExpand, the listeners of
 * KupMatrixController, KupBoxController, KupCardController, ...) run while the events are
 * broadcast, write their answer to the response writer and complete the response. The views of
 * the Ketchup components add it to their view with f:phaseListener.
 */
public class KupPartialResponsePhaseListener implements PhaseListener {

	/**
	 * PhaseListener is Serializable, so the listener can be saved with the view.
	 */
	private static final long serialVersionUID = 1L;

	@Override
	public void beforePhase(PhaseEvent event) {
		FacesContext context = event.getFacesContext();
		// Set only when no writer exists yet, so a writer set earlier in the request is kept;
		// non-ajax requests are left alone.
		if (context.getPartialViewContext().isAjaxRequest() && null == context.getResponseWriter()) {
			context.setResponseWriter(context.getPartialViewContext().getPartialResponseWriter());
		}
	}

	@Override
	public void afterPhase(PhaseEvent event) {
		// nothing to do after the values are applied
	}

	@Override
	public PhaseId getPhaseId() {
		// The writer then exists before any phase in which the component events can be broadcast.
		return PhaseId.APPLY_REQUEST_VALUES;
	}
}
