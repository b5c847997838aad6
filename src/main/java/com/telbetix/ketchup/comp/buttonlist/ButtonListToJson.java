/*
 * Builds JSON for button lists either from an already loaded ButtonList or from InputButton
 * commands that it first turns into a synthetic ButtonList attached to another component. Both
 * paths end in the seven-argument toJson. That method fills KetchupOptions, adds translations for
 * the collapsed-menu label and for every button description in the tree, and serializes the
 * converter's output with JSON-B. The short overloads forward the injected beans, while the wide
 * ones let callers pass their own; a null or unloaded list and an empty or null command list yield
 * "{}".
 */
package com.telbetix.ketchup.comp.buttonlist;

import com.telbetix.annotation.ComboCache;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.converter.KetchupButtonList2DTOConverter;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputButton;

import java.util.ArrayList;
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
public class ButtonListToJson {

	public static final String COLLAPSED_MENU_LABEL_KEY = "WEB.X000";

	@Inject
	private TelbeTixStyleToCSS telbeTixStyleToCSS;
	@Inject
	private WebUPConfig config;
	@Inject
	private SessionManager sessionManager;
	@Inject
	@ComboCache
	private Map<String, List<TelbetixObject>> comboCache;
	@Inject
	private KetchupButtonList2DTOConverter btnListConverter;
	@Inject
	private LanguagesManager languageManager;
	
	@Inject
	private ServletContext servletContext;

	public String toJson(ButtonList comp) {
		return toJson(comp, config, sessionManager, languageManager, comboCache, telbeTixStyleToCSS);
	}

	public String toJson(ButtonList comp, WebUPConfig config, SessionManager sessionManager,
			LanguagesManager languageManager, Map<String, List<TelbetixObject>> comboCache, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		// The context root always comes from the injected servletContext, even when the other
		// collaborators are passed in as arguments.
		if (comp != null && comp.isLoaded()) {
			KetchupOptions options = new KetchupOptions();
			options.setContextRoot(servletContext.getContextPath());
			options.setLocale(comp.getWebup().getLocale());
			options.setMainComponentId(comp.getKey());
			options.setWebUPConfigObjectSearchFun(config.getObjectSearchFun());
			options.setSessionManagerIsMobile(sessionManager.isMobile());
			options.setComboCache(comboCache);
			options.setVariableContext(comp);
			// This entry is put before the button texts, so a button whose description equals this
			// key overwrites it in the translations map.
			options.getTranslations().put(COLLAPSED_MENU_LABEL_KEY,
					languageManager.getString(COLLAPSED_MENU_LABEL_KEY, "Menu"));
			putNecessaryTranslations(options.getTranslations(), languageManager, comp.getButtons()); 

			Jsonb jsonb = JsonbBuilder.create();
			return jsonb.toJson(getBtnListConverter().convert(comp, options, telbeTixStyleToCSS));
		} else
			return "{}";
	}

	private KetchupButtonList2DTOConverter getBtnListConverter() {
		// The injected converter is used when present; a new instance is created only when the
		// field is still null.
		if (btnListConverter == null) {
			btnListConverter = new KetchupButtonList2DTOConverter();
		}
		return btnListConverter;
	}
	
	public String getExtraButtonsJson(List<InputButton> commands, TelbetixDataComponent comp) {
		return getExtraButtonsJson(commands, comp, config, sessionManager, languageManager, comboCache, telbeTixStyleToCSS);
	}
	
	public String getExtraButtonsJson(List<InputButton> commands, TelbetixDataComponent comp, WebUPConfig config, SessionManager sessionManager, LanguagesManager languageManager, Map<String, List<TelbetixObject>> comboCache, TelbeTixStyleToCSS telbeTixStyleToCSS) {
		// Empty or null commands return "{}" without touching comp, so comp is dereferenced only
		// when at least one command exists.
		if(commands != null && !commands.isEmpty()) {
			ButtonList buttonList = new ButtonList(); 
			// A freshly built ButtonList may have no Setup, so one is created to give the
			// attribute puts below a target.
			if(buttonList.getSetup() == null) {
				buttonList.setSetup(new Setup());
			}
			// The three puts force text, horizontal layout and icons on, stored under the list's
			// own component-type setup key.
			buttonList.getSetup().getAttributes(buttonList.getComponentType().getSetupKey()).put(SetupFieldType.BTN_SHOWTEXT.getName(), "Yes");
			buttonList.getSetup().getAttributes(buttonList.getComponentType().getSetupKey()).put(SetupFieldType.BTN_HORIZ.getName(), "Yes");
			buttonList.getSetup().getAttributes(buttonList.getComponentType().getSetupKey()).put(SetupFieldType.BTN_SHOWICON.getName(), "Yes");
			buttonList.getButtons().addAll(buttons(commands));
			// The synthetic list borrows the host component's webup and styles; toJson later reads
			// the locale from this webup.
			buttonList.setWebup(comp.getWebup());
			buttonList.setStylesContainer(comp.getStylesContainer());
			// Marking the list loaded keeps toJson from returning "{}" for it.
			buttonList.setLoaded(true);
			return toJson(buttonList, config, sessionManager, languageManager, comboCache, telbeTixStyleToCSS);
		}else {
			return "{}";
		}	
	}
	
	/**
	 * Recursively copies InputButtons and their children into Buttons. Entries without a
	 * TelbetixObject are skipped together with their whole subtree. The button is added to the list
	 * before its children are filled.
	 */
	private List<Button> buttons(List<InputButton> buttons){
		List<Button> list = new ArrayList<>();
		for(InputButton b : buttons) {
			// For example, commands [A, B] where B has no object and a child C produce only A,
			// because C is dropped along with B.
			if(b.getTelbetixObject() == null) {
				continue;
			}
			Button bt = new Button();
			bt.setCodice(b.getTelbetixObject().getCodice());
			bt.setDesc(b.getTelbetixObject().getTesto());
			bt.setExec(b.getTelbetixObject().getExec());
			bt.setGrp(b.getTelbetixObject().getGrp());
			bt.setParametro(b.getTelbetixObject().getParametro());
			bt.setTipo(b.getTelbetixObject().getTipo());
			bt.setTelbetixObject(b.getTelbetixObject());
			bt.setStyleClasses(b.getStyle());
			bt.setIcon(b.getIcon());
			bt.setTitle(b.getTooltip());
			bt.setRenderLink(b.isRenderLink());
			list.add(bt);
			bt.getChildren().addAll(buttons(b.getChildren()));
		}
		return list;
	}
	
	/**
	 * Walks the whole button tree depth first and maps each description to the languages manager's
	 * result, passing the description itself as the second argument. Repeated descriptions
	 * overwrite the same entry.
	 */
	private void putNecessaryTranslations(Map<String, String> translations, LanguagesManager languageManager, List<Button> buttons) {
		buttons.forEach(b -> {
			translations.put(b.getDesc(), languageManager.getString(b.getDesc(), b.getDesc()));
			putNecessaryTranslations(translations, languageManager, b.getChildren());
		});
	}
}
