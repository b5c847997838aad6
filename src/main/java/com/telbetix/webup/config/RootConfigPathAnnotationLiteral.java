/*
 * Provides a runtime instance of the RootConfigPath annotation by extending CDI's
 * AnnotationLiteral, which supplies annotationType, equals and hashCode.
 */
package com.telbetix.webup.config;

import com.telbetix.annotation.RootConfigPath;

import javax.enterprise.util.AnnotationLiteral;

public class RootConfigPathAnnotationLiteral extends AnnotationLiteral<RootConfigPath> {

	private static final long serialVersionUID = 1L;
  
}
