package it.zenviro.cdi.workaround;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.Any;
import javax.enterprise.inject.UnsatisfiedResolutionException;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;
import javax.enterprise.inject.spi.CDI;

/**
 * Gives objects that CDI does not create (converters, static helpers, entities) access to the
 * beans of the container.
 */
public final class CDIServiceLocator {

	/**
	 * No instances. Only the static methods are used.
	 */
	private CDIServiceLocator() {
	}

	/**
	 * @return the BeanManager of the running application
	 */
	public static BeanManager getBeanManager() {
		// CDI.current() is looked up on every call, so the manager belongs to the application that
		// is calling.
		return CDI.current().getBeanManager();
	}

	/**
	 * Returns a contextual reference of the bean of the given class with the given qualifiers.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(Class<T> clazz, Annotation... qualifiers) {
		// The cast is unchecked. The reference is requested for the type clazz.
		return (T) createInstance((Type) clazz, qualifiers);
	}

	/**
	 * Returns a contextual reference of the bean of the given type (for example a parameterized
	 * type taken from a TypeLiteral) with the given qualifiers.
	 *
	 * @throws UnsatisfiedResolutionException when no bean has that type and qualifiers
	 */
	@SuppressWarnings("unchecked")
	public static <T> T createInstance(Type type, Annotation... qualifiers) {
		BeanManager bm = getBeanManager();
		Set<Bean<?>> beans = bm.getBeans(type, qualifiers);
		// The retry with Any happens only when no qualifiers were passed. A call with explicit
		// qualifiers that finds nothing fails without falling back.
		if (beans.isEmpty() && qualifiers.length == 0) {
			// a bean that only carries its own qualifier (e.g. @Component of a DAO)
			beans = bm.getBeans(type, Any.Literal.INSTANCE);
		}
		// resolve gives null for an empty set, which becomes UnsatisfiedResolutionException below.
		// When several beans remain, resolve throws AmbiguousResolutionException.
		Bean<?> bean = bm.resolve(beans);
		if (bean == null) {
			throw new UnsatisfiedResolutionException("No bean of type " + type);
		}
		// Every call makes a new creational context, so a dependent-scoped bean is a new instance
		// on each call.
		CreationalContext<?> ctx = bm.createCreationalContext(bean);
		return (T) bm.getReference(bean, type, ctx);
	}
}
