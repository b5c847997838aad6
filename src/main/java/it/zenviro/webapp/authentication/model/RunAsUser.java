/*
 * Declares a CDI qualifier kept at runtime and allowed on methods, parameters and fields, so
 * producers and injection points are matched by it as well as by type.
 */
package it.zenviro.webapp.authentication.model;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD, ElementType.PARAMETER, ElementType.FIELD })
public @interface RunAsUser {
	
}
