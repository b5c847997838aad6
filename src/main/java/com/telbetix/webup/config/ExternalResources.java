/*
 * CDI qualifier, kept at runtime so the container can read it, for fields, methods and parameters;
 * a marked bean is injected only where it is also requested.
 */
package com.telbetix.webup.config;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
public @interface ExternalResources {
	// empty
}
