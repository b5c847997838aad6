package com.telbetix.webui;

import com.telbetix.annotation.LooVar;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.config.WebUPConfigController;
import com.telbetix.webup.config.theme.Theme;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.servlet.http.HttpServletRequest;

/**
 * Controller for themes.
 *
 */
@Model
public class ThemeController {

    private static final String THEME_VARNAME = "*THEME";
    private static final String THEME_FILE_SUFFIX = "Theme.css";

    @Inject
	@LooVar
	protected Instance<VariableContext> looVarContext;

    @Inject
    private WebUPConfig config;

    @Inject
    WebUPConfigController configController;

    /**
     * A missing parameter yields ""; otherwise the value is trimmed.
     */
    private String getParameterTheme() {
      HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
      final String theme = req.getParameter("theme");
      return theme == null ? "" : theme.trim();
    }

    public boolean isCustomTheme() {
      return Theme.isCustomTheme(getTheme());
    }

    /**
     * Recupero il nome del tema da visualizzare
     */
    public String getThemeKetchupName() {
      String theme = getParameterTheme();
      if (theme.isEmpty()) {
        theme = getVariableTheme();
        if (theme.isEmpty()) {
          theme = config.getConfig().getErpB2b().getTheme();
        }
      } else {
        theme += THEME_FILE_SUFFIX; // the parameter names the theme as in getTheme
      }

      if (theme.isEmpty() || (!Theme.isCustomTheme(theme) && Theme.getThemeByFileName(theme) ==null)) {
        theme = Theme.getDefaultTheme().getFileName();
      }

      return theme.replace(THEME_FILE_SUFFIX, ""); // salvo solo il prefisso per i temi predefiniti ma tengo tutto il filename per quelli custom
    }

    /**
     * Same order as getThemeKetchupName, but returns the full file name; a parameter "foo" becomes
     * "fooTheme.css".
     */
    public String getTheme() {
		    String theme = getParameterTheme();
      if (!theme.isEmpty()) { // Se il tema è stato passato come parametro uso quello
        theme += THEME_FILE_SUFFIX;
      } else if (!getVariableTheme().isEmpty()) { // Se invece il tema è stato alterato con variabile *THEME allora uso quella
        theme = getVariableTheme();
      } else if (theme.isEmpty()) {
        theme = config.getConfig().getErpB2b().getTheme();
      }

      if (theme.isEmpty() || (!Theme.isCustomTheme(theme) && Theme.getThemeByFileName(theme) ==null)) {
        theme = Theme.getDefaultTheme().getFileName();
      }
  	  	return theme;
    }

    public boolean isValidTheme(String themeFile) {
	  	return configController.getThemes().stream().anyMatch(item -> item.getValue().equals(themeFile));
    }

    /**
     * The variable counts only if its trimmed value plus the suffix exactly matches a configured
     * theme value; otherwise "" is returned.
     */
    private String getVariableTheme() {
		  VariableContext variableContext = looVarContext.get();
		  String varTheme = variableContext.getVariables().get(THEME_VARNAME);
      if (varTheme != null && isValidTheme(varTheme.trim() + THEME_FILE_SUFFIX)) {
          return varTheme.trim() + THEME_FILE_SUFFIX;
      }
      return "";
    }

}
