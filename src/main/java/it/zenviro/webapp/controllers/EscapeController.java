/*
 * Lets pages escape a string for XML through commons-lang.
 */
package it.zenviro.webapp.controllers;

import javax.inject.Named;

import org.apache.commons.lang.StringEscapeUtils;

@Named
public class EscapeController {
	public String escapeXML(String s) {
		return StringEscapeUtils.escapeXml(s);
	}
}
