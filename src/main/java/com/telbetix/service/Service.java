package com.telbetix.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A class of services that the program answers itself, named by the service of the FUNs it answers (e.g. "JB_00_07"); without a name it is the default service, which passes the FUNs to the provider.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {

	/**
	 * Services are listed ordered by this name, so the default service comes first.
	 */
	String value() default "";
}
