package it.zenviro.data;

import it.zenviro.comp.ComponentType;

import javax.enterprise.util.AnnotationLiteral;

/**
 * Instance of {@link Component} for a given component type, used to select the observers of an event.
 */
public class ComponentAnnotationLiteral extends AnnotationLiteral<Component> implements Component {

	private static final long serialVersionUID = 1L;

	private final ComponentType value;

	/**
	 * Builds the qualifier at runtime for a type known only then, for example when firing an
	 * event.
	 */
	public ComponentAnnotationLiteral(ComponentType value) {
		this.value = value;
	}

	@Override
	public ComponentType value() {
		return value;
	}
}
