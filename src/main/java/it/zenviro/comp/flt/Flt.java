package it.zenviro.comp.flt;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.FilterTag;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Collections;
import java.util.List;

/**
 * Filter component: shows the filters applied to an object (the "FltObj" attribute), lets the
 * user choose a saved filter from a combo, type a text filter, add, change and remove filters.
 * The applied filters, the selected saved filter and the modified flag are those that every
 * component keeps for its filter bar.
 */
public class Flt extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private String textValue;

	public Flt() {
		super();
	}

	public Flt(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FLT;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	/**
	 * @return the object whose filters are shown, from the "FltObj" attribute (tipo;parametro;codice)
	 */
	public TelbetixObject getFilterObject() {
		// A new TelbetixObject is built on every call, so changes made to the returned object are
		// not kept.
		return new TelbetixObject(getResolvedAttrValue(SetupFieldType.FLT_OBJ));
	}

	/**
	 * @return the input parameters added to the FUNs of the filter, as name(value) assignments
	 */
	public String getInpPar() {
		return getResolvedAttrValue(SetupFieldType.FLT_INP_PAR);
	}

	/**
	 * @return false only when the "Disabled" attribute is "Yes"
	 */
	public boolean isEnabled() {
		// Compared ignoring case, so "yes" also disables. A missing attribute leaves the filter
		// enabled.
		return !"Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.FLT_DISABLED));
	}

	/**
	 * @return the filter button of the popup, null when the popup has none
	 */
	public TelbetixTreeNode getFilterButton() {
		return getUIPopup() == null ? null : getUIPopup().getFilterButton();
	}

	/**
	 * @return the filters applied now, empty until they are read
	 */
	public List<FilterTag> getAppliedFilters() {
		// While no tags are set, the empty list comes from Collections.emptyList and cannot be
		// modified.
		return getFilterTags() == null ? Collections.emptyList() : getFilterTags();
	}

	public TelbetixObject getComboValue() {
		// The combo value and the modified flag are inherited filter state; only the typed text is
		// held by Flt itself.
		return getFilterComboValue();
	}

	public void setComboValue(TelbetixObject comboValue) {
		setFilterComboValue(comboValue);
	}

	public boolean isModified() {
		return isFilterModified();
	}

	public void setModified(boolean modified) {
		setFilterModified(modified);
	}

	public String getTextValue() {
		return textValue;
	}

	public void setTextValue(String textValue) {
		this.textValue = textValue;
	}

	/**
	 * Forgets the typed text and the applied filters, so that those of the saved filter just chosen
	 * are read again.
	 */
	public void resetLastConfig() {
		// The combo value and the modified flag are left as they are.
		this.textValue = null;
		// Null rather than an empty list, so getAppliedFilters reports empty until the tags are
		// read again.
		setFilterTags(null);
	}
}
