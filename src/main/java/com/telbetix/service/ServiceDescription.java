/*
 * Read at runtime by TelbetixService.getDescription, whose text fills the service description
 * column of each discovered row.
 */
package com.telbetix.service;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The description of a {@link Service}.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ServiceDescription {

	String value();
}
