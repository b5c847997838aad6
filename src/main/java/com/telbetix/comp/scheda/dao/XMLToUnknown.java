/*
 * Builds an UnknownComponent from the attributes of one StAX start element. Each known attribute
 * is looked up by its plain local name and, when present and non-empty, copied onto the component.
 * Some attributes fall back to a fixed value when missing or empty, others leave the component's
 * own default in place. The toolbar attributes are parsed through ToolbarState and Toolbars. The
 * class keeps no state, so transform can be called from anywhere with any element.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.toolbar.ToolbarState;
import com.telbetix.toolbar.Toolbars;

import it.zenviro.comp.unknown.UnknownComponent;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToUnknown {

	/**
	 * Attribute local names read from the element; lookups carry no namespace, so a namespaced
	 * attribute of the same name is not matched.
	 */
	private static final String TIT_ATTR_NAME = "Tit";
	private static final String BACKGROUND_COLOR_NAME = "BackgroundColor";	
	private static final String ID_ATTR_NAME = "Id";
	private static final String CLASS_ATTR_NAME = "Class";
	private static final String ICO_ATTR_NAME = "Ico";

	private static final String TOOL_ATTR_NAME = "ToolBarState";
	private static final String TOOL_TEMPL_ATTR_NAME = "ToolTemplate";
	private static final String BACKGROUNDURL_ATTR_NAME = "Background";
	private static final String IMAGE_REPEAT_ATTR_NAME = "BackgroundRepeat";
	private static final String IMAGE_CENTER_ATTR_NAME = "BackgroundCenter";
	private static final String IMAGE_SIZE_ATTR_NAME = "BackgroundSize";
	private static final String IMAGE_TOP_ATTR_NAME = "BackgroundTop";
	private static final String IMAGE_LEFT_ATTR_NAME = "BackgroundLeft";
	private static final String SHOW_VIEW_AS = "ShowViewAs";

	private static final String COMPONENT_SWITCH = "ComponentSwitch";

	private static final String EXPAND_BUTTON = "ExpandButton";

	private static final String REFRESH_BUTTON = "RefreshButton";
	private static final String SUB_NOTE = "SubNote";

	private static final String SPEECH_ENABLED = "SpeechEnabled";

	private static final String HIDE_OBJ_FLT = "HideObjFlt";

	private static final String BORDER = "Border";

	private static final String CACHE = "CacheEnabled";

	/**
	 * Always returns a new component and never null; every attribute is optional, so an element
	 * with no attributes still gives a usable component.
	 */
	public static UnknownComponent transform(StartElement sElemX) {

		UnknownComponent comp = new UnknownComponent();

		Attribute idAttr = sElemX.getAttributeByName(new QName(ID_ATTR_NAME));
		Attribute titAttr = sElemX.getAttributeByName(new QName(TIT_ATTR_NAME));
		Attribute classAttr = sElemX.getAttributeByName(new QName(CLASS_ATTR_NAME));
		Attribute icoAttr = sElemX.getAttributeByName(new QName(ICO_ATTR_NAME));
		Attribute toolStateAttr = sElemX.getAttributeByName(new QName(TOOL_ATTR_NAME));
		Attribute toolTemplate = sElemX.getAttributeByName(new QName(TOOL_TEMPL_ATTR_NAME));
		Attribute backgroundURLAttr = sElemX.getAttributeByName(new QName(BACKGROUNDURL_ATTR_NAME));
		Attribute imageRepeatAttr = sElemX.getAttributeByName(new QName(IMAGE_REPEAT_ATTR_NAME));
		Attribute imageCenterAttr = sElemX.getAttributeByName(new QName(IMAGE_CENTER_ATTR_NAME));
		Attribute imageSizeAttr = sElemX.getAttributeByName(new QName(IMAGE_SIZE_ATTR_NAME));
		Attribute imageTopAttr = sElemX.getAttributeByName(new QName(IMAGE_TOP_ATTR_NAME));
		Attribute imageLeftAttr = sElemX.getAttributeByName(new QName(IMAGE_LEFT_ATTR_NAME));
		Attribute showViewAs = sElemX.getAttributeByName(new QName(SHOW_VIEW_AS));
		Attribute componentSwitch = sElemX.getAttributeByName(new QName(COMPONENT_SWITCH));
		Attribute expandButton = sElemX.getAttributeByName(new QName(EXPAND_BUTTON));
		Attribute refreshButton = sElemX.getAttributeByName(new QName(REFRESH_BUTTON));
		Attribute subNote = sElemX.getAttributeByName(new QName(SUB_NOTE));

		Attribute speechEnabled = sElemX.getAttributeByName(new QName(SPEECH_ENABLED));
		Attribute hideObjFlt = sElemX.getAttributeByName(new QName(HIDE_OBJ_FLT));
		Attribute border = sElemX.getAttributeByName(new QName(BORDER));
		Attribute backgroundColor = sElemX.getAttributeByName(new QName(BACKGROUND_COLOR_NAME));
		
		Attribute cache = sElemX.getAttributeByName(new QName(CACHE));
		
		
		
		// The id is set only for a non-empty value; otherwise the component keeps whatever its
		// constructor left there.
		if ((idAttr != null) && (!idAttr.getValue().isEmpty())) {
			comp.setOid(idAttr.getValue());
		}
		
		if ((titAttr != null) && (!titAttr.getValue().isEmpty())) {
			comp.setOTitle(titAttr.getValue());
		} else {
			// A missing or empty title is stored as the literal "*NONE" rather than left unset.
			comp.setOTitle("*NONE");
		}

		if ((classAttr != null) && (!classAttr.getValue().isEmpty())) {
			comp.setStyleClass(classAttr.getValue());
		}

		if ((icoAttr != null) && (!icoAttr.getValue().isEmpty())) {
			comp.setIco(icoAttr.getValue());
		} else {
			// The icon, like the background URL and the image attributes below, is set to an empty
			// string when absent, so later code sees "" instead of the constructor default.
			comp.setIco("");
		}

		if ((toolStateAttr != null) && (!toolStateAttr.getValue().isEmpty())) {
			// If the text does not parse to a known state, the empty Optional becomes null and the
			// tool state is explicitly cleared.
			comp.setToolState(ToolbarState.fromStringToState(toolStateAttr.getValue()).orElse(null));
		}

		if ((toolTemplate != null) && (!toolTemplate.getValue().isEmpty())) {
			// The template text is turned into a map by Toolbars; when the attribute is absent the
			// component's template is not touched.
			comp.setToolTemplate(Toolbars.fromToolTemplateToMap(toolTemplate.getValue()));
		}

		if ((backgroundURLAttr != null) && (!backgroundURLAttr.getValue().isEmpty())) {
			comp.setBackgroundURL(backgroundURLAttr.getValue());
		} else {
			comp.setBackgroundURL("");
		}

		if ((imageRepeatAttr != null) && (!imageRepeatAttr.getValue().isEmpty())) {
			comp.setImageRepeat(imageRepeatAttr.getValue());
		} else {
			comp.setImageRepeat("");
		}

		if ((imageCenterAttr != null) && (!imageCenterAttr.getValue().isEmpty())) {
			comp.setImageCenter(imageCenterAttr.getValue());
		} else {
			comp.setImageCenter("");
		}

		if ((imageSizeAttr != null) && (!imageSizeAttr.getValue().isEmpty())) {
			comp.setImageSize(imageSizeAttr.getValue());
		} else {
			comp.setImageSize("");
		}

		if ((imageTopAttr != null) && (!imageTopAttr.getValue().isEmpty())) {
			comp.setImageTop(imageTopAttr.getValue());
		} else {
			comp.setImageTop("");
		}

		if ((imageLeftAttr != null) && (!imageLeftAttr.getValue().isEmpty())) {
			comp.setImageLeft(imageLeftAttr.getValue());
		} else {
			comp.setImageLeft("");
		}
		
		// This attribute and the following ones up to BackgroundColor are copied only when
		// non-empty and get no fallback value.
		if ((showViewAs != null) && (!showViewAs.getValue().isEmpty())) {
			comp.setShowViewAs(showViewAs.getValue());
		}

		if ((componentSwitch != null) && (!componentSwitch.getValue().isEmpty())) {
			comp.setComponentSwitch(componentSwitch.getValue());
		}

		if ((expandButton != null) && (!expandButton.getValue().isEmpty())) {
			comp.setExpandButton(expandButton.getValue());
		}

		if ((refreshButton != null) && (!refreshButton.getValue().isEmpty())) {
			comp.setRefreshButton(refreshButton.getValue());
		}
		if ((subNote != null) && (!subNote.getValue().isEmpty())) {
			comp.setSubNote(subNote.getValue());
		}
		if ((backgroundColor != null) && (!backgroundColor.getValue().isEmpty())) {
			comp.setBackgroundColor(backgroundColor.getValue());
		}

		if ((speechEnabled != null) && (!speechEnabled.getValue().isEmpty())) {
			// The flag is true only for "Yes" in any case after trimming, so " yes " gives true
			// while "no", "1" or "true" give false; an absent attribute leaves the flag unchanged.
			comp.setSpeechEnabled("Yes".equalsIgnoreCase(speechEnabled.getValue().trim()));
		}

		if ((hideObjFlt != null) && (!hideObjFlt.getValue().isEmpty())) {
			// Same "Yes" rule as SpeechEnabled, applied to the HideObjFlt attribute.
			comp.setHideF13filters("Yes".equalsIgnoreCase(hideObjFlt.getValue().trim()));
		}
		if ((border != null) && (!border.getValue().isEmpty())) {
			// Unlike the other string attributes, the border value is trimmed before it is stored.
			comp.setBorder(border.getValue().trim());
		}
		// The cache value is passed as-is even when empty, and null only when the attribute is
		// missing, so an empty value stays distinct from an absent one.
		comp.setCacheEnabled(cache==null?null:cache.getValue());
		return comp;
	}
}
