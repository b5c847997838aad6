/*
 * Handles label clicks by running dynamisms and gives inline CSS for bordered labels. Dynamisms
 * run through the manager inherited from ComponentController.
 */
package com.telbetix.comp.label;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.webui.css.processors.FontColor;

import it.zenviro.comp.label.Label;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

import javax.enterprise.inject.Model;

@Model
public class LabelController extends ComponentController {
	
	/**
	 * Dynamisms configured on the label take priority. Only a label with no dynamisms at all falls
	 * back to one built from the clicked object's exec value. A label whose dynamisms include none
	 * for "click" runs nothing.
	 */
	public void onClickEvent(Label lbl, TelbetixObject obj) {
		if(lbl.hasDynamisms()) {
			List<Dynamism> dyns = lbl.getDynamisms("click");
			if(!dyns.isEmpty()) {
				dyns.forEach(dyn -> {
					// Each dynamism gets the label's first object as implicit variables, when the
					// label has any objects.
					if(!lbl.getObjects().isEmpty()) {
						dyn.implicitVariables(lbl.getObjects().get(0));
					}
					getDynamismManager().execute(dyn);
				});
			}
		} else if (null!= obj){
			Dynamism d = new Dynamism(lbl).exec(obj.getExec());
			d.implicitVariables(obj);
			getDynamismManager().execute(d);
		} 
	}
	
	/**
	 * The border diameter sets both sides: a diameter of 20 gives "width:20px;height:20px;". A
	 * label without a border gets an empty string.
	 */
	public String getLabelStyle(Label lab) {
		if(lab.hasBorder()) {
			int size = lab.getBorderDiameter();
			StringBuilder style = new StringBuilder();
			style.append("width:").append(size).append("px;");
			style.append("height:").append(size).append("px;");
			// The border color is added only when the label style has a FontColor entry, converted
			// through FontColor.getColorFromValue.
			if ((lab.getLabelStyle() != null)
					&& (lab.getLabelStyle().containsKey("FontColor"))) {
					final String fontColor =  lab.getLabelStyle().get("FontColor");				
					final String rgbColor=FontColor.getColorFromValue(fontColor);
					style.append("border-color:").append(rgbColor).append(";");
				}
			return style.toString(); 
		}
		return "";
	}

}
