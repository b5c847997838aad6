/*
 * Recursive tree node: each SNode holds an SObject, a string and a list of child SNodes, so
 * nesting depth is bounded only by the data.
 */
package com.telbetix.webup.api.comp.model.tree;

import com.telbetix.webup.api.comp.model.SObject;

import java.util.List;

public class SNode {
	
	private SObject o;
	
	private List<SNode> ns;
	
	private String d;

	public SObject getO() {
		return o;
	}

	public void setO(SObject o) {
		this.o = o;
	}

	public List<SNode> getNs() {
		return ns;
	}

	public void setNs(List<SNode> ns) {
		this.ns = ns;
	}

	public void setD(String d) {
		this.d = d;	
	}

	public String getD() {
		return d;	
	}

}
