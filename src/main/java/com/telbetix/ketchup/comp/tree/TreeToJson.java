/*
 * Converts a loaded tree component into JSON and marks the tree as loaded on the client side.
 * toJson gathers display options into KetchupOptions: context path, right-click flag, locale,
 * component key, search function, mobile and extra-columns flags, combo cache, tooltip setting and
 * dashboard mode. It runs the tree converter, serializes the result with JSON-B, and only after
 * that sets the tree's kupLoaded flag.
 */
package com.telbetix.ketchup.comp.tree;

import com.telbetix.annotation.ComboCache;
import com.telbetix.annotation.RightClickEnabled;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupTree2DTOConverter;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.WebUpController;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.tree.Tree;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;
import javax.servlet.ServletContext;

@Named
@RequestScoped
public class TreeToJson {

	@Inject
	private KetchupTree2DTOConverter treeConverter;
	
	@Inject
	@RightClickEnabled
	private boolean rightClickEnabled;
	
	@Inject
    private WebUPConfig config;

    @Inject
    private SessionManager sessionManager;
    
    @Inject
    private WebUpController webUpController;
    
    @Inject 
    @ComboCache 
    private Map<String, List<TelbetixObject>> comboCache;
    
    @Inject
    private ServletContext servletContext;

	
	public String toJson(Tree tree) {
		// A null tree, or one that is not loaded, yields "{}", and kupLoaded is left as it was.
		if(tree == null || !tree.isLoaded())
			return "{}";
		KetchupOptions options = new KetchupOptions();
		options.setContextRoot(servletContext.getContextPath());
		options.setRightClickEnabled(rightClickEnabled);
		options.setLocale(tree.getWebup().getLocale());
		options.setMainComponentId(tree.getKey());
		if (config != null) {
			options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
		}
		if (sessionManager != null) {
			options.setSessionManagerIsMobile(sessionManager.isMobile());
		}
		options.setComboCache(comboCache);
		// The tree itself serves as the variable context for the conversion.
		options.setVariableContext(tree);
		options.setTooltipIsEnabled(config.isTooltipIsEnabled());
                options.setAddExtraColumnsEnabled(sessionManager.isAddExtraColumnsEnabled());
	
		
		// If the controller throws while reporting dashboard mode, the mode falls back to false
		// and conversion still continues.
		try {
			options.setDashboardMode(webUpController.isDashboardMode());
		} catch (Exception e) {
			options.setDashboardMode(false);
		}
		Jsonb jsonb = JsonbBuilder.create();
		// The context root goes in twice, as a separate argument and inside the options; both hold
		// the value set above.
		String json = jsonb.toJson(getTreeConverter().convert(tree, options.getContextRoot(), options));
		// The flag is set only after conversion and serialization finish; if either throws, the
		// flag stays unchanged.
		tree.setKupLoaded(true);
		return json;

	}

	private KetchupTree2DTOConverter getTreeConverter() {
		// When no converter was injected, a new one is created here and stored in the field, so
		// later calls on this bean reuse it.
		if (treeConverter == null) {
			treeConverter = new KetchupTree2DTOConverter();
		}
		return treeConverter;
	}

}
