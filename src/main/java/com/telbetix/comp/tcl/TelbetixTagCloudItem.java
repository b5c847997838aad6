/*
 * Turns a table row into a PrimeFaces tag cloud item, reading its label and numeric weight from
 * two named columns and keeping the row for later lookup.
 */
package com.telbetix.comp.tcl;

import com.telbetix.util.ratings.WeightedObject;

import it.zenviro.transformer.table.Row;

import org.primefaces.model.tagcloud.DefaultTagCloudItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelbetixTagCloudItem extends DefaultTagCloudItem implements WeightedObject {

	private static final Logger LOGGER = LoggerFactory.getLogger(TelbetixTagCloudItem.class);
	private static final long serialVersionUID = 1L;
	private double weight;
	private Row row;

	public TelbetixTagCloudItem(Row row, String labelColumn, String weigthColumn) {
		// The label is the label cell's code, the link is always "#", and the tag strength starts
		// at 0.
		super(row.get(labelColumn).getTelbetixObject().getCodice(), "#", 0);
		// The weight is stored apart from the tag strength and can be replaced later through
		// setWeight.
		weight = row.get(weigthColumn).getTelbetixObject().asNumber().doubleValue();
		this.row = row;
	}

	@Override
	public double getWeight() {
		return weight;
	}

	@Override
	public void setWeight(double weight) {
		this.weight = weight;
	}

	/**
	 * @return the row
	 */
	public Row getRow() {
		return row;
	}

	/**
	 * @param row
	 *            the row to set
	 */
	public void setRow(Row row) {
		this.row = row;
	}

}
