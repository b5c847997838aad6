package it.zenviro.comp.ifl;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import javax.inject.Qualifier;

/**
 * Qualifies the event fired with the component that becomes active again (when a dialog or panel
 * goes back or closes), so that the FUNs queued by the fun launchers (IFL) go on running.
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD, ElementType.PARAMETER, ElementType.TYPE })
public @interface IflFunExec {
}
