package com.telbetix.ketchup.dto.tooltip;

import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;

import java.io.Serializable;
import java.util.Map;

/**
 * A whole tooltip: header, detail and the texts it shows, for the component that asked it.
 */
public class KetchupTooltipCompleteDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KetchupTooltipDTO data;
	private KetchupTooltipDetailDTO detailData;
	private Map<String, String> translations;
	/**
	 * Not set by create; false unless setIsWebupMenuAcc is called.
	 */
	private boolean isWebupMenuAcc;

	public String getId() {
		return id;
	}

	public KetchupTooltipDTO getData() {
		return data;
	}

	public KetchupTooltipDetailDTO getDetailData() {
		return detailData;
	}

	public Map<String, String> getTranslations() {
		return translations;
	}

	public boolean getIsWebupMenuAcc() {
		return isWebupMenuAcc;
	}

	public void setIsWebupMenuAcc(boolean isWebupMenuAcc) {
		this.isWebupMenuAcc = isWebupMenuAcc;
	}

	/**
	 * Fills the tooltip of the component with that key from its header and detail.
	 */
	public void create(String id, KetchupTooltipDTO data, KetchupTooltipDetailDTO detailData, KetchupOptions options,
			boolean objectNavigation) {
		// data and options must not be null. The translations are read from options and the
		// navigation flag is written into data, so the caller's header object is changed.
		this.id = id;
		this.data = data;
		this.detailData = detailData;
		this.translations = options.getTranslations();
		data.setObjectNavigation(objectNavigation);
	}

}
