package com.telbetix.webup.config;

import com.telbetix.annotation.ExternalResources;

import javax.enterprise.util.AnnotationLiteral;

/**
 * Lets code request the ExternalResources qualifier at runtime, for a programmatic lookup of the
 * external resources map.
 */
public class ExternalResourcesAnnotationLiteral extends AnnotationLiteral<ExternalResources> {

	/**
	 * Required because AnnotationLiteral is Serializable.
	 */
	private static final long serialVersionUID = 1L;

}
