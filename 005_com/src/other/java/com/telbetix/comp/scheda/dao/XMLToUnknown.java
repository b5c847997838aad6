/*
 * Maps the attributes of one XML start element onto a new UnknownComponent. A missing or empty
 * attribute leaves its field unset, except the title, which falls back to "*NONE", and the icon,
 * which falls back to an empty string.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.unknown.UnknownComponent;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLToUnknown {
  private final static String TIT_ATTR_NAME = "Tit";
  private final static String ID_ATTR_NAME = "Id";
  private final static String CLASS_ATTR_NAME = "Class";
  private final static String ICO_ATTR_NAME = "Ico";
  private final static String TOOL_ATTR_NAME = "ToolBarState";
  public static UnknownComponent transform(StartElement element) {
    UnknownComponent comp = new UnknownComponent();
    // A QName built from a local part alone matches only attributes that have no namespace.
    Attribute idAttr = element.getAttributeByName(new QName(ID_ATTR_NAME));
    Attribute titAttr = element.getAttributeByName(new QName(TIT_ATTR_NAME));
    Attribute classAttr = element.getAttributeByName(new QName(CLASS_ATTR_NAME));
    Attribute icoAttr = element.getAttributeByName(new QName(ICO_ATTR_NAME));
    Attribute toolStateAttr = element.getAttributeByName(new QName(TOOL_ATTR_NAME));
    // Example: Id="" counts as absent, so the oid keeps whatever default UnknownComponent gives
    // it.
    if (idAttr != null && ! idAttr.getValue().isEmpty()) {
      comp.setOid(idAttr.getValue());
    }
    if (titAttr != null && ! titAttr.getValue().isEmpty()) {
      comp.setTitle(titAttr.getValue());
    } else {
      comp.setTitle("*NONE");
    }
    if (classAttr != null && ! classAttr.getValue().isEmpty()) {
      comp.setStyleClass(classAttr.getValue());
    }
    if (icoAttr != null && ! icoAttr.getValue().isEmpty()) {
      comp.setIco(icoAttr.getValue());
    } else {
      comp.setIco("");
    }
    if (toolStateAttr != null && ! toolStateAttr.getValue().isEmpty()) {
        comp.setToolState(toolStateAttr.getValue());
      }
    return comp;
  }
}
