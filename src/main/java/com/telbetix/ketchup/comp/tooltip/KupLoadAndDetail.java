/*
 * Bundles the parameters of a tooltip request, kept as a string map, with the component where the
 * tooltip was declared. Each getter reads one fixed key from that map and returns null when the
 * key is absent. getTelbetixObject builds an object from the t, p and k entries and fills in the
 * gaps when k is blank.
 */
package com.telbetix.ketchup.comp.tooltip;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * Classe per impostare i tipi di settaggi per i tooltip
 *
 */
public class KupLoadAndDetail
{
	private Map<String, String> params; //parametri generici
	private TelbetixUIComponent component; //componente nel quale è stato dichiarato il tooltip 
	
	public KupLoadAndDetail(TelbetixUIComponent component, Map<String, String> params)
	{ 
		this.component 	 = component;
		this.params 	 = params;
	}

	public TelbetixUIComponent getComponent() {
		return component;
	}

	public void setComponent(TelbetixUIComponent component) {
		this.component = component;
	}

	public Map<String, String> getEventParametersMap() {
		return getParams();
	}

	public String getT(){
		return getParams().get("t");
	}
	
	public String getP(){
		return getParams().get("p");
	}

	public String getK(){
		return getParams().get("k");
	}
	
	public String getFieldName() {
		return getParams().get("fieldName");
	}

	public String getFieldValue() {
		return getParams().get("fieldValue");
	}
	
	public String getKey(){
		return this.getParams().get("key");
	}
	
	public String getRowId(){
		return this.getParams().get("rowId");
	}
	
	public String getColId(){
		return this.getParams().get("colId");
	}
	
	/**
	 * Never returns null: a missing key becomes the empty string, so isWebupMenuAcc can call
	 * equalsIgnoreCase on the result directly.
	 */
	public String getIsWebupMenuAcc()
	{
		String tmp = this.getParams().get("isWebupMenuAcc");
		return tmp == null ? "" : tmp;
	}
	
	/**
	 * "S" or "s" counts as true; otherwise Boolean.valueOf decides, so "true" in any case is true,
	 * and anything else, including a missing value, is false.
	 */
	public boolean isWebupMenuAcc()
	{
		return getIsWebupMenuAcc().equalsIgnoreCase("S") ? true : Boolean.valueOf(getIsWebupMenuAcc());
	}
	
	public TelbetixObject getTelbetixObject()
	{
		String t = getT();
		String p = getP();
		String k = getK();
		
		// When k is blank the values shift right and t becomes "OG". For example, t=A with p and k
		// blank gives (OG, p as given, A), and t=A, p=B with k blank gives (OG, A, B).
		if(StringUtils.isBlank(k))
		{
			if(StringUtils.isBlank(p)) { k = t; t = "OG"; }
			else { k = p; p = t; t = "OG"; }
		}
		return new TelbetixObject(t, p, k);
	}

	/**
	 * Lazily replaces a null map with an empty HashMap, so the getters return null for missing
	 * keys instead of failing. A map passed to the constructor is kept by reference, so later
	 * changes by the caller are visible here.
	 */
	private Map<String, String> getParams(){
		if (this.params == null) this.params = new HashMap<String, String>();
		return this.params;
	}
}
