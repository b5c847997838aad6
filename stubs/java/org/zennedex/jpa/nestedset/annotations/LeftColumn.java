/*
 * Stand-in for the outside JPA nested-set library that no registry serves: a small working
 * replacement holding only what the program calls.
 */
package org.zennedex.jpa.nestedset.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the field of a {@link org.zennedex.jpa.nestedset.NodeInfo} entity that holds the node's
 * left value; its name is the persistent attribute used in the tree queries.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface LeftColumn {

}
