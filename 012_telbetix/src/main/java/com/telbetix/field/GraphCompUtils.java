package com.telbetix.field;

import com.telbetix.user.LanguagesManager;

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


}
