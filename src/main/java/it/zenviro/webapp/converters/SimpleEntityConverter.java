/*
 * Converts between a submitted string and an entity found by its id, and back from an entity to
 * its id string. getAsObject takes the id as the text before the first " - " (for example "42 -
 * Rome" gives "42"). It takes the entity class from the type of the component's "value" expression
 * and looks the entity up through GenericFacade. Lookup failures surface as ConverterException.
 */
package it.zenviro.webapp.converters;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.webapp.model.SimpleEntity;
import it.zenviro.webapp.model.facade.GenericFacade;

import java.io.Serializable;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.convert.Converter;
import javax.faces.convert.ConverterException;
import javax.faces.convert.FacesConverter;
import javax.inject.Inject;

@FacesConverter(value = "simpleEntity")
public class SimpleEntityConverter<T extends SimpleEntity<K>, K extends Comparable<K> & Serializable>
		implements Converter {

	private final static Logger LOGGER = Logger.getLogger(SimpleEntityConverter.class.getName());

	@Inject
	private GenericFacade genericFacade;

	public Object getAsObject(FacesContext context, UIComponent component, String value) {
		LOGGER.fine("Inizio metodo getAsObject for value:" + value);
		// Null, empty or blank input converts to null without a lookup.
		if ((null != value) && (!value.trim().isEmpty())) {
			// the id is the part before " - ", if present
			int index = value.indexOf(" - ");
			// index > 0 means input that starts with " - " keeps the whole string as the id, and
			// input without the separator is used as is.
			String code = index > 0 ? value.substring(0, index) : value;
			if (code == null) {
				return null;
			}
			// The target class is the declared type of the component's "value" binding.
			return getInstance((Class<T>) component.getValueExpression("value").getType(context.getELContext()), code);
		}
		return null;
	}

	public String getAsString(FacesContext context, UIComponent component, Object value) {
		String s = "";
		if (null != value) {
			// A non-null value must be a SimpleEntity, and its id is written with toString; null
			// gives an empty string.
			s = ((SimpleEntity<K>) value).getId().toString();
		}
		return s;
	}

	private T getInstance(Class<T> clazz, String value) {
		T instance = null;
		try {
			instance = GenericFacade.findByIdAsString(clazz, value);
		} catch (Exception exception) {
			exception.printStackTrace();
			// Any lookup failure is printed and rethrown as a ConverterException.
			throw new ConverterException(exception);
		}
		return instance;
	}

	public GenericFacade getGenericFacade() {
		LOGGER.warning("Checking CDI support");
		// When injection left the field null, an instance is created through CDIServiceLocator and
		// stored for later calls.
		if(null==genericFacade) {
			LOGGER.warning("CDI not supported");
			setGenericFacade(CDIServiceLocator.createInstance(GenericFacade.class));
		}
		return genericFacade;
	}

	public void setGenericFacade(GenericFacade genericFacade) {
		this.genericFacade = genericFacade;
	}

}
