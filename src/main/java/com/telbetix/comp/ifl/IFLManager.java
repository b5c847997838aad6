package com.telbetix.comp.ifl;

import com.telbetix.dynamism.DynamismManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.ifl.IFL;
import it.zenviro.comp.ifl.IflFunExec;
import it.zenviro.dyn.Dynamism;

import java.io.Serializable;
import java.util.LinkedList;

import javax.enterprise.context.SessionScoped;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

/**
 * Launches, one after the other, the FUNs that an IFL component returns: the first one as soon
 * as the IFL is loaded, each next one when the user goes back from the previous one.
 */
@SessionScoped
public class IFLManager implements Serializable {

	private static final long serialVersionUID = 1L;

	@Inject
	private DynamismManager dynamismManager;

	/** FUNs still to launch; those of the last IFL loaded come first. */
	private final LinkedList<String> funsToLaunch = new LinkedList<>();

	/**
	 * Queues the FUNs of a loaded IFL before the ones still pending and launches the first.
	 *
	 * @param ifl the loaded IFL
	 */
	public void onIflLoaded(@Observes IFL ifl) {
		if (ifl.getFunToLaunch() != null) {
			// New FUNs go in front in their own order: pending [C] plus loaded [A, B] gives [A, B,
			// C].
			funsToLaunch.addAll(0, ifl.getFunToLaunch());
		}
		// This runs even when the IFL returned no FUNs, so a FUN still pending from an earlier IFL
		// is launched now.
		launchNext(ifl);
	}

	/**
	 * Launches the next queued FUN when the user is back on a component.
	 *
	 * @param component the component shown again
	 */
	public void onIflFunExec(@Observes @IflFunExec TelbetixUIComponent component) {
		launchNext(component);
	}

	private void launchNext(TelbetixUIComponent source) {
		// poll gives null on an empty queue, which ends the chain.
		String fun = funsToLaunch.poll();
		if (fun != null) {
			dynamismManager.execute(new Dynamism(source).exec(fun));
		}
	}
}
