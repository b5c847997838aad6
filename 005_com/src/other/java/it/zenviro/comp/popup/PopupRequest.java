/*
 * Holds the object and source component behind a popup request, plus a map of implicit variables.
 * implicitVariables(...) copies each entry's object code into that map under the same key and
 * returns this, so calls can be chained after the constructor.
 */
package it.zenviro.comp.popup;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class PopupRequest implements Serializable {

	private static final long serialVersionUID = 1L;
	private TelbetixObject object;
	private TelbetixUIComponent source;
	private Map<String, String> implicitVariables;
	
	public PopupRequest(TelbetixObject object, TelbetixUIComponent source) {
		this.object = object;
		this.source = source;
	}

	/**
	 * The map is created on first access, so the field stays null until this getter or
	 * implicitVariables(...) is called.
	 */
	public Map<String, String> getImplicitVariables() {
		if (null == implicitVariables) {
			implicitVariables = new HashMap<String,String>();
		}
		return implicitVariables;
	}

	public TelbetixObject getObject() {
		return object;
	}

	public TelbetixUIComponent getSource() {
		return source;
	}

	/**
	 * A key already present is overwritten; a null map or a null object value throws
	 * NullPointerException.
	 */
	public PopupRequest implicitVariables(Map<String, TelbetixObject> m) {
		m.forEach((k, v) -> {
			String s = getImplicitVariables().put(k, v.getCodice());
		});
		return this;
	}

	public void setObject(TelbetixObject object) {
		this.object = object;
	}

	public void setSource(TelbetixUIComponent source) {
		this.source = source;
	}

}
