/*
 * Finds an entity by its class and a string id without a compile-time link to the entity's facade.
 * The facade class name is built from the entity's simple name plus "Facade" and tried in each
 * listed package. A reference to that facade is then obtained from the CDI BeanManager, and the
 * facade's findByIdAsString does the lookup. When no facade class exists in any package, the
 * result is null and no bean is created.
 */
package it.zenviro.webapp.model.facade;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;

import java.io.Serializable;
import java.lang.annotation.Annotation;
import java.util.logging.Logger;

import javax.enterprise.context.spi.CreationalContext;
import javax.enterprise.inject.spi.Bean;
import javax.enterprise.inject.spi.BeanManager;

public class GenericFacade {

	/**
	 * Tried in this order; the first package holding a matching class wins.
	 */
	private static final String[] ENTITY_FACADE_PACKAGE = new String[] { "it.zenviro.webapp.model.facade", "it.zenviro.webapp.authentication.model.facade" };
	private static final String ENTITY_FACADE_SUFFIX = "Facade";
	private final static Logger LOGGER = Logger.getLogger(GenericFacade.class.getName());

	@SuppressWarnings("unchecked")
	public static <T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> T findByIdAsString(Class<T> clazz, String id) {
		LOGGER.fine("Finding entity of class " + clazz + " with id " + id);
		T entity = null;
		Class<T> facadeClazz = null;
		for (String pkg : ENTITY_FACADE_PACKAGE) {
			try {
				// For an entity Foo, the first class tried is
				// it.zenviro.webapp.model.facade.FooFacade. A class that is not found only logs its
				// message, and the loop goes on to the next package.
				facadeClazz = (Class<T>) Class.forName(pkg + "." + clazz.getSimpleName() + ENTITY_FACADE_SUFFIX);
				// Class.forName either returns a class or throws, so reaching this check means a
				// class was found and the search stops.
				if (null != facadeClazz) {
					break;
				}
			} catch (ClassNotFoundException e) {
				LOGGER.info(e.getMessage());
			}
		}

		if (facadeClazz != null) {
			Facade<T, K> f = createSpecificFacade(facadeClazz);
			entity = f.findByIdAsString(id);
		}
		return entity;
	}

	@SuppressWarnings("unchecked")
	public static <T extends SimpleEntity<K>, K extends Comparable<K> & Serializable> Facade<T, K> createSpecificFacade(Class<T> facadeClazz) {
		BeanManager bm = CDIServiceLocator.getBeanManager();
		// Takes the first bean of that type; if none is registered, next() throws
		// NoSuchElementException.
		Bean<T> bean = (Bean<T>) bm.getBeans(facadeClazz, new Annotation[0]).iterator().next();
		CreationalContext<T> ctx = bm.createCreationalContext(bean);
		// The reference is cast to Facade, so a bean whose class does not implement Facade fails
		// here with ClassCastException.
		return (Facade<T, K>) bm.getReference(bean, facadeClazz, ctx);
	}

}
