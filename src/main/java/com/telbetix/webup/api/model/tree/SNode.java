/*
 * A recursive tree node holding one object, a description and child nodes, read and written
 * through short-named accessors.
 */
package com.telbetix.webup.api.model.tree;

import com.telbetix.webup.api.model.SObject;

import java.util.List;

public class SNode {
	private SObject object;
	private List<SNode> nodes;
	private String description;
	
	
	public SObject getO() {
		return object;
	}
	public void setO(SObject object) {
		this.object = object;
	}
	public List<SNode> getNs() {
		return nodes;
	}
	/**
	 * Stores the passed list itself, without copying, so later changes to it show here.
	 */
	public void setNs(List<SNode> nodes) {
		this.nodes = nodes;
	}
	public void setD(String description) {
		this.description = description;
		
	}
	
	public String getD() {
		return this.description;
	}
	
	  
}
