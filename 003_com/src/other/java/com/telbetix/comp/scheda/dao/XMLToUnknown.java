/*
 * Builds an UnknownComponent from the attributes of one StAX start element. A single static method
 * looks up a fixed set of attribute names and copies each present, non-empty value into the
 * matching setter. Absent or empty attributes are handled in three ways: most are left unset, the
 * title gets the placeholder "*NONE", and the icon and background attributes are set to empty
 * strings. Three flag attributes become booleans, and the toolbar state and template are converted
 * through toolbar helpers before they are stored.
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
	 * Each name is looked up as an unqualified QName, so only attributes with no namespace match.
	 */
	private static final String TIT_ATTR_NAME = "Tit";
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
	private static final String DRAG = "Drag";

	/**
	 * Returns a new component on every call, so callers never share an instance; missing
	 * attributes never cause an exception here.
	 */
	public static UnknownComponent transform(StartElement startElement) {

		UnknownComponent comp = new UnknownComponent();

		// get attribute values from element
		Attribute idAttr = startElement.getAttributeByName(new QName(ID_ATTR_NAME));
		Attribute titAttr = startElement.getAttributeByName(new QName(TIT_ATTR_NAME));
		Attribute classAttr = startElement.getAttributeByName(new QName(CLASS_ATTR_NAME));
		Attribute icoAttr = startElement.getAttributeByName(new QName(ICO_ATTR_NAME));
		Attribute toolStateAttr = startElement.getAttributeByName(new QName(TOOL_ATTR_NAME));
		Attribute toolTemplate = startElement.getAttributeByName(new QName(TOOL_TEMPL_ATTR_NAME));
		Attribute backgroundURLAttr = startElement.getAttributeByName(new QName(BACKGROUNDURL_ATTR_NAME));
		Attribute imageRepeatAttr = startElement.getAttributeByName(new QName(IMAGE_REPEAT_ATTR_NAME));
		Attribute imageCenterAttr = startElement.getAttributeByName(new QName(IMAGE_CENTER_ATTR_NAME));
		Attribute imageSizeAttr = startElement.getAttributeByName(new QName(IMAGE_SIZE_ATTR_NAME));
		Attribute imageTopAttr = startElement.getAttributeByName(new QName(IMAGE_TOP_ATTR_NAME));
		Attribute imageLeftAttr = startElement.getAttributeByName(new QName(IMAGE_LEFT_ATTR_NAME));
		Attribute showViewAs = startElement.getAttributeByName(new QName(SHOW_VIEW_AS));
		Attribute componentSwitch = startElement.getAttributeByName(new QName(COMPONENT_SWITCH));
		Attribute expandButton = startElement.getAttributeByName(new QName(EXPAND_BUTTON));
		Attribute refreshButton = startElement.getAttributeByName(new QName(REFRESH_BUTTON));
		Attribute subNote = startElement.getAttributeByName(new QName(SUB_NOTE));
		Attribute speechEnabled = startElement.getAttributeByName(new QName(SPEECH_ENABLED));
		Attribute hideObjFlt = startElement.getAttributeByName(new QName(HIDE_OBJ_FLT));
		Attribute drag = startElement.getAttributeByName(new QName(DRAG));

		// A missing or empty Id leaves the oid at whatever the UnknownComponent constructor sets.
		if (idAttr != null && !idAttr.getValue().isEmpty()) {
			comp.setOid(idAttr.getValue());
		}

		if (titAttr != null && !titAttr.getValue().isEmpty()) {
			comp.setOTitle(titAttr.getValue());
		} else {
			// A missing or empty title is stored as "*NONE" instead of being left unset.
			comp.setOTitle("*NONE");
		}

		if (classAttr != null && !classAttr.getValue().isEmpty()) {
			comp.setStyleClass(classAttr.getValue());
		}

		if (icoAttr != null && !icoAttr.getValue().isEmpty()) {
			comp.setIco(icoAttr.getValue());
		} else {
			// The icon and the six background attributes below follow this pattern: a missing
			// value becomes an empty string rather than the constructor default.
			comp.setIco("");
		}

		if (toolStateAttr != null && !toolStateAttr.getValue().isEmpty()) {
			// fromStringToState returns an Optional, so an unrecognised state text stores null as
			// the toolbar state.
			comp.setToolState(ToolbarState.fromStringToState(toolStateAttr.getValue()).orElse(null));
		}

		if (toolTemplate != null && !toolTemplate.getValue().isEmpty()) {
			// The raw template text is not kept; only the map built from it by Toolbars is stored.
			comp.setToolTemplate(Toolbars.fromToolTemplateToMap(toolTemplate.getValue()));
		}

		if (backgroundURLAttr != null && !backgroundURLAttr.getValue().isEmpty()) {
			comp.setBackgroundURL(backgroundURLAttr.getValue());
		} else {
			comp.setBackgroundURL("");
		}

		if (imageRepeatAttr != null && !imageRepeatAttr.getValue().isEmpty()) {
			comp.setImageRepeat(imageRepeatAttr.getValue());
		} else {
			comp.setImageRepeat("");
		}

		if (imageCenterAttr != null && !imageCenterAttr.getValue().isEmpty()) {
			comp.setImageCenter(imageCenterAttr.getValue());
		} else {
			comp.setImageCenter("");
		}

		if (imageSizeAttr != null && !imageSizeAttr.getValue().isEmpty()) {
			comp.setImageSize(imageSizeAttr.getValue());
		} else {
			comp.setImageSize("");
		}

		if (imageTopAttr != null && !imageTopAttr.getValue().isEmpty()) {
			comp.setImageTop(imageTopAttr.getValue());
		} else {
			comp.setImageTop("");
		}

		if (imageLeftAttr != null && !imageLeftAttr.getValue().isEmpty()) {
			comp.setImageLeft(imageLeftAttr.getValue());
		} else {
			comp.setImageLeft("");
		}

		// These five attributes, like Id and Class, are only set when present and non-empty.
		if (showViewAs != null && !showViewAs.getValue().isEmpty()) {
			comp.setShowViewAs(showViewAs.getValue());
		}

		if (componentSwitch != null && !componentSwitch.getValue().isEmpty()) {
			comp.setComponentSwitch(componentSwitch.getValue());
		}

		if (expandButton != null && !expandButton.getValue().isEmpty()) {
			comp.setExpandButton(expandButton.getValue());
		}

		if (refreshButton != null && !refreshButton.getValue().isEmpty()) {
			comp.setRefreshButton(refreshButton.getValue());
		}

		if (subNote != null && !subNote.getValue().isEmpty()) {
			comp.setSubNote(subNote.getValue());
		}

		if (speechEnabled != null && !speechEnabled.getValue().isEmpty()) {
			// Only "Yes", ignoring case and surrounding spaces, gives true: " yes " gives true,
			// while "Y" or "true" give false. A present non-empty value therefore always sets the
			// flag, but an absent one leaves the default.
			comp.setSpeechEnabled("Yes".equalsIgnoreCase(speechEnabled.getValue().trim()));
		}

		if (hideObjFlt != null && !hideObjFlt.getValue().isEmpty()) {
			// The HideObjFlt attribute drives the HideF13filters flag, using the same "Yes" test.
			comp.setHideF13filters("Yes".equalsIgnoreCase(hideObjFlt.getValue().trim()));
		}

		if (drag != null && !drag.getValue().isEmpty()) {
			comp.setDraggable("Yes".equalsIgnoreCase(drag.getValue().trim()));
		}

		return comp;
	}
}
