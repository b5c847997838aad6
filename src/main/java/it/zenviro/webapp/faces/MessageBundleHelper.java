/*
 * Looks up a localized string by bundle name and key through the current JSF application's
 * resource bundles.
 */
package it.zenviro.webapp.faces;

import java.io.Serializable;
import java.util.ResourceBundle;

import javax.faces.application.Application;
import javax.faces.context.FacesContext;

public class MessageBundleHelper implements Serializable {

	private static final long serialVersionUID = 1L;

	public String get(String ctx, String key) {
		String s = null;
		FacesContext facesContext = FacesContext.getCurrentInstance();
		Application application = facesContext.getApplication();
		ResourceBundle resourceBundle = application.getResourceBundle(facesContext, ctx);
		// Throws MissingResourceException when the bundle has no such key.
		s = resourceBundle.getString(key);
		return s;
	}

}
