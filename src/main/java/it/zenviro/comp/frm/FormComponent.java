package it.zenviro.comp.frm;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.transformer.form.TelbetixFormData;

import java.util.List;

/**
 * Form component: the fields of a record read from a FUN, edited in the page and saved back.
 */
public class FormComponent extends BasicTelbetixUIComponent {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts null and stays so until setData; getData applies no default.
	 */
	private TelbetixFormData data;

	public FormComponent() {
		super();
	}

	public FormComponent(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.FOR;
	}

	@Override
	public List<ComponentType> getViewAs() {
		// The offered views come from the inherited VIEWAS_FORM list.
		return VIEWAS_FORM;
	}

	public TelbetixFormData getData() {
		return data;
	}

	public void setData(TelbetixFormData data) {
		this.data = data;
	}
}
