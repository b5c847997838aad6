/*
 * Resolves named style attributes for UI components into color and border values.
 * getStyleMapFromComp finds the map of a named style by checking, in order, the component itself,
 * its ancestors that hold styles, and the webup-level styles. The public getters each read one key
 * from that map and convert it where needed.
 */
package com.telbetix.util;

import com.telbetix.webui.css.processors.FontColor;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.util.TelbetixUtils;

import java.util.Map;

public class StylesUtil {
	
	/**
	 * Returns null for a null style name. A style defined on the component wins over one defined
	 * on an ancestor, and both win over the webup-level definition.
	 */
	private static Map<String, String> getStyleMapFromComp(String style, TelbetixUIComponent comp) {
		if(style == null) {
			return null;
		}
		
		Map<String, String> styleMap = null;
		
		if(comp instanceof StylesContainer) {
			if(((StylesContainer) comp).getStyles() != null){
				styleMap = ((StylesContainer) comp).getStyles().get(style);
			}
		}
		if(styleMap == null) {
			// findAny on this sequential stream returns some ancestor that defines the style;
			// ancestors without a styles map are skipped.
			styleMap = comp.getAncestors().stream().filter(ancestor -> ancestor instanceof StylesContainer)
				.map(ancestor -> (StylesContainer)ancestor)
				.filter(styleContainer -> styleContainer.getStyles() != null)
				.map(styleContainer -> styleContainer.getStyles().get(style))
				.filter(map -> map != null)
				.findAny().orElse(null);
		}
		if(styleMap == null && comp.getWebup() != null && comp.getWebup().getStyles() != null) {
			styleMap = comp.getWebup().getStyles().get(style);
		}
		return styleMap;
	}

	public static String getBackgroundColorFromStyle(TelbetixUIComponent comp, String style) {
		Map<String, String> styleMap = getStyleMapFromComp(style,comp);
		if(styleMap != null) {
			String bgColor = styleMap.get("BackColor");
			if(bgColor != null) {
				// The raw BackColor value is converted through getRGB, while a missing style or
				// key gives null.
				return TelbetixUtils.getRGB(bgColor);
			}
		}
		return null;
	}
	
	public static String getColorFromStyle(TelbetixUIComponent comp, String style, String defaultColor) {
		// The default color is used for a null style name, a style that is not found, or a style
		// without a FontColor.
		if(style == null) {
			return defaultColor;
		}
		Map<String, String> styleMap = getStyleMapFromComp(style,comp);
		if(styleMap != null) {
			String fontColor = styleMap.get("FontColor");
			if(fontColor != null) {
				return FontColor.getColorFromValue(fontColor);
			}
		}
		return defaultColor;
	}
	
	/**
	 * Returns the BorderRadius value of the given style, if present
	 * @param comp component whose styles are searched
	 * @param style name of the style
	 * @return the BorderRadius value, or null
	 */
	public static String getBorderRadiusStyle(TelbetixUIComponent comp, String style) {
		Map<String, String> styleMap = getStyleMapFromComp(style,comp);
		if(styleMap != null) {
			// The value is returned exactly as stored, without the conversion the color getters
			// apply.
			return styleMap.get("BorderRadius");
		}
		return null;
	}


	
}
