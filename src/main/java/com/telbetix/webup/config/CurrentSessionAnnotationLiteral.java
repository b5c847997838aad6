/*
 * Instance of the Current qualifier, for use where an annotation value is needed.
 */
package com.telbetix.webup.config;

import com.telbetix.annotation.Current;

import javax.enterprise.util.AnnotationLiteral;

public class CurrentSessionAnnotationLiteral extends AnnotationLiteral<Current> {

	private static final long serialVersionUID = 1L;

}
