package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupLabelDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.webui.css.processors.FontColor;

import it.zenviro.comp.label.Label;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

/**
 * Turns a loaded label into its DTO: the text resolved at load, the object and its icon, and the
 * label style of the setup as CSS. A label with a border is a circle of the border diameter, the
 * border in the font color, as the JSF label draws it.
 */
public class KetchupLabel2DTOConverter {

	private static final String FONT_COLOR = "FontColor";

	public KetchupLabelDTO convert(Label label, String contextRoot, KetchupOptions options) {
		KetchupLabelDTO dto = new KetchupLabelDTO(label.getKey());
		dto.setValue(label.getTesto());
		TelbetixObject so = label.getTelbetixObject();
		if (so != null) {
			dto.setObj(new KetchupObjectDTO(so));
			if (KetchupIconUtils.isIconifiableObject(so)) {
				dto.setIcon(KetchupIconUtils.getIconSettings(so, contextRoot, false, false).get("icon"));
			}
		}
		Map<String, String> labelStyle = label.getLabelStyle();
		// Entries are added to this map below, so it must be a mutable map.
		Map<String, String> style = KetchupStyle2DTOConverter.converter(labelStyle);
		if (label.hasBorder()) {
			// A diameter of 20 gives width and height of "20px".
			String size = label.getBorderDiameter() + "px";
			style.put("width", size);
			style.put("height", size);
			// Without a FontColor entry in the label style, no border color is set.
			if (labelStyle != null && labelStyle.containsKey(FONT_COLOR)) {
				style.put("border-color", FontColor.getColorFromValue(labelStyle.get(FONT_COLOR)));
			}
		}
		dto.setStyle(style);
		return dto;
	}

}
