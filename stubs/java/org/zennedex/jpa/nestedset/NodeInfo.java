/*
 * Stand-in for the outside JPA nested-set library that no registry serves: a small working
 * replacement holding only what the program calls.
 */
package org.zennedex.jpa.nestedset;

/**
 * An entity stored as a node of a nested-set tree. The fields holding these values carry the
 * {@code LeftColumn}, {@code RightColumn}, {@code LevelColumn} and {@code RootColumn} annotations.
 */
public interface NodeInfo {

	int getLeftValue();

	int getRightValue();

	int getLevel();

	Long getRootValue();

	void setLeftValue(int value);

	void setRightValue(int value);

	void setLevel(int level);

	void setRootValue(Long value);

}
