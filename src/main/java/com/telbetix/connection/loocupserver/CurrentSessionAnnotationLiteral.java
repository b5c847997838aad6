package com.telbetix.connection.loocupserver;

import javax.enterprise.util.AnnotationLiteral;

/**
 * The {@link CurrentSession} qualifier for programmatic lookups of the current
 * {@link LoocupSession}.
 */
public class CurrentSessionAnnotationLiteral extends AnnotationLiteral<CurrentSession> implements CurrentSession {

	/**
	 * The class adds no fields to AnnotationLiteral, so the version stays 1.
	 */
	private static final long serialVersionUID = 1L;

}
