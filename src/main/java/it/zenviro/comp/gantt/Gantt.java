/*
 * Exposes a Gantt data component's configuration by reading its setup attributes. The getters
 * return the resolved attribute values that name the columns and hours the chart uses, the
 * has-methods report whether an attribute is present and non-empty, and selectability follows from
 * whether any dynamisms are attached.
 */
package it.zenviro.comp.gantt;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.setup.SetupFieldType;

public class Gantt extends TelbetixDataComponent {

	private static final long serialVersionUID = 1L;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.GNT;
	}

	public String getDateColumn() {		
		return getResolvedAttrValue(SetupFieldType.GNT_DAT_COL);
	}
	
	public String getDescriptionColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_TIT_COL);
	}

	public String getEndDateColumn() {
		return getResolvedAttrValue(SetupFieldType.GNT_DAT_END);
	}
	
	public String getEndHour() {
		return getResolvedAttrValue(SetupFieldType.GNT_HOUR_END);
	}

	public String getEventDependencies() {
		return getResolvedAttrValue(SetupFieldType.GNT_EVT_DPD);
	}

	public String getEventKeyColumn() {		
		return getResolvedAttrValue(SetupFieldType.GNT_EVT_KEY);
	}

	public String getGroupColumn() {		
	        return getResolvedAttrValue(SetupFieldType.GNT_EVT_GRP);
	}

	public String getProgressColumn() {
            return getResolvedAttrValue(SetupFieldType.GNT_PROGRESS_COL);
    }

	public String getStartHour() {
	    return getResolvedAttrValue(SetupFieldType.GNT_HOUR_INI);
	}

	/**
	 * Checks presence rather than resolving the value, so callers can test this before calling
	 * getDateColumn.
	 */
	public boolean hasDateColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.GNT_DAT_COL);
	}

	public boolean hasDescriptionColumn() {
		return existsAndNotEmptyAttr(SetupFieldType.GNT_TIT_COL);
	}

	/**
	 * True only when at least one dynamism is configured.
	 */
	public boolean isSelectable() {
		return !getDynamisms().isEmpty();
	}
}
