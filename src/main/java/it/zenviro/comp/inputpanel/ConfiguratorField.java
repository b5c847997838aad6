package it.zenviro.comp.inputpanel;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.transformer.smeupobj.input.FieldWrapper;
import it.zenviro.transformer.smeupobj.input.InputField;

/**
 * A field wrapper that knows its owning panel, an optional parent configurator field and its own
 * configurator panel.
 */
public class ConfiguratorField extends FieldWrapper {
	private static final long serialVersionUID = 1L;

	/*
	 * Il pannello configuratore di questo Campo Configuratore
	 */
	private final InputPanel father;
	
	//Parent Configuratore Field
	private ConfiguratorField parentConfigurator;
	
	/*
	 * Pannello Configuratore
	 */
	private InputPanel confPanel;

	/*
	 * Componente su cui lavora il configuratore
	 */
	private TelbetixUIComponent comp;
	
	/**
	 * A configurator field that belongs to no panel.
	 */
	public ConfiguratorField(InputField wrapped) {
		this(wrapped, null);
	}


	public ConfiguratorField(InputField wrapped, InputPanel father) {
		super(wrapped);
		// The owning panel is fixed at construction, while the parent and the configurator panel
		// are set later and may stay null.
		this.father = father;
	}

	/**
	 * @return the father
	 */
	public InputPanel getFather() {
		return father;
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
		confPanel = inputPanel;
	}

	/**
	 * @return the component the configurator works on, null when none
	 */
	public TelbetixUIComponent getComp() {
		return comp;
	}

	public void setComp(TelbetixUIComponent comp) {
		this.comp = comp;
	}
}
