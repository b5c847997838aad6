package com.telbetix.ketchup.dto.converter;

import com.telbetix.comp.ted.TED;
import com.telbetix.ketchup.dto.comp.KetchupTedDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;

/**
 * Turns a loaded text editor into its DTO. As in the markdown options of the JSF editor, the
 * content is the initial value and the editor is disabled when read-only or on a mobile device.
 */
public class KetchupTed2DTOConverter {

	/**
	 * ted and options must be non-null.
	 */
	public KetchupTedDTO convert(TED ted, KetchupOptions options) {
		KetchupTedDTO dto = new KetchupTedDTO(ted.getKey());
		// A null content becomes an empty initial value, so the DTO never carries null here.
		dto.setInitialValue(ted.getContent() != null ? ted.getContent() : "");
		// On a mobile device the editor is disabled even when the TED is editable.
		dto.setDisabled(options.isSessionManagerIsMobile() || ted.isReadOnly());
		dto.setStartInEditMode(ted.isStartInEditMode());
		dto.setDataAsMarkDown(ted.isDataAsMarkDown());
		dto.setShowSubmit(ted.isShowSubmit());
		dto.setShowReload(ted.isShowReload());
		dto.setHideToolbar(ted.isHideToolbar());
		dto.setShowTabMode(ted.isShowTabMode());
		dto.setPreviewStyle(ted.getPreviewStyle());
		dto.setAutosave(ted.getAutosave());
		dto.setHeight(ted.getHeight());
		dto.setMinHeight(ted.getMinHeight());
		return dto;
	}

}
