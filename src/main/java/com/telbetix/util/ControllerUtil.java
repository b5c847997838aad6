/*
 * Resolves an input field to the client id of its JSF component in the current view, returning an
 * empty string when the field or the component is missing.
 */
package com.telbetix.util;

import com.telbetix.dyn.TargetIdsUpdater;

import it.zenviro.transformer.smeupobj.input.InputField;

import javax.enterprise.context.RequestScoped;
import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.inject.Named;

@Named("controllerUtil")
@RequestScoped
public class ControllerUtil {
  
  public static String getHtmlComponentId(InputField inputField) {
    if (inputField == null) {
      return "";
    }
    // The search uses the field's secure id under the current view root, so it needs an active
    // faces request.
    UIComponent c = TargetIdsUpdater.findComponent(inputField.getSecureID(), FacesContext.getCurrentInstance().getViewRoot());
    if (c == null) {
      return "";
    }
    return c.getClientId();
  }

}
