/*
 * Rebuilds an Image component's URI from its object's type, parameter and code, each resolved as
 * an expression first.
 */
package com.telbetix.comp.img.dao;

import com.telbetix.comp.api.AbstractComponentDAO;

import it.zenviro.comp.img.Image;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Default;

@Dependent
@Default
public class ImageDAOTelbetix extends AbstractComponentDAO<Image> implements ImageDAO {

	private static final long serialVersionUID = 1L;

	private final static char sep = ';';

	@Override
	public Image reload(final Image component, final String funToLaunch) {
		if (component.getTelbetixObject() != null)	{
			final String type = resolveExpression(component, component.getTelbetixObject().getTipo());
			final String parameter = resolveExpression(component, component.getTelbetixObject().getParametro());
			final String code = resolveExpression(component, component.getTelbetixObject().getCodice());
			// For example, type A, parameter B and code C give "A;B;C". A component without an
			// object keeps its current URI.
			component.setTelbetixImageURI(type + sep + parameter + sep + code);
		}
		return component;
	}
}
