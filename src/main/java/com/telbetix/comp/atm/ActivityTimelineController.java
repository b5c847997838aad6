/*
 * Backs an activity timeline component for its view, turning tree-node events (change, detail
 * click, automatic first or chosen row) into Dynamism objects run by the inherited dynamism
 * manager. Each dynamism gets the affected node's implicit variables before it executes. The
 * graphic methods build display text and inline CSS strings; colors come from the node's own style
 * first, then from the timeline's ATM_BG_COLOR attribute, else an empty string.
 */
package com.telbetix.comp.atm;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.webui.css.CSSStyleClassGenerator;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.atm.ActivityTimeline;
import it.zenviro.dyn.Dynamism;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;
import it.zenviro.util.TelbetixUtils;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

@Named("atmController")
@RequestScoped
public class ActivityTimelineController extends ComponentController {

	@Inject
	private TelbetixObjectFormatter formatter;

	@Inject
	private WebUPConfig webUPConfig;

	/*
	 * Event section
	 */
	private static Dynamism addVariablesToDyn(Dynamism d, TelbetixTreeNode n) {
		d.implicitVariables(n);
		return d;
	}

	/**
	 * Runs every "change" and "*ALL" dynamism with the node's implicit variables attached.
	 */
	public void onChange(ActivityTimeline atm, TelbetixTreeNode n) {
		List<Dynamism> dyns = atm.getDynamisms("change");
		dyns.addAll(atm.getDynamisms("*ALL"));
		dyns.stream().map(d -> {
			return addVariablesToDyn(d, n);
		}).forEach(d -> {
			getDynamismManager().execute(d);
		});
		// The node's own exec string is used only when no change or *ALL dynamism is configured,
		// so any configured dynamism makes it be ignored.
		if (dyns.isEmpty() && (n.getUserObject().getExec() != null)) {
			Dynamism d = new Dynamism(atm).exec(n.getUserObject().getExec()).implicitVariables(n);
			getDynamismManager().execute(d);
		}

	}

	/**
	 * Does nothing when there is no root or the root has no children; sel-first takes precedence
	 * over select-row.
	 */
	public void executeAutomaticDinamism(ActivityTimeline atm) {
		if (atm.getRoot() == null || atm.getRoot().getChildren().isEmpty()) {
			return;
		}
		if (atm.isSelFirst()) {
			executeAutomaticDinamism(atm, 0);
		} else if (atm.isSelectRow()) {
			// The select-row setting is 1-based, so row 3 selects child index 2; values outside
			// 1 to the child count are skipped.
			int selectRow = atm.getSelectRowAsInteger();
			if (selectRow >= 1 && selectRow <= atm.getRoot().getChildren().size()) {
				executeAutomaticDinamism(atm, selectRow - 1);
			}
		}
	}

	/**
	 * rowNumber is a 0-based child index already range-checked by the public overload; unlike
	 * onChange, there is no fallback to the node's exec string.
	 */
	private void executeAutomaticDinamism(ActivityTimeline atm, int rowNumber) {
		List<Dynamism> dyns = atm.getDynamisms("change");
		dyns.addAll(atm.getDynamisms("*ALL"));
		dyns.forEach(d -> {
			d.implicitVariables(atm.getRoot().getChildren().get(rowNumber));
			getDynamismManager().execute(d);
		});

	}

	/**
	 * A null, empty or whitespace-only exec opens a popup for the node's object instead of running
	 * a dynamism.
	 */
	public void handleDetailClick(ActivityTimeline atm, TelbetixTreeNode n) {
		String exec = n.getUserObject().getExec();
		if (exec == null || exec.trim().isEmpty()) {
			popupRequested(atm, n.getUserObject());
		} else {
			Dynamism d = new Dynamism(atm).implicitVariables(n).exec(exec);
			getDynamismManager().execute(d);
		}
	}

	/**
	 * Builds the identifier from the timeline key and index, e.g. key "T1" and index 4 give
	 * "rc_T1_4".
	 */
	public String getRemoteCommandSecureID(ActivityTimeline atm, int i) {
		return "rc_" + atm.getKey() + "_" + i;
	}

	/*
	 * Graphic section
	 */
	public String getTopRightText(ActivityTimeline atm, TelbetixTreeNode n) {
		if (n.getRow() == null || n.getRow().isEmpty()) {
			return "";
		} else {
			// Each cell must hold a TelbetixObject; formatted values are joined in key order, e.g. "A
			// | B".
			return n.getRow().keySet().stream().map(k -> {
				return (TelbetixObject) n.getRow().get(k);
			}).map(so -> {
				return formatter.format(so, atm.getWebup().getLocale());
			}).collect(Collectors.joining(" | "));
		}
	}

	/**
	 * The fallback color is "#444444" under the dark theme and "#D0D0D0" otherwise, used when the
	 * node style yields no color.
	 */
	public String getEventColor(ActivityTimeline atm, TelbetixTreeNode n) {
		String defaultColor = webUPConfig.isDarkThemeEnabled() ? "#444444" : "#D0D0D0";
		String containerColor = CSSStyleClassGenerator.getColorFromStyle(atm, n.getUserObject().getStyle(),
				defaultColor);
		return containerColor;
	}

	public String getContainerStyle(ActivityTimeline atm) {
		// Produces e.g. "background: <rgb>;" from the resolved attribute, or an empty string when
		// the attribute is absent or empty.
		if (atm.existsAndNotEmptyAttr(SetupFieldType.ATM_BG_COLOR)) {
			return getColorForAttribute("background", TelbetixUtils.getRGB(atm.getResolvedAttrValue(SetupFieldType.ATM_BG_COLOR)));
		} else {
			return "";
		}
	}

	public String getEventThumbStyle(ActivityTimeline atm, TelbetixTreeNode n) {
		// A background color from the node's style wins; the timeline's ATM_BG_COLOR is only the
		// fallback border color.
		String eventColor = CSSStyleClassGenerator.getBackgroundColorFromStyle(atm, n.getUserObject().getStyle());
		if (eventColor != null) {
			return getColorForAttribute("border-color", eventColor);
		} else if (atm.existsAndNotEmptyAttr(SetupFieldType.ATM_BG_COLOR)) {
			return getColorForAttribute("border-color", TelbetixUtils.getRGB(atm.getResolvedAttrValue(SetupFieldType.ATM_BG_COLOR)));
		} else {
			return "";
		}
	}

	public String getEventStyle(ActivityTimeline atm, TelbetixTreeNode n) {
		String eventColor = CSSStyleClassGenerator.getBackgroundColorFromStyle(atm, n.getUserObject().getStyle());
		if (eventColor != null) {
			return getColorForAttribute("background", eventColor);
		} else {
			return "";
		}
	}

	/**
	 * Formats one CSS declaration, e.g. ("border-color", "red") gives "border-color: red;".
	 */
	private static String getColorForAttribute(String attribute, String value) {
		StringBuilder style = new StringBuilder();
		return style.append(attribute).append(": ").append(value).append(";").toString();
	}

}
