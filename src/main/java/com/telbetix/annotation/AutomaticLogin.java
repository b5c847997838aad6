/*
 * Declares a JSR-330 qualifier that selects which injectable implementation a field, method or
 * parameter receives.
 */
package com.telbetix.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * Runtime retention lets the injection container read this qualifier reflectively when matching
 * beans.
 */
@Qualifier
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER })
@Retention(RetentionPolicy.RUNTIME)
public @interface AutomaticLogin {
}
