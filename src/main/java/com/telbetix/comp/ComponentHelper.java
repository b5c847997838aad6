/*
 * Builds the CSS class list and inline border style for a UI component. getClass joins the
 * component's style class, type, norm id and oid with spaces and appends flag classes. getStyle
 * turns a semicolon-separated border specification into CSS declarations.
 */
package com.telbetix.comp;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;
import java.util.Arrays;

import javax.enterprise.inject.Model;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Model
public class ComponentHelper implements Serializable{
	
	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(ComponentHelper.class);


	/** Get classe css per elemento interfaccia 
	 * @return */
	public String getClass(BasicTelbetixUIComponent comp){
		String clazz = "";
		clazz += comp.getStyleClass();
		clazz +=" " + comp.getComponentType();
		clazz +=" " + comp.getNormId();
		clazz +=" " + comp.getOid();
		if (comp.hasBorder()) {
			clazz += " with-border";
		}
		// -modal-msgs is added only when the message list is non-null and non-empty.
		if (comp.getCompPTMessages()!=null && !comp.getCompPTMessages().isEmpty()) {
			clazz += " -modal-msgs";
		}
		if (comp.isDropOnSection()) {
			clazz += " drop-zone";
		}
		
		return clazz;
	}
	
	public String getStyle(TelbetixUIComponent comp){
		String border = comp.getBorder();
		if(border==null || border.isEmpty()){
			return "";
		}else {
			StringBuilder style = new StringBuilder();
			String[] split = border.split(";");
			// COMPLETE anywhere in the list wins: for "COMPLETE;TOP" the result is only "border:
			// 2px solid;" and the side tokens are ignored.
			Arrays.stream(split).
				filter(b -> "COMPLETE".equals(b)).findAny()
					.ifPresent(b -> style.append("border: 2px solid;"));
			
			if (style.length() == 0) {
				// Otherwise each token adds its side in the given order, e.g. "TOP;LEFT" gives
				// "border-top: 2px solid;border-left: 2px solid;". Any other token, including an
				// empty one from ";;", is logged and skipped.
				Arrays.stream(split).forEach(b -> {
					switch (b) {
						case "TOP":
							style.append("border-top: 2px solid;");
							break;
						case "RIGHT":
							style.append("border-right: 2px solid;");
							break;
						case "BOTTOM":
							style.append("border-bottom: 2px solid;");
							break;
						case "LEFT":
							style.append("border-left: 2px solid;");
							break;
						default:
							LOGGER.warn("Invalid border: {}", b);
							break;
					}
				});
			}
			return style.toString();
		}
	}
}
