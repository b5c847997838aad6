package com.telbetix.field;

import com.telbetix.user.LanguagesManager;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.layout.NodeLayout;

import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;

import java.io.Serializable;

import javax.inject.Inject;
import javax.inject.Named;

@Named
public class GraphCompUtils implements Serializable{
	private static final long serialVersionUID = 1L;

	@Inject
	private LanguagesManager languageManager;

	LanguagesManager getLanguageManager() {
		return languageManager;
	}

	public static String getSelectButtonClass(InputField field) {
		String c = "";
		GraphComp gc = field.getGraphComp();
		// Vertical stacking applies only when Ver is "true" in any case. A non-empty Col adds
		// column classes, e.g. Col "3" gives "-telbetix-stackedVertical -telbetix-columns colonne-3".
		if(gc != null && "true".equalsIgnoreCase(field.getExtAttributeByName(gc.getXmlAttributeValue(),"Ver"))) {
			c="-telbetix-stackedVertical";
			String columns = field.getExtAttributeByName(gc.getXmlAttributeValue(),"Col");
			if(columns != null && !columns.isEmpty())
				c+=" -telbetix-columns colonne-"+columns;

		}
		return c;
	}

	public String getWatermark(InputField field) {
		// Disabled fields get no watermark. A non-empty Wtm attribute overrides the localized
		// default text.
		if(field.isDisabled())
			return "";
		GraphComp gc = field.getGraphComp();

		if(gc != null) {
			String watermark = field.getExtAttributeByName(gc.getXmlAttributeValue(), "Wtm");
			if(watermark != null && !watermark.isEmpty()) {
				return watermark;
			}
		}
		return getLanguageManager().getString("WEB.0007", "inserire codice o descrizione");
	}

	/**
	 * The watermark of a field placed by a layout: a non-empty Wtm attribute of the layout node wins
	 * over the field's own; variables in it are resolved through the component when there is one.
	 */
	public String getWatermark(TelbetixUIComponent component, InputField field, NodeLayout<?> nl) {
		if (field.isDisabled()) {
			return "";
		}
		String watermark = null;
		if (nl != null && nl.getAttributes() != null) {
			watermark = nl.getAttributes().get("Wtm");
		}
		if (watermark == null || watermark.isEmpty()) {
			watermark = getWatermark(field);
		}
		return component != null ? component.evaluateExpression(watermark) : watermark;
	}

	/**
	 * A file upload field uploads several files when its object is a list (JL): each file adds one
	 * object to it.
	 */
	public static boolean isMultiUpload(InputField field) {
		return GraphComp.FUP.equals(field.getGraphComp()) && field.isJLTelbetixObject();
	}

	/**
	 * A field submits its panel as soon as it changes when its graphic component has Sub "Yes".
	 */
	public static boolean isAutoSubmit(InputField field) {
		GraphComp gc = field.getGraphComp();
		return gc != null && "Yes".equalsIgnoreCase(field.getExtAttributeByName(gc.getXmlAttributeValue(), "Sub"));
	}

	/**
	 * A file upload field copies the file to the provider at once unless its Imm attribute is "No";
	 * then the file waits for the panel's update.
	 */
	public static boolean isImmediateUpload(InputField field) {
		GraphComp gc = field.getGraphComp();
		return gc == null || !"No".equalsIgnoreCase(field.getExtAttributeByName(gc.getXmlAttributeValue(), "Imm"));
	}

	/**
	 * True when more objects are selected than the MaxSel attribute allows; false without MaxSel.
	 */
	public static boolean isMaxSelectCheckboxReached(InputField field) {
		GraphComp gc = field.getGraphComp();
		String maxSel = gc == null ? null : field.getExtAttributeByName(gc.getXmlAttributeValue(), "MaxSel");
		if (null != maxSel && !maxSel.trim().isEmpty()) {
			return field.getTelbetixObjectList().size() > Integer.parseInt(maxSel.trim());
		}
		return false;
	}
}
