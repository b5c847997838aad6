/*
 * Builds an inline CSS custom-property string for a PDF component's height and width, reading both
 * from the component found by its key.
 */
package com.telbetix.comp.pdf;

import com.telbetix.comp.api.ComponentController;

import it.zenviro.comp.pdf.PDF;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

@Named("kupPdfController")
@RequestScoped
public class KupPdfController extends ComponentController implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String HEIGHT_STYLE = "--kup-pdf-height:";
	private static final String WIDTH_STYLE = "--kup-pdf-width:";

	/**
	 * Each set dimension gets a "px" suffix if missing, so height "300" and width "400px" give
	 * "--kup-pdf-height:300px;--kup-pdf-width:400px;".
	 */
	public String getDimension(String key) {
		PDF pdf = (PDF) getComponentManager().getIdentifiableComponentByKey(key);
		String dimStyleStr = "";
		if (pdf.hasHeightAttr()) {
			String hValue = pdf.getHeightFromSetup();
			if (!hValue.endsWith("px")) {
				hValue = hValue.concat("px");
			}
			dimStyleStr = dimStyleStr.concat(HEIGHT_STYLE + hValue + ";");
		}
		if (pdf.hasWidthAttr()) {
			String wValue = pdf.getWidthFromSetup();
			if (!wValue.endsWith("px")) {
				wValue = wValue.concat("px");
			}
			dimStyleStr = dimStyleStr.concat(WIDTH_STYLE + wValue + ";");
		}
		// With neither attribute set, the result is a full-width class plus a 500px height rather
		// than an empty string.
		return dimStyleStr.isEmpty() ? "kup-full-width "+HEIGHT_STYLE+"500px;" : dimStyleStr;
	}
	
}
