/*
 * Holds one dynamic action: target ids, title, an event name that defaults to "defaultevent", an
 * optional enabled expression, an exec string, the source component and two variable stores.
 * checkEnabled hands the enabled expression to the source component to evaluate and then validate.
 * The implicitVariables overloads copy values from TelbetixObject instances into a string map
 * under fixed, optionally prefixed keys. The targets, implicit variables and variables are created
 * empty on first get, so their getters do not return null; exec and implicitVariables return this
 * for chaining.
 */
package it.zenviro.dyn;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Dynamism implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_EVENT = "defaultevent";
	
	private List<String> targets;
	private String title;
	private String event = DEFAULT_EVENT;
	private String enabled;
    private TelbetixUIComponent source;
    private TelbetixVariables variables;
	private Map<String, String> implicitVariables;
	private String exec;
	
	public Dynamism () {
	}
	
	public Dynamism (TelbetixUIComponent source) {
		this.source = source;
	}
	
	/**
	 * A null or blank expression counts as enabled; otherwise a source must be set, an empty
	 * evaluation result gives false, and the source's validation decides the rest.
	 */
	public boolean checkEnabled() {
		if (null != getEnabled() && !getEnabled().trim().isEmpty()) {
			String fun = getSource().evaluateExpression(getEnabled());
			return !fun.isEmpty() && getSource().validateExpression(fun);
		} else {
			return true;
		}
	}
	public Dynamism exec(String v) {
		this.exec = v;
		return this;
	}

	public String getEnabled() {
		return enabled;
	}
	public String getEvent() {
		return event;
	}

	public String getExec() {
		return exec;
	}

	/**
	 * Created on first use, so callers can put into the returned map directly.
	 */
	public Map<String, String> getImplicitVariables() {
		if (null == implicitVariables) {
			implicitVariables = new HashMap<>();
		}
		return implicitVariables;
	}
	public TelbetixUIComponent getSource() {
		return source;
	}
	
	public List<String> getTargets() {
		if (null == targets) {
			targets = new LinkedList<String>();
		}
		return targets;
	}
	public String getTitle() {
		return title;
	}
	
	public TelbetixVariables getVariables() {
		if (null == variables) {
			variables = new TelbetixVariables();
		}
		return variables;
	}
	
	/**
	 * Each key maps to its object's codice, overwriting any value already stored under that key.
	 */
	public Dynamism implicitVariables(Map<String, TelbetixObject> m) {
		m.forEach((k,v) ->{
			String s = getImplicitVariables().put(k, v.getCodice());
		});
		return this;
	}
	
	/**
	 * For prefix "P" and an object with tipo "CN" and codice "123", this stores PT1=CN and
	 * PK1=123; a null field adds no key.
	 */
	public Dynamism implicitVariables(String prefix, TelbetixObject so) {
		Map<String, String> ivs = getImplicitVariables();
		//T1 - TP - Tipo classe
		if(so.getTelbetixClass()!=null && so.getTelbetixClass().getTipo()!=null) {
			String t1 = so.getTelbetixClass().getTipo();
			ivs.put(prefix+"T1", t1);
		}
		if(so.getTelbetixClass()!=null && so.getTelbetixClass().getParametro()!=null) {
			String p1 = so.getTelbetixClass().getParametro();
			ivs.put(prefix+"P1", p1);
		}
		if(so.getCodice()!=null) {
			String k1 = so.getCodice();
			ivs.put(prefix+"K1", k1);
		}
		if(so.getNome()!=null) {
			String nm = so.getNome();
			ivs.put(prefix+"NM", nm);
		}
		if(so.getExec()!=null) {
			String fu = so.getExec();
			ivs.put(prefix+"FU", fu);
		}
		if(so.getTesto()!=null) {
			String tx = so.getTesto();
			ivs.put(prefix+"Tx", tx);	
			// The text is also stored under the prefix plus the object's nome, e.g. "PNAME.Tx".
			ivs.put(prefix+so.getNome()+".Tx", tx);
		}
		return this;
	}
	
	/**
	 * An empty prefix gives bare keys such as "K1".
	 */
	public Dynamism implicitVariables(TelbetixObject so) {
		return implicitVariables("", so);
	}
	
	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}
	public void setEvent(String event) {
		this.event = event;
	}
	
	public void setSource(TelbetixUIComponent source) {
		this.source = source;
	}
	
	public void setTargets(List<String> targets) {
		this.targets = targets;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public void setVariables(TelbetixVariables variables) {
		this.variables = variables;
	}
	
	@Override
	public String toString() {
		// The source component is left out.
		return "Dynamism{" + "targets=" + targets + ", title=" + title + ", event=" + event + ", implicitVariables=" + implicitVariables + ", exec=" + exec + ", enabled=" + enabled + ", TelbetixVariables=" + variables + '}';
	}
}
