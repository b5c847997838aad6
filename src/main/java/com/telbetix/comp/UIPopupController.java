/*
 * Request-scoped helper, named uipopup, that renders popup-menu buttons and handles clicks on
 * them. Its rendering helpers derive an icon style class and a cleaned label from each button.
 * onClickEvent runs either the clicked item's own exec or the popup's click dynamisms through the
 * injected DynamismManager.
 */
package com.telbetix.comp;

import com.telbetix.dynamism.DynamismManager;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named("uipopup")
@RequestScoped
public class UIPopupController implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	@Inject
	protected DynamismManager dynamismManager;
	@Inject
	protected IconController iconController;
	
	/**
	 * Buttons without a TPK get an empty class; otherwise the class is derived from the button
	 * name read as a canonical form.
	 */
	public String getCssClassName(Button button) {
		if(!button.hasTPK())
			return	"";
		else
			return IconController.getIconStyleClassFromCanonicalForm(button.getName());
	}

	
	public DynamismManager getDynamismManager() {
		return this.dynamismManager;
	}
	
	public String getDesc(Button button) {
		// Removes a leading prefix made of F, two digits and =; for example, F05=Save becomes
		// Save, while text without that prefix is returned unchanged.
		return button.getDesc().replaceFirst("^F([0-9]{2})=", "");
	}
	
	/**
	 * Same test as getCssClassName, so a button is a web icon exactly when it gets a non-empty
	 * style class from there.
	 */
	public boolean isWebIcon(Button button) {
		if(button.hasTPK()) return true;
		return false;
	}
	
	/**
	 * Handler function for click event of popup menu items in UI widgets
	 * 
	 * @param btn UI button of the popup menu item
	 * @param comp Current UI widget
	 * 
	 * 
	 */
	public void onClickEvent(Button btn, BasicTelbetixUIComponent comp) {
		TelbetixObject telbetixObject = btn.getTelbetixObject();

		// A non-blank exec on the item takes precedence; the popup-level dynamisms run only when
		// the item has none.
		if (null != telbetixObject.getExec() && !telbetixObject.getExec().trim().isEmpty()) {
			getDynamismManager().execute(new Dynamism(comp).implicitVariables(telbetixObject).exec(telbetixObject.getExec()));
		} else
			if (!comp.getUIPopup().getDynamisms().isEmpty()) {
				List<Dynamism> dyns = comp.getUIPopup().getDynamisms().stream().map(Dynamism.class::cast).collect(Collectors.toList());
				// Keeps dynamisms whose event is click in any letter case, or empty. Each one is
				// run in list order with the clicked item as implicit variables.
				List<Dynamism> click_dyns = dyns.stream().filter(d -> "click".equalsIgnoreCase(d.getEvent()) || d.getEvent().isEmpty()).collect(Collectors.toList());
				click_dyns.forEach(d -> getDynamismManager().execute(d.implicitVariables(telbetixObject)));
			}
	}

}
