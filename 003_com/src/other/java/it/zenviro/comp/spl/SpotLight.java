/*
 * Spotlight component that reads its display options from resolved setup attributes and keeps the
 * live search state. Each has/get pair is keyed on the same attribute, so the getters fall back to
 * fixed defaults when the attribute is missing or empty. The suggestion row lives in a map under
 * the SUG key. It is filled lazily by getRowValue, or reset by setRowDefaultValue, and hasSug
 * reads it. The hints table and search value are plain state set from outside.
 */
package it.zenviro.comp.spl;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.TelbetixTable;

import java.util.HashMap;
import java.util.Map;

public class SpotLight extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_IMAGE = "logoTelbetix.png";
	private static final String DEFAULT_TEXT = "DefaultText";
	public static final String HISTORY_CTX = "HistoryCtx";
	public static final String SUG = "Sug";
	public static final String EXEC = "Exec";
	public static final String HINTS_SERVICE = "HintsService";

	public boolean executing = false;

	private String searchValue;

	private TelbetixTable hintsTable;
	private Map<String, TelbetixObject> rowValue;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SPL;
	}

	public String getDefaultText() {
		return this.getResolvedAttrValue(SetupFieldType.SPL_DEFAULT_TEXT);
	}

	public String getExec() {
		return this.getResolvedAttrValue(SetupFieldType.SPL_EXEC);
	}

	public String getExtraLabel() {
		if (!this.existsAndNotEmptyAttr(SetupFieldType.SPL_EXTRA_LABEL)) {
			return "";
		}
		return this.getResolvedAttrValue(SetupFieldType.SPL_EXTRA_LABEL);
	}

	public String getHintsInput() {
		return this.getResolvedAttrValue(SetupFieldType.SPL_HINTS_INPUT);
	}

	/**
	 * Without a configured hints service, a fixed service name is returned instead of null.
	 */
	public String getHintsService() {
		if (hasHintsService()) {
			return this.getResolvedAttrValue(SetupFieldType.SPL_HINTS_SERVICE);
		}
		return "LOCSPL_01";
	}

	public TelbetixTable getHintsTable() {
		return hintsTable;
	}

	/**
	 * Keyed on the same attribute as getImageName, so a custom image name is always paired with
	 * the custom library and the default image with the default one.
	 */
	public String getImageLibrary() {
		if (!existsAndNotEmptyAttr(SetupFieldType.SPL_CUSTOM_IMAGE)) {
			return "images";
		}
		return "telbetixImages";
	}

	public String getImageName() {
		if (!existsAndNotEmptyAttr(SetupFieldType.SPL_CUSTOM_IMAGE)) {
			return DEFAULT_IMAGE;
		}
		return this.getResolvedAttrValue(SetupFieldType.SPL_CUSTOM_IMAGE);
	}

	/**
	 * A null or empty map is replaced with one holding an empty suggestion object. A map set
	 * through setRowValue that is non-empty but has no SUG entry is returned unchanged, and that
	 * is the only way hasSug can return false.
	 */
	public Map<String, TelbetixObject> getRowValue() {
		if ((rowValue == null) || (rowValue.isEmpty())) {
			rowValue = new HashMap<String, TelbetixObject>();
			rowValue.put(SUG, new TelbetixObject());
		}
		return rowValue;
	}

	public String getSearchValue() {
		return searchValue;
	}

	/**
	 * Example: a key of "K1" gives "K1_Sug".
	 */
	public String getSplRowSug() {
		return new StringBuilder().append(getKey()).append("_").append(SUG).toString();
	}

	public String getWatermark() {
		if (!existsAndNotEmptyAttr(SetupFieldType.SPL_WATERMARK)) {
			return "";
		}
		return this.getResolvedAttrValue(SetupFieldType.SPL_WATERMARK);
	}

	public boolean hasDefaultText() {
		return this.existsAndNotEmptyAttr(SetupFieldType.SPL_DEFAULT_TEXT);
	}

	public boolean hasExec() {
		return this.existsAndNotEmptyAttr(SetupFieldType.SPL_EXEC);
	}

	public boolean hasHintsService() {
		return this.existsAndNotEmptyAttr(SetupFieldType.SPL_HINTS_SERVICE);
	}

	public boolean hasSug() {
		return getRowValue().get(SUG) != null;
	}

	/**
	 * Unlike isShowImage, this match is case-sensitive, so "yes" disables hints while it would
	 * still show the image.
	 */
	public boolean isHints() {
		return "Yes".equals(this.getResolvedAttrValue(SetupFieldType.SPL_HINTS));
	}

	public boolean isShowImage() {
		return "Yes".equalsIgnoreCase(this.getResolvedAttrValue(SetupFieldType.SPL_SHOW_IMAGE));
	}

	public void setHintsTable(TelbetixTable hintsTable) {
		this.hintsTable = hintsTable;
	}

	public void setRowValue(Map<String, TelbetixObject> rowValue) {
		this.rowValue = rowValue;
	}

	/**
	 * An existing map is kept and only its SUG entry is overwritten. The default text goes into
	 * the third constructor argument, with the first two left empty.
	 */
	public void setRowDefaultValue() {
		if (rowValue == null) {
			rowValue = new HashMap<String, TelbetixObject>();
		}

		if (hasDefaultText()) {
			rowValue.put(SUG, new TelbetixObject("", "", getDefaultText()));
		} else {
			rowValue.put(SUG, new TelbetixObject());
		}

	}

	public void setSearchValue(String searchValue) {
		// Null is stored as an empty string, so getSearchValue returns null only before the first
		// call.
		this.searchValue = (searchValue == null) ? "" : searchValue;
	}

}
