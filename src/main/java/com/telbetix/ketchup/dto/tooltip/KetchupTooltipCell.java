package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.service.dto.TelbetixObjectDTO;

/**
 * This class permit to use a cell properties for tooltip
 */
public class KetchupTooltipCell {
	
	/**
	 * This property has the title for cell
	 */
	public KetchupTooltipCellValue getLabel() {
		return label;
	}

	/**
	 * This set the value to insert in label
	 * @param label This is object to add in top header
	 */
	public void setLabel(KetchupTooltipCellValue label) {
		this.label = label;
	}

	/**
	 * This property has the values to insert under title
	 */
	public KetchupTooltipCellValue getValue() {
		return value;
	}

	/**
	 * This set the value to insert in value association
	 * @param value This is object to insert in header
	 */
	public void setValue(KetchupTooltipCellValue value) {
		this.value = value;
	}

	/**
	 * Label and value start as empty objects, so callers can fill them without a null check unless
	 * a setter replaces them with null.
	 */
	private KetchupTooltipCellValue label = new KetchupTooltipCellValue();
	private KetchupTooltipCellValue value = new KetchupTooltipCellValue();

	/** 
	 * This is the telbetix object collected to draw cell
	 */
	private TelbetixObjectDTO obj;
	
	/**
	 * This method get the telbetix object
	 * @return The object with properties
	 */
	public TelbetixObjectDTO getObj() {
		// The object is null until setObj is called; nothing here creates a default.
		return obj;
	}
	
	/**
	 * This method set the telbetix object
	 * @param obj The object with properties
	 */
	public void setObj(TelbetixObjectDTO obj) {
		this.obj = obj;
	}


}
