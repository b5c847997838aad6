/*
 * Models a label component that keeps a list of objects and an optional list of node layouts, and
 * turns its setup attributes into style, layout and border values. fillLayout hands the current
 * objects to FileToLayouts so the layouts are filled from them. The first layout decides the HTML
 * class: a wrapper with a flex direction, or a leaf container. Text for an object is its
 * description, or its code when the description is blank, passed through expression evaluation.
 */
package it.zenviro.comp.label;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.LayoutContainer;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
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

public class Label extends TelbetixTreeNodeDataComponent implements LayoutContainer {
	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getObjects, so addObject works even if setObjects was never called, and a
	 * later setObjects(null) yields a fresh empty list on next access.
	 */
	private List<TelbetixObject> objects;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private String layoutDebug;
	private TelbetixTable data;
	private TelbetixObject telbetixObject;
	private String testo;

	public Label() {
		super();
	}

	public Label(String id) {
		super(id);
	}

	public void addObject(TelbetixObject o) {
		getObjects().add(o);
	}

	/**
	 * Does nothing while no layouts are set. It fills the layouts from the objects present at call
	 * time, so objects should be added first.
	 */
	public void fillLayout() {
		if (this.getLayouts() != null) {
			FileToLayouts.fillLayoutFromObjects(this.getLayouts(), this.getObjects());
		}
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.LAB;
	}

	@Override
	public TelbetixTable getData() {
		return this.data;
	}

	/**
	 * The first layout counts as the default; null when the list is null or empty.
	 */
	public NodeLayout<LinkedList<BoxObject>> getDefaultLayout() {
		NodeLayout<LinkedList<BoxObject>> nl = null;
		if (this.layouts != null && this.layouts.size() > 0) {
			nl = this.layouts.get(0);
		}
		return nl;
	}

	/**
	 * With a default layout that has children, horizontal gives "wrapper flex-rows" and vertical
	 * gives "wrapper flex-cols". With no default layout, or one without children, the result is
	 * "lastContainer".
	 */
	public String getHtmlClass() {
		String ret = null;
		NodeLayout<LinkedList<BoxObject>> nl = this.getDefaultLayout();
		if (nl != null && nl.getHasChildren()) {
			ret = "wrapper ".concat((nl.isHorizontal()) ? "flex-rows" : "flex-cols");
		} else {
			ret = "lastContainer";
		}
		return ret;
	}

	public Map<String, String> getLabelStyle() {
		return getResolvedAttributes(SetupKey.LAB);
	}

	public String getLayout() {
		return this.getResolvedAttrValue(SetupFieldType.LAB_LAYOUT);
	}

	@Override
	public String getLayoutDebug() {
		return this.layoutDebug;
	}

	public String getLayoutInline() {
		return this.getResolvedAttrValue(SetupFieldType.LAB_LAYOUT_INLINE);
	}

	public String getStyle() {
		return this.getResolvedAttrValue(SetupFieldType.LAB_STYLE);
	}

	public List<NodeLayout<LinkedList<BoxObject>>> getLayouts() {
		return layouts;
	}

	public List<TelbetixObject> getObjects() {
		if (objects == null)
			objects = new ArrayList<>();
		return objects;
	}

	/**
	 * A null object gives null. A description that is null or only whitespace falls back to the
	 * code, e.g. description "  " and code "X1" evaluates "X1".
	 */
	public String getTesto(TelbetixObject so) {
		if (so != null) {
			String testo;
			if (so.getTesto() != null && !so.getTesto().trim().isEmpty()) {
				testo = so.getTesto();
			} else {
				testo = so.getCodice();
			}

			return evaluateExpression(testo);
		}
		return null;
	}

	/**
	 * @return the object the label shows
	 */
	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject telbetixObject) {
		this.telbetixObject = telbetixObject;
	}

	/**
	 * @return the text shown, resolved when the label is loaded
	 */
	public String getTesto() {
		return testo;
	}

	public void setTesto(String testo) {
		this.testo = testo;
	}

	public boolean hasLayout() {
		return this.existsAndNotEmptyAttr(SetupFieldType.LAB_LAYOUT);
	}

	public boolean hasLayoutInline() {
		return this.existsAndNotEmptyAttr(SetupFieldType.LAB_LAYOUT_INLINE);
	}

	@Override
	public boolean hasBorder() {
		String brd = getResolvedAttrValue(SetupFieldType.LAB_BORDER);
		// Only "Yes", in any letter case, counts as a border; a missing or other value gives
		// false.
		return "Yes".equalsIgnoreCase(brd);
	}

	/**
	 * Stays 100 when the attribute is missing or not a plain integer: "50" gives 50, while "abc"
	 * or " 50" throw inside parseInt, print a stack trace and keep 100.
	 */
	public int getBorderDiameter() {
		int diameter = 100; // initial value is 100
		if (this.existsAndNotEmptyAttr(SetupFieldType.LAB_BORDER_DIAM)) {
			try {
				String diam = getResolvedAttrValue(SetupFieldType.LAB_BORDER_DIAM);
				diameter = Integer.parseInt(diam);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return diameter;
	}

	public void setData(TelbetixTable data) {
		this.data = data;
	}

	@Override
	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts) {
		this.layouts = layouts;
	}

	public void setObjects(List<TelbetixObject> objects) {
		this.objects = objects;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// A label is shown as a tree.
		return VIEWAS_TREE;
	}

}
