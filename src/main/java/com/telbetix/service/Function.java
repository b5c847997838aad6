package com.telbetix.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A function of a {@link Service}, named by the method of the FUNs it answers (e.g. "LIS.ALL"); without a name it answers every method for the type it returns.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Function {

	/**
	 * Empty means no name. The discovery table shows an empty function and sorts it before the
	 * named ones.
	 */
	String value() default "";
}
