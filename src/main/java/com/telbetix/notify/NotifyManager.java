/*
 * Queues notify requests for each view component and replays them as data-update events once that
 * component signals. onFun appends incoming NotifyEvents to notifyMap under their web component's
 * key. onNotify and onNotifyNotVisual run handleNotify on each queued event for a key and then
 * drop the key. handleNotify splits the notify string on backslashes, fires a data update for each
 * resolved target, and may finish with a DisableSelFirstEvent. onPropagateNotify merges a feedback
 * component's notify into its actions and swaps them into the queue through replaceFun.
 */
package com.telbetix.notify;

import com.telbetix.annotation.Current;
import com.telbetix.data.ComponentManager;
import com.telbetix.data.DataUpdate;
import com.telbetix.event.DebugMessage;
import com.telbetix.webui.DisableSelFirstEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.fbk.FBK;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Instance;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;

@ViewScoped
public class NotifyManager implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(NotifyManager.class.toString());

	/**
	 * A regex matching one literal backslash, so "A\B" splits into "A" and "B".
	 */
	private static final String SPLIT = "\\\\";

	@Inject
	private Instance<ComponentManager> componentManager;

	@Inject
	@DataUpdate
	private Event<IdentifiableComponent> dataUpdateEvent;

	@Inject
	private Event<DisableSelFirstEvent> disableSelFirstSource;

	@Inject
	private Event<DebugMessage> debugMessageEvent;
	
	@Inject
	@Current
	protected Instance<Webup> webup;

	public ComponentManager getComponentManager() {
		return componentManager.get();
	}

	public Event<IdentifiableComponent> getDataUpdateEvent() {
		return dataUpdateEvent;
	}

	public Event<DisableSelFirstEvent> getDisableSelFirstSource() {
		return disableSelFirstSource;
	}

	public Webup getWebup() {
		return webup.get();
	}

	/**
	 * Keys are component keys, and each list keeps events in arrival order; a key is removed once
	 * its list has been handled.
	 */
	private final Map<String, List<NotifyEvent>> notifyMap = new HashMap<>();

	/**
	 * Events whose programma maps to no ComponentType are logged and dropped, and events with a
	 * null or empty notify are ignored; all others are appended to their component's list.
	 */
	public void onFun(@Observes NotifyEvent event) {
		ComponentType ct = ComponentType.fromFunComponentName(event.getFun().getProgramma()).orElse(null);
		if (null == ct) {
			LOGGER.log(Level.SEVERE, "*** Cannot find ComponentType for {0}", event);
			return;
		}
		if (null == event.getFun().getNotify() || event.getFun().getNotify().isEmpty()) {
			return;
		}
		LOGGER.log(Level.FINEST, "*** Handling notify: {0}", event.getFun().getNotify());
		TelbetixUIComponent comp = event.getWebupComponent();
		List<NotifyEvent> list = getNotifyMap().get(comp.getKey());
		if (null == list) {
			list = new LinkedList<>();
			getNotifyMap().put(comp.getKey(), list);
		}
		list.add(event);
	}

	/**
	 * Uses the same filters as onFun, then substitutes the new event for the first queued event
	 * whose notify matches ignoring case, carrying over that event's starting component. If
	 * nothing matches, the new event is not added.
	 */
	public void replaceFun(NotifyEvent event) {
		ComponentType ct = ComponentType.fromFunComponentName(event.getFun().getProgramma()).orElse(null);
		if (null == ct) {
			LOGGER.log(Level.SEVERE, "*** Cannot find ComponentType for {0}", event);
			return;
		}
		if (null == event.getFun().getNotify() || event.getFun().getNotify().isEmpty()) {
			return;
		}
		TelbetixUIComponent comp = event.getWebupComponent();
		List<NotifyEvent> list = getNotifyMap().get(comp.getKey());
		if (null == list) {
			list = new LinkedList<>();
			getNotifyMap().put(comp.getKey(), list);
		}
		// The list is copied, cleared and refilled, so the map keeps the same list object.
		List<NotifyEvent> tmpList = new LinkedList<>();
		tmpList.addAll(list);
		list.clear();
		boolean replaced = false;
		for (NotifyEvent e : tmpList) {
			if (!replaced && e.getFun().getNotify().equalsIgnoreCase(event.getFun().getNotify())) {
				event.setStartingComponent(e.getStartingComponent());
				list.add(event);
				replaced = true;
			} else {
				list.add(e);
			}
		}
	}

	/**
	 * Does nothing when programma is ACT (any case) or messaggio is exactly AZI. A *SUB or *SELF
	 * token targets the starting component, but only if its type is visual. YES clears and
	 * refreshes the active component without setting disableSelFirst. Any other token is looked up
	 * from the active component. Example: with "*SELF\C1", a visual starting key S and C1
	 * resolving to key K, idsToNofify becomes "|S|K".
	 */
	private void handleNotify(NotifyEvent event) {
		boolean disableSelFirst = false;
		String idsToNofify = "";
		if (!event.getFun().getProgramma().equalsIgnoreCase("ACT") && !event.getFun().getMessaggio().equals("AZI")) {
			final String notify = event.getFun().getNotify();
			if (notify != null && !notify.trim().isEmpty()) {
				TelbetixUIComponent webupComp = getWebup().getActiveComponent();
				String[] split = notify.split(SPLIT);
				for (String id : split) {
					if (!"*SUB".equals(id.trim()) && !"*SELF".equals(id.trim())) {
						if ("YES".equalsIgnoreCase(id.trim())) {
							webupComp.clear();
							debugMessageEvent.fire(new DebugMessage("Notify on: " + webupComp));
							getDataUpdateEvent().fire(webupComp);
						} else {
							TelbetixUIComponent target = getComponentManager().getIdentifiableComponentById(webupComp, id);
							// Set even when the lookup returns null, so an unresolved id still
							// leads to a DisableSelFirstEvent.
							disableSelFirst = true;
							if (target != null) {
								idsToNofify += "|" + target.getKey();
								debugMessageEvent.fire(new DebugMessage("Notify on: " + target));
								getDataUpdateEvent().fire(target);
							}
						}
					} else if (event.getStartingComponent().getComponentType().isVisual()) {
						idsToNofify += "|" + event.getStartingComponent().getKey();
						disableSelFirst = true;
						debugMessageEvent.fire(new DebugMessage("Notify on: " + event.getStartingComponent()));
						getDataUpdateEvent().fire(event.getStartingComponent());
					}
				}
			}
		}

		// When only YES tokens were seen, no DisableSelFirstEvent is fired.
		if (disableSelFirst) {
			if (!idsToNofify.isEmpty()) {
				getDisableSelFirstSource().fire(new DisableSelFirstEvent(idsToNofify));
			} else {
				getDisableSelFirstSource().fire(new DisableSelFirstEvent(""));
			}
		}
	}

	/**
	 * Drains the queue the same way as onNotify, but fires nothing when no events are queued for
	 * the key.
	 */
	public void onNotifyNotVisual(@Observes @NotifyNotVisual TelbetixUIComponent comp) {
		List<NotifyEvent> toNotify = getNotifyMap().get(comp.getKey());
		if (toNotify != null) {
			toNotify.forEach(event -> {
				LOGGER.log(Level.FINEST, "****** notify not visual: {0}", event.getFun().getNotify());
				handleNotify(event);
			});
			getNotifyMap().remove(comp.getKey());
		}
	}

	/**
	 * When nothing is queued for the key, it still fires a DisableSelFirstEvent with an empty id
	 * string.
	 */
	public void onNotify(@Observes @Notify TelbetixUIComponent comp) {
		LOGGER.log(Level.FINEST, "*** Checking notify on {0}", comp);
		List<NotifyEvent> toNotify = getNotifyMap().get(comp.getKey());
		if (toNotify != null) {
			toNotify.forEach(event -> {
				LOGGER.log(Level.FINEST, "****** notify: {0}", event.getFun().getNotify());
				handleNotify(event);
			});
			getNotifyMap().remove(comp.getKey());
		} else {
			getDisableSelFirstSource().fire(new DisableSelFirstEvent(""));
		}
	}

	public Map<String, List<NotifyEvent>> getNotifyMap() {
		return notifyMap;
	}

	/**
	 * Returns early if the component has no data, an empty fun, or a parsed fun with no notify.
	 * Each action's notify gets the component's notify appended after a backslash, so "A" and "B"
	 * become "A\B". It then goes through replaceFun, which only swaps an already queued event
	 * whose notify equals the merged string.
	 */
	public void onPropagateNotify(@Observes @PropagateNotify FBK comp) {
		if (null == comp.getData() || comp.getData().getFun().isEmpty()) {
			return;
		}
		FUN funparsed = new FUNParser().parse(comp.getData().getFun());
		if (null == funparsed.getNotify() || funparsed.getNotify().isEmpty()) {
			return;
		}
		comp.getActions().forEach(a -> {
			FUN f = new FUNParser().parse(a.getExec());
			if (null != f.getNotify() && !f.getNotify().isEmpty()) {
				f.setNotify(f.getNotify() + "\\" + funparsed.getNotify());
			} else {
				f.setNotify(funparsed.getNotify());
			}
			NotifyEvent event = new NotifyEvent();
			event.setStartingComponent(comp);
			event.setWebupComponent(getWebup().getActiveComponent());
			event.setFun(f);
			replaceFun(event);
		});
	}

	/**
	 * Blanks setupSetup so the string used for matching leaves it out, then restores it before
	 * returning. Returns the matching event's starting component, or null.
	 */
	public TelbetixUIComponent removeEventFormFun(FUN f) {
		TelbetixUIComponent comp = null;
		String s = f.getSetupSetup();
		f.setSetupSetup("");
		NotifyEvent event = getEventFormFun(f.toString());
		if (null != event) {
			comp = event.getStartingComponent();
			if (null != comp) {
				// Drops every event queued under the key the matching event was queued under, not
				// only the matching one.
				getNotifyMap().remove(event.getWebupComponent().getKey());
			}
		}
		f.setSetupSetup(s);
		return comp;
	}

	/**
	 * A linear scan by exact match on the fun's string form. Keys are visited in HashMap order, so
	 * among duplicates, which event is returned is not fixed.
	 */
	public NotifyEvent getEventFormFun(String f) {
		NotifyEvent ev = null;
		for (Map.Entry<String, List<NotifyEvent>> notify : getNotifyMap().entrySet()) {
			for (NotifyEvent evpass : notify.getValue()) {
				if (evpass.getFun().toString().equals(f)) {
					return evpass;
				}
			}
		}
		return ev;
	}

}
