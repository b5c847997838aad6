/*
 * Finds UI components in the active component tree by key or by evaluated id. A search starts at
 * the dialog's root component when the webup has a dialog enabled, and at the main webup component
 * otherwise. The literal "webup", in any case, returns the webup itself. Otherwise the root is
 * checked first, then its descendants are searched by stream, giving any match or null.
 */
package com.telbetix.data;

import com.telbetix.comp.webup.WebupQualified;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.webup.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.variables.VariableManager;

import javax.inject.Inject;

public class ComponentManagerImpl implements ComponentManager {

	private static final long serialVersionUID = 1L;

	@Inject
	@WebupQualified
	private Webup webup;
	@Inject
	private VariableManager variableManager;


	/**
	 * Returns any TelbetixUIComponent descendant whose key equals key, or null. findAny picks no
	 * particular match when several share a key. key must be non-null, since key.equals would
	 * throw.
	 */
	private static TelbetixUIComponent extractIdentifiableComponentByKey(IdentifiableComponent comp,String key){
		return comp
				.descendantsStream()
				.filter(c->c instanceof TelbetixUIComponent)
				.map(c->(TelbetixUIComponent)c)
				.filter(c->key.equals(c.getKey()))
				.findAny()
				.orElse(null);
	}

	/**
	 * Each candidate's oid is first evaluated by the variable manager in that candidate's own
	 * context. An oid written as an expression therefore matches its resolved value, not its raw
	 * text.
	 */
	private TelbetixUIComponent extractIdentifiableComponentById(IdentifiableComponent comp,String id){
		return comp
				.descendantsStream()
				.filter(c->c instanceof TelbetixUIComponent)
				.map(c->(TelbetixUIComponent)c)
				.filter(c->id.equals(getVariableManager().evaluateExpression(c, c.getOid())))
				.findAny()
				.orElse(null);
	}

	@Override
	public TelbetixUIComponent getIdentifiableComponentById(String id) {
		if (id==null)
			return null;
		// The comparison ignores case, so "WebUp" also returns the webup without a tree search.
		if ("webup".equalsIgnoreCase(id))
			return getWebup();
		final TelbetixUIComponent start = getWebup().isDialogEnabled()?getWebup().getDialog().getComponent():getWebup().getComponent();
		// The root's raw oid is compared here without evaluation, unlike the descendants' oids.
		if (id.equals(start.getOid()))
			return start;
		return extractIdentifiableComponentById(start, id);
	}

	@Override
	public TelbetixUIComponent getIdentifiableComponentByKey(String key) {
		if (key==null)
			return null;
		if ("webup".equalsIgnoreCase(key))
			return getWebup();
		final TelbetixUIComponent start = getWebup().isDialogEnabled()?getWebup().getDialog().getComponent():getWebup().getComponent();
		if (key.equals(start.getKey()))
			return start;
		return extractIdentifiableComponentByKey(start,key);
	}

	@Override
	public IdentifiableComponent getIdentifiableComponentByKey(IdentifiableComponent comp, String id) {
		// Despite the parameter name, the value is matched against keys, and only beneath comp
		// rather than the active root.
		return extractIdentifiableComponentByKey(comp, id);
	}

	/**
	 * Package-private accessors let code in this package replace the injected collaborators.
	 */
	Webup getWebup() {
		return webup;
	}

	void setWebup(Webup webup) {
		this.webup = webup;
	}

	VariableManager getVariableManager() {
		return variableManager;
	}

	void setVariableManager(VariableManager variableManager) {
		this.variableManager = variableManager;
	}
}
