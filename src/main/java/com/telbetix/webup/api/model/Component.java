/*
 * Plain data holder for a UI component sent by the API, with a getter and setter for each field
 * and no logic. A layout component nests its children through comps, forming a tree. The table,
 * tree and iml fields carry the data of the matching component type and stay null unless set.
 */
package com.telbetix.webup.api.model;

import com.telbetix.webup.api.model.iml.IML;
import com.telbetix.webup.api.model.setup.SSetup;
import com.telbetix.webup.api.model.table.Table;
import com.telbetix.webup.api.model.tree.STree;

import java.util.List;

/**
 * A UI component as the API sends it: common fields, the setup, the nested components of a
 * layout and the data of its type (table, tree or image list).
 */
public class Component {

	private String id;
	private String type;
	private String title;
	private String content;
	/**
	 * A primitive, so it is false until it is set.
	 */
	private boolean loaded;
	private Direction direction;
	private SSetup setup;
	/**
	 * Child components; the same class serves every level of nesting.
	 */
	private List<Component> comps;
	private Table table;
	private STree tree;
	private IML iml;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public SSetup getSetup() {
		return setup;
	}

	public void setSetup(SSetup setup) {
		this.setup = setup;
	}

	public List<Component> getComps() {
		return comps;
	}

	public void setComps(List<Component> comps) {
		this.comps = comps;
	}

	public Table getTable() {
		return table;
	}

	public void setTable(Table table) {
		this.table = table;
	}

	public STree getTree() {
		return tree;
	}

	public void setTree(STree tree) {
		this.tree = tree;
	}

	/**
	 * By JavaBeans naming, the property of getIML/setIML is IML, not iml, which matters to any
	 * tool that maps accessor names.
	 */
	public IML getIML() {
		return iml;
	}

	public void setIML(IML iml) {
		this.iml = iml;
	}

}
