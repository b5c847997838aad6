package com.telbetix.ketchup.dto.tooltip;

import java.util.HashMap;

/**
 * This class permit to add a new row in tooltip for show a cell table colection
 */
public class KetchupTooltipRow { 
	
	/**
	 * This method get the collection with all cell
	 * @return The collection for all objects
	 */
	public HashMap<String, KetchupTooltipCell> getCells() {
		return cells;
	}

	/**
	 * This method get the cell collected by key
	 * @param key This is the key of the cell in the collection
	 * @return The cell, or null if there is no collection
	 */
	public KetchupTooltipCell getCell(String key) {
		// Checks for a null map because setCells can replace the default map with null.
		if (getCells() == null)
		{
			return null;
		}
		// An unknown key also gives null, so a null result does not tell a missing map from a
		// missing cell.
		return getCells().get(key);
	}
	
	/**
     * This method set the collection with all cell
     * @param cells The collection for all objects
     */
    public void setCells(HashMap<String, KetchupTooltipCell> cells) {
        // The given map is stored as is, so later changes to it by the caller show up in this row.
        this.cells = cells;
    }

	/**
	 * This collection has all new cell to draw in iteration
	 */
	protected HashMap<String, KetchupTooltipCell> cells = new HashMap<String, KetchupTooltipCell>();
	
	/**
	 * This property has the object id for component
	 */
	protected String id;
	
    /**
     * This method get the id for row
     * @return The value of row
     */
    public String getId() {
        return id;
    }

    /**
     * This method set the id for row
     * @param id This is the value of row you want
     */
    public void setId(String id) {
        this.id = id;
    }

}
