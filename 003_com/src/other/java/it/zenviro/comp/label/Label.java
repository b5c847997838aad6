/*
 * Implements a label component that holds a list of objects and, optionally, layouts used to
 * arrange them. fillLayout hands the objects to FileToLayouts to fill the layouts. The first
 * layout acts as the default and decides the CSS class returned by getHtmlClass. Layout strings,
 * style and text come from resolved setup attributes and expressions.
 */
package it.zenviro.comp.label;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Label extends BasicTelbetixUIComponent implements LayoutContainer {
	private static final long serialVersionUID = 1L;
	private List<TelbetixObject> objects;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private String layoutDebug;
	private TelbetixTable data;

	public void addObject(TelbetixObject o) {
		this.getObjects().add(o);
	}

	public void fillLayout() {
		// Does nothing when no layouts are set; the objects list passed in is never null, because
		// getObjects creates it on demand.
		if (this.getLayouts() != null)
			FileToLayouts.fillLayoutFromObjects(this.getLayouts(), this.getObjects());
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.LAB;
	}

	@Override
	public TelbetixTable getData() {
		return data;
	}

	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		// Returns the first layout, or null when the list is unset or empty.
		return layouts != null && layouts.size() > 0 ? layouts.get(0) : null;
	}

	/**
	 * Gives "lastContainer" unless the default layout has children; in that case it gives "wrapper
	 * flex-rows" for a horizontal layout and "wrapper flex-cols" otherwise.
	 */
	public String getHtmlClass() {
		String cls = "lastContainer";
		NodeLayout<LinkedList<BoxObject>> defaultLayout = getDefaultLayout();
		if (defaultLayout != null && defaultLayout.getHasChildren()) {
			// è rappresentato graficamente come un container
			cls = "wrapper ".concat(defaultLayout.isHorizontal() ? "flex-rows" : "flex-cols");
		}
		return cls;
	}

	public Map<String, String> getLabelStyle() {
		return getResolvedAttributes(SetupKey.LAB);
	}

	public String getLayout() {
		return getResolvedAttrValue(SetupFieldType.LAB_LAYOUT);
	}

	@Override
	public String getLayoutDebug() {
		return layoutDebug;
	}

	public String getLayoutInline() {
		return getResolvedAttrValue(SetupFieldType.LAB_LAYOUT_INLINE);
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}

	public List<TelbetixObject> getObjects() {
		// Created lazily, so addObject works without a prior setObjects, and setObjects(null)
		// makes the next call start a fresh empty list.
		if (this.objects == null) {
			this.objects = new ArrayList<TelbetixObject>();
		}
		return this.objects;
	}

	/**
	 * Uses the object's code when its text is null or blank, runs the chosen string through
	 * evaluateExpression, and returns null for a null object.
	 */
	public String getTesto(TelbetixObject so) {
		if (so != null) {
			String testo;
			if (so.getTesto() == null || so.getTesto().trim().isEmpty()) {
				testo = so.getCodice();
			} else {
				testo = so.getTesto();
			}
			return evaluateExpression(testo);
		}
		return null;
	}

	public boolean hasLayout() {
		return existsAndNotEmptyAttr(SetupFieldType.LAB_LAYOUT);
	}

	public boolean hasLayoutInline() {
		return existsAndNotEmptyAttr(SetupFieldType.LAB_LAYOUT_INLINE);
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	@Override
	public void setLayoutDebug(String layout) {
		this.layoutDebug = layout;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	public void setObjects(List<TelbetixObject> objects) {
		this.objects = objects;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TREE;
	}
}
