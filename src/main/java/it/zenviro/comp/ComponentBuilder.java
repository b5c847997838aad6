package it.zenviro.comp;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;

import javax.enterprise.context.Dependent;

/**
 * Builds new, empty components of a given type, each with a new key; the DAOs and the readers of
 * the scheda fill them afterwards.
 */
@Dependent
public class ComponentBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * @param type the class of the component, which must have a public constructor without
	 *             arguments
	 * @return a new component of that class
	 */
	public <T extends TelbetixUIComponent> T buildComponent(Class<T> type) {
		try {
			// A constructor that is not accessible fails with IllegalAccessException and is
			// reported as an illegal argument.
			return type.getDeclaredConstructor().newInstance();
		} catch (InstantiationException | IllegalAccessException | NoSuchMethodException e) {
			throw new IllegalArgumentException("Cannot build a component of type " + type.getName(), e);
		} catch (InvocationTargetException e) {
			// The cause is what the constructor itself threw; passing it on, not the reflective
			// wrapper, keeps the real failure at the top of the trace.
			throw new IllegalStateException("Building a component of type " + type.getName() + " failed", e.getCause());
		}
	}
}
