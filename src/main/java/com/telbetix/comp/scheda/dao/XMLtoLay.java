/*
 * Collects selected layout attributes of an XML start element into a map keyed by attribute name.
 * Because it implements Function, an instance can be handed to any code that maps start elements
 * to values. Only the six named attributes are read, and every other attribute is ignored.
 */
package com.telbetix.comp.scheda.dao;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class XMLtoLay implements Function<StartElement, Map<String, String>> {
  // Attributes for parameters addressed into <Lay... > XML tag
  private static final String DEVICE_BTNS_ATTRIBUTE_NAME = "DeviceBtns";
  private static final String HIDE_ATTRIBUTE_NAME        = "Hide";
  private static final String HEIGHT_ATTRIBUTE_NAME      = "Height";
  private static final String WIDTH_ATTRIBUTE_NAME       = "Width";
  private static final String MENU_ATTRIBUTE_NAME        = "Menu";
  private static final String EXAMPLE_ATTRIBUTE_NAME     = "Ese";
  @Override
  public Map<String, String> apply(StartElement startElement) {
    // A new map is built on each call. An absent attribute is simply a missing key, while a
    // present but empty attribute is stored as an empty string. Example: Height="300" Foo="x"
    // gives a map holding only Height=300.
    Map<String, String> setup = new HashMap<>();
    Attribute attr;
    attr = startElement.getAttributeByName(new QName(DEVICE_BTNS_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(DEVICE_BTNS_ATTRIBUTE_NAME, attr.getValue());
    }
    attr = startElement.getAttributeByName(new QName(HIDE_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(HIDE_ATTRIBUTE_NAME, attr.getValue());
    }
    attr = startElement.getAttributeByName(new QName(HEIGHT_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(HEIGHT_ATTRIBUTE_NAME, attr.getValue());
    }
    attr = startElement.getAttributeByName(new QName(WIDTH_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(WIDTH_ATTRIBUTE_NAME, attr.getValue());
    }
    attr = startElement.getAttributeByName(new QName(MENU_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(MENU_ATTRIBUTE_NAME, attr.getValue());
    }
    attr = startElement.getAttributeByName(new QName(EXAMPLE_ATTRIBUTE_NAME));
    if (attr != null) {
      setup.put(EXAMPLE_ATTRIBUTE_NAME, attr.getValue());
    }
    return setup;
  }
}
