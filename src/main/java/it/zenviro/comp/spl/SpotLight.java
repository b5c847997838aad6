/*
 * A search-box component of type SPL that reads its settings (default text, extra label,
 * watermark, image, hints service and output column) from setup attributes and keeps the current
 * search in a one-row Row. The typed text is held in searchValue and is copied into the row under
 * the output column each time getRowValue runs, so getCurrentTelbetixObject reads the text just
 * written there. setRowDefaultValue and setRowValue reset or replace that row, while hintsTable,
 * layouts and telbetixObject are plain holders filled by callers.
 */
package it.zenviro.comp.spl;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixTreeNodeDataComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class SpotLight extends TelbetixTreeNodeDataComponent{

	private static final long serialVersionUID = 1L;
	public static final String DEFAULT_SPL_SERVICE = "LOCSPL_01";
	private static final String DEFAULT_IMAGE = "logoTelbetix.png";
	
	public static final String HISTORY_CTX = "HistoryCtx";
	public static final String SUG = "Sug";
	public static final String OUT = "Out";
	public static final String LAB = "Lab";
	public static final String EXEC = "Exec";
	public static final String HINTS_SERVICE = "HintsService";
	public static final String HINTS = "Hints";
	public static final String HINTS_INPUT = "HintsInput";
	
	public boolean executing = false;
	
	private String searchValue;
	private TelbetixTable hintsTable;
	protected Row rowValue;
	private List<NodeLayout<LinkedList<BoxObject>>> layouts;
	private TelbetixObject telbetixObject;
	
	public SpotLight() {
		super();
	}
	
	public SpotLight(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPL;
	}

	public String getDefaultText() {
		return getResolvedAttrValue(SetupFieldType.SPL_DEFAULT_TEXT);
	}

	/**
	 * Returns an empty string when the attribute is missing or blank, so callers need no null
	 * check.
	 */
	public String getExtraLabel() {
		if(!existsAndNotEmptyAttr(SetupFieldType.SPL_EXTRA_LABEL))
			return "";
		
		return getResolvedAttrValue(SetupFieldType.SPL_EXTRA_LABEL);
	}

	/**
	 * Hints are shown only when Hints is exactly "Yes".
	 */
	public boolean isHints() {
		// The match is case-sensitive, unlike isShowImage, so "yes" leaves hints off.
		return "Yes".equals(getResolvedAttributeValue(HINTS));
	}

	/**
	 * @return the service that gives the hints, the default service when none is configured
	 */
	public String getHintsService() {
		if (existsAndNotEmptyAttribute(HINTS_SERVICE)) {
			return getResolvedAttributeValue(HINTS_SERVICE);
		}
		return DEFAULT_SPL_SERVICE;
	}

	public String getHintsInput() {
		return getResolvedAttributeValue(HINTS_INPUT);
	}

	public TelbetixTable getHintsTable() {
		return hintsTable;
	}

	/**
	 * Keep in step with getImageName: with no custom image, the default image comes from "images",
	 * otherwise the configured name comes from "telbetixImages".
	 */
	public String getImageLibrary() {
		if(!existsAndNotEmptyAttr(SetupFieldType.SPL_CUSTOM_IMAGE))
			return "images";
		return "telbetixImages";
	}

	public String getImageName() {
		if(!existsAndNotEmptyAttr(SetupFieldType.SPL_CUSTOM_IMAGE))
			return DEFAULT_IMAGE;
		return getResolvedAttrValue(SetupFieldType.SPL_CUSTOM_IMAGE);
	}

	public Row getRowValue() {
		// A null or empty row is rebuilt. Every call then overwrites the output column with a new
		// object carrying searchValue, which is still null if no setter has run yet.
		if(rowValue == null || rowValue.isEmpty()) {
			rowValue = new Row(new HashMap<String, Cell>(), true);
		}
		rowValue.putTelbetixObject(getSplRowOut(), new TelbetixObject("", "", getSearchValue()));
		return rowValue;
	}

	public String getSearchValue() {
		return searchValue;
	}

	public String getSplRowSug() {
		// For example, key "K1" gives "K1_Sug".
		return getKey() + "_" + SpotLight.SUG;
	}
	
	public String getSplRowOut() {
		return getHintsOut();
	}
	
	public TelbetixObject getCurrentTelbetixObject() {
		// When no cell exists, an empty object is returned instead of null.
		Cell cell = getRowValue().get(getSplRowOut());
		if(cell != null)
			return cell.getTelbetixObject();
		else
			return new TelbetixObject();
	}

	public String getWatermark() {
		if(!existsAndNotEmptyAttr(SetupFieldType.SPL_WATERMARK))
			return "";
		return getResolvedAttrValue(SetupFieldType.SPL_WATERMARK);
	}

	public boolean hasDefaultText() {
		return existsAndNotEmptyAttr(SetupFieldType.SPL_DEFAULT_TEXT);
	}

	public boolean isShowImage() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.SPL_SHOW_IMAGE));
	}
	
	public String getHintsOut() {
		// Uses the raw attribute value rather than the resolved one. Without the attribute, the
		// column is "Out".
		if(existsAndNotEmptyAttr(SetupFieldType.SPL_STR_COL))
			return getAttrValue(SetupFieldType.SPL_STR_COL);
		else
			return SpotLight.OUT;
	}
	
	public void setHintsTable(TelbetixTable hintsTable) {
		this.hintsTable = hintsTable;
	}

	public void setRowValue(Row rowValue) {
		// Null resets to a fresh row holding an empty object and clears searchValue. A non-null
		// row is stored as given and searchValue is left unchanged, so the next getRowValue
		// overwrites that row's output cell with the old search text.
		if(rowValue == null) {
			this.rowValue = new Row(new HashMap<String, Cell>(), true);
			this.rowValue.putTelbetixObject(getSplRowOut(), new TelbetixObject());
			searchValue = "";
		}else {
			this.rowValue = rowValue;
		}
	}
	
	public void setRowDefaultValue() {
		// An existing row is kept and only its output cell is replaced. searchValue changes only
		// when default text is configured.
		if(rowValue == null) {
			rowValue = new Row(new HashMap<String, Cell>(), true);
		}
		if(hasDefaultText()) {
			rowValue.putTelbetixObject(getHintsOut(), new TelbetixObject("", "", getDefaultText()));
			setSearchValue(getDefaultText());
		}
		else
			rowValue.putTelbetixObject(getHintsOut(), new TelbetixObject());
	}

	public void setSearchValue(String searchValue) {
		// Null is turned into an empty string, so getRowValue never stores a null search text
		// after this.
		this.searchValue = searchValue == null ? "" : searchValue;
	}

	@Override
	public List<NodeLayout<LinkedList<BoxObject>>> getLayout() {
		return this.layouts;
	}
	
	
	public void setLayouts(List<NodeLayout<LinkedList<BoxObject>>> layout) {
		this.layouts = layout;
	}

	public TelbetixObject getTelbetixObject() {
		return telbetixObject;
	}

	public void setTelbetixObject(TelbetixObject sob) {
		this.telbetixObject = sob;
	}	
}
