/*
 * Wraps an input field and adds two links: the input panel that configures it, and an optional
 * parent configurator field. Following the parent links lets configurator fields nest.
 */
package it.zenviro.comp.inputpanel;

import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;

public class ConfiguratorField extends FieldWrapper {

	private static final long serialVersionUID = 1L;
	private InputPanel confPanel;
	/**
	 * Null for a top-level configurator. Setting it to another instance forms a chain that callers
	 * can walk upward.
	 */
	private ConfiguratorField parentConfigurator;

	public ConfiguratorField(InputField wrapped) {
		super(wrapped);
	}
	
	public ConfiguratorField getParentConfigurator() {
		return parentConfigurator;
	}

	public void setParentConfigurator(ConfiguratorField parentConfigurator) {
		this.parentConfigurator = parentConfigurator;
	}

	public InputPanel getConfPanel() {
		return confPanel;
	}

	public void setConfPanel(InputPanel inputPanel) {
		this.confPanel = inputPanel;
	}

}
