/*
 * Looks up UI components by key or by id in the component tree of the current Webup, and replaces
 * components inside Scheda sections. The Webup is fetched from the injected Instance on every
 * call. The id lookups first test the raw oid or title of a start component. They then search its
 * descendants, keeping only TelbetixUIComponent ones. The special id or key "webup", in any case,
 * returns the Webup itself.
 */
package com.telbetix.data;

import com.telbetix.annotation.Current;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.data.IdentifiableComponent;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class ComponentManagerImpl implements ComponentManager {

	@Inject
	@Current
	private Instance<Webup> webupInstance;

	/**
	 * Returns a descendant whose key equals the given key exactly, or null if none does.
	 */
	private static TelbetixUIComponent extractIdentifiableComponentByKey(final IdentifiableComponent comp, final String key) {
		return comp
				.descendantsStream()
				.filter(c -> c instanceof TelbetixUIComponent)
				.map(c -> (TelbetixUIComponent) c)
				.filter(c -> key.equals(c.getKey()))
				.findAny()
				.orElse(null);
	}
	
	/**
	 * Runs two passes over the descendants. The second pass runs only if the first finds nothing.
	 * First it matches the evaluated oid. Then, among components whose oid is empty, it matches
	 * the evaluated title. For example, a component with an empty oid whose title evaluates to "X"
	 * is found by id "X" only in the second pass.
	 */
	private static TelbetixUIComponent extractIdentifiableComponentById(final IdentifiableComponent comp, final String id) {
		TelbetixUIComponent retVal;
		retVal = comp
				.descendantsStream()
				.filter(c -> c instanceof TelbetixUIComponent)
				.map(c -> (TelbetixUIComponent) c)
				.filter(c -> id.equals(c.evaluateExpression(c.getOid())))
				.findAny()
				.orElse(null);
		if(null == retVal)
			retVal = comp
				.descendantsStream()
				.filter(c -> c instanceof TelbetixUIComponent)
				.map(c -> (TelbetixUIComponent) c)
				.filter(c -> StringUtils.isEmpty(c.getOid()) && id.equals(c.evaluateExpression(c.getOTitle())))
				.findAny()
				.orElse(null);
		return retVal;
	}

	@Override
	public boolean replaceTelbetixUIComponentByKey(String key,TelbetixUIComponent start,TelbetixUIComponent newComponent){

		// Only an EXD start, cast to Scheda, is searched. Keys match ignoring case, and a match is
		// overwritten at index i of its section list. Other EXD children are searched recursively.
		// The method returns false on every path.
		if(start.getComponentType().equals(ComponentType.EXD)){
			Scheda sch = (Scheda)start;
			sch.getSections().stream().forEach(sez->{
				int i = 0;
				for(TelbetixUIComponent comp:sez.getComponents()){
					if(comp.getKey().equalsIgnoreCase(key)){
						sez.getComponents().set(i,newComponent);
					}else {
						if(comp.getComponentType().equals(ComponentType.EXD)){
							replaceTelbetixUIComponentByKey(key,comp,newComponent);
						}
					}
					i++;
				};
			});
		}
		return false;
	}

	@Override
	public boolean replaceTelbetixUIComponentById(String id,TelbetixUIComponent start,TelbetixUIComponent newComponent){

		if(start.getComponentType().equals(ComponentType.EXD)){
			Scheda sch = (Scheda)start;
			sch.getSections().stream().forEach(sez->{
				int i = 0;
				for(TelbetixUIComponent comp:sez.getComponents()){
					// The oid is compared raw and ignoring case here, while the id lookups compare
					// evaluated oids exactly.
					if(comp.getOid().equalsIgnoreCase(id)){
						sez.getComponents().set(i,newComponent);
					}else {
						if(comp.getComponentType().equals(ComponentType.EXD)){
							replaceTelbetixUIComponentById(id,comp,newComponent);
						}
					}
					i++;
				};
			});
		}
		return false;
	}

	@Override
	public TelbetixUIComponent getIdentifiableComponentById(final String id) {

		if (id == null) {
			return null;
		}
		if ("webup".equalsIgnoreCase(id)) {
			return getWebup();
		}
		TelbetixUIComponent start;
		// While a dialog is enabled, the search is confined to the dialog's component.
		start = getWebup().isDialogEnabled() ? getWebup().getDialog().getComponent() : getWebup().getComponent();
		if (id.equals(start.getOid())) {
			return start;
		}
		if (id.equals(start.getOTitle())) {
			return start;
		}
		return extractIdentifiableComponentById(start, id);
	}


	@Override
	public TelbetixUIComponent getIdentifiableComponentById(final TelbetixUIComponent source,final String id){
		if(id == null){
			return null;
		}
		if("webup".equalsIgnoreCase(id)){
			return getWebup();
		}
		TelbetixUIComponent component = null;
		// Each ancestor of source is searched in the order getAncestors gives, and the first match
		// ends the loop.
		for (TelbetixUIComponent c : source.getAncestors()) {
			component = extractIdentifiableComponentById(c, id);
			if (null != component) {
				break;
			}
		}
		return component;
	}

	@Override
	public TelbetixUIComponent getIdentifiableComponentByKey(final String key) {
		if (key == null) {
			return null;
		}
		if ("webup".equalsIgnoreCase(key)) {
			return getWebup();
		}

		TelbetixUIComponent start;
		// The key search starts from the active component, not from the dialog.
		start = getWebup().getActiveComponent();
		if (key.equals(start.getKey())) {
			return start;
		}
		return extractIdentifiableComponentByKey(start, key);
	}

	@Override
	public IdentifiableComponent getIdentifiableComponentByKey(IdentifiableComponent comp, String id) {
		// Unlike the other lookups, this one has no null or "webup" check.
		return extractIdentifiableComponentByKey(comp, id);
	}

	Webup getWebup() {
		return getWebupInstance().get();
	}

	Instance<Webup> getWebupInstance() {
		return webupInstance;
	}

	/**
	 * Later lookups resolve the Webup through the Instance given here.
	 */
	void setWebupInstance(final Instance<Webup> webupInstance) {
		this.webupInstance = webupInstance;
	}
}
