/*
 * Converts a ButtonList into the DTO its web component receives. convert first fills the DTO's
 * options map through initSetup. It then turns each button, in list order, into a tree node
 * holding its description, its object and, when the button has one, an icon whose source depends
 * on the list's icon type.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.KetchupButtonListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;
import com.telbetix.util.ImageUtil;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webui.css.processors.FontColor;

import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.button.ButtonListUtils;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Map;

public class KetchupButtonList2DTOConverter {

	public static KetchupButtonListDTO convert(ButtonList btnList, KetchupOptions options, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		KetchupButtonListDTO dto = new KetchupButtonListDTO(btnList.getKey());

		// inizializzo il setup
		initSetup(btnList, dto, telbeTixStyleToCSS);

		// A null button list leaves the DTO's data unset, while an empty list gives an empty
		// array.
		if (btnList.getButtons() != null) {
			KetchupTreeNodeDTO[] data = btnList.getButtons().stream().map(btn -> {
				KetchupTreeNodeDTO treeNode = new KetchupTreeNodeDTO();
				treeNode.setValue(btn.getDesc());
				KetchupObjectDTO obj = new KetchupObjectDTO(btn.getTelbetixObject());
				treeNode.setObj(obj);
				if (btn.hasIcon()) {
					String iconType = btnList.getIconType();
					// The icon comes from the button's name parsed as a TelbetixObject, not from
					// the object already set on the node.
					TelbetixObject so = new TelbetixObject(btn.getName());					
					// img builds an image URL from the parsed type, parameter and code under the
					// context root. ico copies icon and color from the icon settings only when
					// they are present. Any other icon type leaves the node without an icon.
					if (iconType.equalsIgnoreCase("img")) {
						String icon = ImageUtil.calculateImageUrlResource(options.getContextRoot(), so.getTipo(), so.getParametro(), so.getCodice());
						treeNode.setIcon(icon);						
					}
					else if (iconType.equalsIgnoreCase("ico")) {
						Map<String, String> iconSettings = KetchupIconUtils.getIconSettings(so, options.getContextRoot(), false, false);
						if (iconSettings.containsKey("icon")) {		
							treeNode.setIcon(iconSettings.get("icon"));
						}
						if (iconSettings.containsKey("color")) {
							treeNode.setIconColor(iconSettings.get("color"));
						}
					}
				}
				return treeNode;
			}).toArray(KetchupTreeNodeDTO[]::new);

			dto.setData(data);
		}

		return dto;
	}

	private static void initSetup(ButtonList btnList, KetchupButtonListDTO dto, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		// Each value goes under a fixed key; horizontal is the inverse of the vertical flag, so a
		// vertical list sends horizontal=false.
		dto.getOptions().put("columns", ButtonListUtils.getColumns(btnList, false));
		dto.getOptions().put("fillspace", btnList.isFill());
		dto.getOptions().put("flat", btnList.isFlat());
		dto.getOptions().put("horizontal", !btnList.isVertical());
		dto.getOptions().put("rounded", btnList.isRoundButtons());
		dto.getOptions().put("showSelection", btnList.isShowSelection());
		dto.getOptions().put("showicon", btnList.isShowIcon());
		dto.getOptions().put("showtext", btnList.isShowText());
		dto.getOptions().put("transparent", btnList.isTransparent());

		// sistemo textmode a HINT
		if (btnList.isHint()) {
			dto.getOptions().put("textmode", "Hint");
		}

		// btn style
		dto.getOptions().put("btnStyle", KetchupStyle2DTOConverter.converter(btnList.getButtonStyle()));

		// border color
		if (btnList.existsAndNotEmptyAttr(SetupFieldType.BTN_BORDERCOLOR)) {
			// Added only when the attribute exists and is not empty, after the resolved value goes
			// through FontColor.getColorFromValue.
			String borderColor = FontColor.getColorFromValue(btnList.getResolvedAttrValue(SetupFieldType.BTN_BORDERCOLOR));
			dto.getOptions().put("borderColor", borderColor);
		}

		// alignment
		if (btnList.existsAndNotEmptyAttr(SetupFieldType.BTN_ALIGN)) {
			// Sent only when the attribute is set: right when isRight() holds, left otherwise.
			dto.getOptions().put("align", (btnList.isRight() ? "right" : "left"));
		}
	}

}
