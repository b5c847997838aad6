/*
 * Request-scoped bean, named "uiextbtn" for views, that supplies display values for a component's
 * command-bar buttons and runs a button's function when it is clicked. The visibility, title, CSS
 * class and icon helpers only read the component or Button. manageClick takes the clicked tree
 * node's exec string, wraps it in a Dynamism bound to the component, and passes it to the dynamism
 * manager.
 */
package com.telbetix.comp;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.dynamism.DynamismManager;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;

import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named(value = "uiextbtn")
@RequestScoped
public class UIExtBtnController extends ComponentController implements Serializable  {

	private static final long serialVersionUID = 1L;
	
	@Inject
    protected DynamismManager dynamismManager;

	public static Boolean getRendered(BasicTelbetixUIComponent comp) {
		// Visible only when the component's command bar is enabled and it has a non-empty row
		// object.
		return comp.getShowCmdBar() && !comp.getRowObject().isEmpty();
	}

	public static String getTitle(Button btn) {
		return btn.getDesc();
	}
	
	
	public String getCssClassName(Button button) {		
		// A button without a TPK gets no style class; one with a TPK gets a class derived from its
		// name.
		if (!button.hasTPK()) {
			return "";
		}
		return TelbetixUtils.getSecureTelbetixStyleClass(button.getName());
	}	
	
	/**
	 * Needs a current FacesContext; the button name is looked up in the "telbetixIcons" resource
	 * library.
	 */
	public String getIconPath(Button button) {
		return FacesContext.getCurrentInstance().getApplication().getResourceHandler()
				.createResource(button.getName(), "telbetixIcons").getRequestPath();
	}
	
	public boolean isWebIcon(Button button) {
		// Returns true exactly when getCssClassName returns a name-derived class rather than an
		// empty one.
		if (button.hasTPK()) {
			return true;
		}		
		return false;
	}
	
	public void manageClick(BasicTelbetixUIComponent comp , TelbetixTreeNode node) {
    	TelbetixObject telbetixObject = node.getUserObject();
    	// The exec string of the node's user object is the function the click runs.
    	String fun = telbetixObject.getExec();
    	Dynamism d = new Dynamism(comp).exec(fun);
        getDynamismManager().execute(d);
    }
	
}
