/*
 * Implements a JSON editor component whose current mode, switchable modes and toolbar flags are
 * resolved from three sources in turn. A value set on the component wins, then the matching setup
 * attribute, then a fixed default. The four boolean flags all share one rule, so a missing
 * attribute leaves a feature on.
 */
package it.zenviro.comp.json;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupFieldType;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class JSON extends BasicTelbetixUIComponent {
	private static final long serialVersionUID = 1L;
	private String value;
	private String mode;
	private List<String> modes;

	public String getVarValue() {
		// Prefixes the component key, giving each instance a distinct name as long as keys differ.
		return "wJsonEditor_" + this.getKey();
	}
	
	/**
	 * A mode set on the component wins over the "Mode" attribute.
	 */
	public String getMode() {
		if (mode != null)
			return mode;
		if (existsAndNotEmptyAttr(SetupFieldType.JSO_MODE))
			return getResolvedAttrValue(SetupFieldType.JSO_MODE);
		// Fallback when no mode was set and the attribute is absent or empty.
		return "view";
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	/**
	 * @return the modes the user can switch to: those set on the component, otherwise the "Modes"
	 *         attribute split on "|"; empty when neither is set
	 */
	public List<String> getModes() {
		if (modes != null)
			return modes;
		if (existsAndNotEmptyAttr(SetupFieldType.JSO_MODES))
			return Arrays.asList(getResolvedAttrValue(SetupFieldType.JSO_MODES).split("\\|"));
		return Collections.emptyList();
	}

	public void setModes(List<String> modes) {
		this.modes = modes;
	}

	/**
	 * Enabled when the attribute is absent or empty, or equals "Yes" ignoring case; any other
	 * value, such as "No", disables it. The nav bar, status bar and history flags below follow the
	 * same rule.
	 */
	public boolean isSearchEnabled() {
		return !existsAndNotEmptyAttr(SetupFieldType.JSO_SEARCH)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_SEARCH));
	}

	public boolean isNavBarEnabled() {
		return !existsAndNotEmptyAttr(SetupFieldType.JSO_NAV_BAR)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_NAV_BAR));
	}

	public boolean isStaBarEnabled() {
		return !existsAndNotEmptyAttr(SetupFieldType.JSO_STA_BAR)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_STA_BAR));
	}

	public boolean isHistoryEnabled() {
		return !existsAndNotEmptyAttr(SetupFieldType.JSO_HISTORY)
				|| "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.JSO_HISTORY));
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.JSO;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_HTM;
	}
}
