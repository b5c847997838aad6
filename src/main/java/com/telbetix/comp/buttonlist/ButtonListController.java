/*
 * Derives CSS classes, inline styles, icon classes, column counts and titles for a button-list
 * view from a ButtonList and its Buttons, and handles button clicks. Clicks arrive through
 * onKetchupBtnClicked. It reads the key, index and subIndex request parameters, looks up the
 * ButtonList by key and picks the clicked Button. It then either fires an OpenURLEvent for URL or
 * position execs, or runs the list's dynamisms through onClickEvent. The style getters hold no
 * state of their own; only getColumns and getButtonTitle consult the injected session manager.
 */
package com.telbetix.comp.buttonlist;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webui.css.TelbeTixStyleToCSS;
import com.telbetix.webui.css.processors.FontColor;
import com.telbetix.webui.icons.IconController;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.button.Button;
import it.zenviro.comp.button.ButtonList;
import it.zenviro.comp.button.ButtonListUtils;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

@Model
public class ButtonListController extends ComponentController {

	@Inject
	private LanguagesManager languageManager;

	@Inject
	private TelbeTixStyleToCSS telbeTixStyleToCSS;

	@Inject
	private SessionManager sessionManager;

	@Inject
	private IconController iconController;

	/**
	 * Used by onKetchupBtnClicked to publish link-opening requests in place of running dynamisms.
	 */
	@Inject
	private Event<OpenURLEvent> openEvent;

	/**
	 * Returns null when the button has no icon. For "img" the class is built from "img_" plus the
	 * button name. For "ico", a name starting with "J4;WEBICO;" yields the rest after that prefix,
	 * so "J4;WEBICO;home" gives "home"; any other name goes through IconController's
	 * canonical-form conversion. Icon type is compared case-insensitively, and any other type
	 * yields an empty string.
	 */
	public String getIconClass(String iconType, Button button) {
		if (!button.hasIcon()) {
			return null;
		}
		String classe = "";
		if (iconType.equalsIgnoreCase("img")) {
			return CSSStyleClassGenerator.getSecureTelbetixStyleClass("img_".concat(button.getName()), "");
		} else if (iconType.equalsIgnoreCase("ico")) {
			if (button.getName().startsWith("J4;WEBICO;")) {
				classe = button.getName().substring("J4;WEBICO;".length());
				return classe;
			} else {
				return IconController.getIconStyleClassFromCanonicalForm(button.getName());
			}
		}
		return classe;
	}

	/**
	 * Gives "right" when isRight holds, otherwise "left", and an empty string for a null list.
	 */
	public String getIconPosition(ButtonList btnList) {
		if (null != btnList) {
			return (btnList.isRight()) ? "right" : "left";
		}
		return "";
	}

	/**
	 * A vertical list is never a grid, even with fill set; otherwise fill alone decides.
	 */
	public static boolean isGrid(ButtonList btnList) {
		if (null != btnList) {
			if (btnList.isVertical()) { // bottoni verticali
				return false;
			}
			return btnList.isFill();
		}
		return false;
	}

	/**
	 * Needs both the list flag and the button's own icon; a null list gives false.
	 */
	public static boolean isShowIcon(ButtonList btnList, Button btn) {
		if (null != btnList) {
			return btnList.isShowIcon() && btn.hasIcon();
		}
		return false;
	}

	/**
	 * Only the list's flag counts; the button argument does not change the result.
	 */
	public static boolean isShowText(ButtonList btnList, Button btn) {
		if (null != btnList) {
			return btnList.isShowText();
		}
		return false;
	}

	/**
	 * Restituisce, se esistono, le classi da applicare sia al div esterno, sia al i
	 * singoli bottoni
	 * 
	 * @param btnList
	 * @return
	 */
	public String getButtonsClass(ButtonList btnList) {
		// Accumulates space-terminated classes that the vertical and fill branches then extend.
		// For example, a vertical list with round buttons and no text gives "ui-button-icon-only
		// -telbetix-width100p-round -telbetix-vert_lay".
		String cssClassToReturn = "";
		if (!btnList.isShowText()) {
			cssClassToReturn += "ui-button-icon-only ";
		}

		if (btnList.isHint()) {
			cssClassToReturn += "with-hint ";
		}

		if(btnList.isTransparent()) {
			cssClassToReturn += "transparent ";
		}

		// Vertical is checked before fill, so a vertical list never receives the ellipse classes.
		if (btnList.isVertical()) { //bottoni verticali
			String fillRounded = (btnList.isRoundButtons()) ? "-telbetix-width100p-round" : "-telbetix-width100p";
				return cssClassToReturn + fillRounded + " -telbetix-vert_lay";
		}

		if (btnList.isFill()) {
			String fillRounded = (btnList.isRoundButtons()) ? "-telbetix-width100p-round" : "-telbetix-width100p";
			if (btnList.isShowIcon()) {
				return cssClassToReturn + fillRounded + " -telbetix-ellipse-icon";
			} else {
				return cssClassToReturn + fillRounded + " -telbetix-ellipse";
			}


		} else {
			return cssClassToReturn;
		}
	}

	public int getColumns(ButtonList btnList) {
		if (null != btnList) {
			// Tells ButtonListUtils whether the session renders in MOBILE mode, which can change
			// the column count.
			return ButtonListUtils.getColumns(btnList, sessionManager.getRenderedMode().equals("MOBILE"));
		}
		return 0;
	}

	public String getDivButtonsClass(ButtonList btnList) {
		if (null != btnList) {
			final String standardClasses = "-telbetix-button_container "
					+ (btnList.isRoundButtons() ? "-telbetix-round-btn " : "");
			if (btnList.isFill()) {
				// The column count becomes a class only for filled lists, e.g. three columns give
				// "colonne-3".
				return standardClasses + "-telbetix-width100p colonne-" + getColumns(btnList);
			} else {
				return standardClasses;
			}
		}
		return "";
	}

	public String getDivFillSpaceStyle(ButtonList btnList) {
		String ris = "";
		boolean vertical = btnList.isVertical();

		// Applies only to horizontal filled lists with at least one button and a positive fill
		// width, e.g. fill width 50 gives "width:50%;".
		if (!vertical && btnList.isFill() && btnList.getButtons().size() > 0) {
			if (btnList.getFillWidth() > 0) {
				ris += "width:" + btnList.getFillWidth() + "%;";
			}
		}
		return ris.trim();
	}

	public String getFillSpaceStyle(ButtonList btnList) {
		String ris = "";
		boolean vertical = btnList.isVertical();
		// Same conditions as getDivFillSpaceStyle, but with a fixed width; otherwise the result is
		// empty.
		if (!vertical && btnList.isFill() && btnList.getButtons().size() > 0) {
			ris += "width:99%";
		}
		return ris.trim();
	}

	public String getButtonCollapsedText(ButtonList btnList) {
		String text = btnList.getButtonCollapsedText();
		// Falls back to the language manager's "WEB.X000" string, with "Menu" passed alongside,
		// when the list sets no collapsed text.
		if (text != null)
			return text;
		else
			return languageManager.getString("WEB.X000", "Menu");
	}

	public String getIconEnumClass(Button button) {
		return IconController.getIconStyleClassFromCanonicalForm(button.getName());
	}

	public String getIconPath(Button button) {

		// Resolves the button name as a JSF resource in the "telbetixImages" library, so it needs
		// an active FacesContext.
		return FacesContext.getCurrentInstance().getApplication().getResourceHandler()
				.createResource(button.getName(), "telbetixImages").getRequestPath();

	}

	/**
	 * Esegue l'evento associato al tipo specificato
	 * 
	 * @param btn
	 * @param btnList
	 */
	public void onClickEvent(Button btn, BasicTelbetixUIComponent btnList) {
		TelbetixObject telbetixObject = btn.getTelbetixObject();
		// Gathers click, dblclick, *ALL and defaultevent dynamisms into one list in that order,
		// each run with the button's object as implicit variables.
		List<Dynamism> dyns = btnList.getDynamisms("click");
		dyns.addAll(btnList.getDynamisms("dblclick"));
		dyns.addAll(btnList.getDynamisms("*ALL"));
		dyns.addAll(btnList.getDynamisms("defaultevent"));
		dyns.forEach(d -> getDynamismManager().execute(d.implicitVariables(telbetixObject)));

		// Only when the list defines none of those dynamisms does a non-blank exec on the button's
		// object run, wrapped in a new Dynamism bound to the list.
		if (dyns.isEmpty()) {
			if (null != telbetixObject.getExec() && !telbetixObject.getExec().trim().isEmpty()) {
				getDynamismManager().execute(new Dynamism(btnList).implicitVariables(telbetixObject)
						.exec(telbetixObject.getExec()));
			}
		}
	}

	public static boolean isUrlOpener(Button btn) {
		// Upper-casing makes the match case-insensitive. Telephone and mail URLs are excluded, so
		// e.g. "J1;URL;MAILTO:x" goes through onClickEvent instead.
		String exec = btn.getExec().toUpperCase();
		return (exec.contains("J1;URL") || exec.contains("J1;POS")) && 
			!exec.contains("J1;URL;TEL:") && 
			!exec.contains("J1;URL;MAILTO:");
	}

	public static String getUrlToOpen(Button btn) {
		String urlToOpen = "";
		
		FUNParser funParser = new FUNParser();
		// Only the first parsed object is used. URL and any other parameter return its code, POS
		// builds a Google Maps query from it, and a null object yields an empty string.
		TelbetixObject so = funParser.parse(btn.getExec()).getTelbetixObjs(0);
		if(null != so) {
			switch (so.getParametro()) {
				case "URL":
					urlToOpen = so.getCodice();
					break;
				case "POS":
					urlToOpen = "http://maps.google.com/?q=" + so.getCodice();
					break;
				default:
					urlToOpen = so.getCodice();
					break;
			}
		}
		return urlToOpen;
	}

	/**
	 * Determina il title del bottone (hint o tooltip)
	 *
	 * @param btnList
	 * @param btn
	 * @return
	 */
	public String getButtonTitle(ButtonList btnList, Button btn) {
		// Hint mode shows the description; otherwise dev mode shows the raw exec, and normal mode
		// gives no title.
		if (btnList.isHint()) {
			return btn.getDesc();
		} else if (sessionManager.isDevModeEnabled()) {
			return btn.getExec();
		} else {
			return "";
		}
	}

	public String getButtonStyle(ButtonList btnList) {
		if(null == btnList) {
			return null;
		}
		// Returns null when the border-color attribute is absent or empty, leaving the button
		// without an inline style.
		if(btnList.existsAndNotEmptyAttr(SetupFieldType.BTN_BORDERCOLOR)) {
			String borderColor = FontColor.getColorFromValue(btnList.getResolvedAttrValue(SetupFieldType.BTN_BORDERCOLOR));
			return "border-color: " + borderColor + ";";
		}
		return null;
	}
	
	public String getCompleteButtonStyle(ButtonList btnList) {
		if(null == btnList) {
			return null;
		}
		String btnstyle = "";
		if(btnList.existsAndNotEmptyAttr(SetupFieldType.BTN_BORDERCOLOR)) {
			String borderColor = FontColor.getColorFromValue(btnList.getResolvedAttrValue(SetupFieldType.BTN_BORDERCOLOR));
			btnstyle = "border-color: " + borderColor + ";";
		}
		// Places the converted button style first, then the border-color declaration after a
		// space.
		btnstyle =  telbeTixStyleToCSS.toCSSString(btnList.getButtonStyle()) + " " + btnstyle;
		return btnstyle;
	}

	public void onKetchupBtnClicked() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext()
				.getRequestParameterMap();
		String key = parameters.get("key");
		String index = parameters.get("index");
		// Nothing happens unless both key and index are present.
		if (key != null && index != null) {
			ButtonList comp = (ButtonList) getComponentManager().getIdentifiableComponentByKey(key);
			KetchupUtils.addKupEventLog(comp, parameters);
			String subIndex = parameters.get("subIndex");
			int i = Integer.valueOf(index);
			int subi = Integer.valueOf(subIndex);
			Button btn;

			// A collapsed list addresses buttons by subIndex alone. An expanded list uses index
			// for the top-level button, and a subIndex of 0 or more picks its child, e.g. index 2
			// with subIndex 0 selects the first child of the third button.
			if (comp.isCollapsed()) {
				btn = comp.getButtons().get(subi);
			} else {
				btn = comp.getButtons().get(i);
				if (subi > -1) {
					btn = btn.getChildren().get(subi);
				}
			}

			// URL-opening execs fire a LINK-type OpenURLEvent and skip the dynamisms entirely.
			if(isUrlOpener(btn)) {      
				OpenURLEvent event = new OpenURLEvent();
				event.setType(OpenURLEvent.OpenType.LINK);
				event.setUrl(getUrlToOpen(btn));
				openEvent.fire(event);
			}
			else {
				onClickEvent(btn, comp);
			}
			
		}
	}

	/**
	 * Maps recognized whitespace-separated style classes, ignoring case, to kup classes, e.g.
	 * "-UP-BTN-Danger -up-btn-big" gives "kup-danger kup-large". Unrecognized classes are dropped,
	 * and a null or blank style class gives an empty string.
	 */
	public String getKupBtnClasses(ButtonList b) {
		List<String> kupClasses = new ArrayList<String>();
		if (b.getStyleClass() != null && !b.getStyleClass().trim().isEmpty()) {
			String[] classes = b.getStyleClass().split("\\s+");
			for (String c : classes) {
				if (c.equalsIgnoreCase("-UP-BTN-Danger")) {
					kupClasses.add("kup-danger");
				}
				if (c.equalsIgnoreCase("-UP-BTN-Info")) {
					kupClasses.add("kup-info");
				}
				if (c.equalsIgnoreCase("-UP-BTN-Warning")) {
					kupClasses.add("kup-warning");
				}
				if (c.equalsIgnoreCase("-UP-BTN-big")) {
					kupClasses.add("kup-large");
				}
			}
		}

		return kupClasses.stream().collect(Collectors.joining(" "));
	}

}
