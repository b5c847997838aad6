/*
 * JPA entity for one menu entry stored as a nested-set tree node. The left, right, level and root
 * values are marked with the nested-set library's column annotations and exposed through NodeInfo.
 * This lets JpaNestedSetManager build and reshape the tree from them. Those columns are not
 * updatable, so merging an item changes its name but never its position. The id mapping is
 * declared here on overridden accessors, while the value itself is stored by the superclass.
 */
package it.zenviro.webapp.menu.model;

import it.zenviro.webapp.model.ASEIdentifiedByLong;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import org.zennedex.jpa.nestedset.NodeInfo;
import org.zennedex.jpa.nestedset.annotations.LeftColumn;
import org.zennedex.jpa.nestedset.annotations.LevelColumn;
import org.zennedex.jpa.nestedset.annotations.RightColumn;
import org.zennedex.jpa.nestedset.annotations.RootColumn;

@Entity
@Access(value = AccessType.PROPERTY)
public class MenuItem extends ASEIdentifiedByLong implements NodeInfo {

	private static final long serialVersionUID = 1L;

	private String name;

	@LeftColumn
	private int leftValue;
	@RightColumn
	private int rightValue;
	@LevelColumn
	private int level;
	/**
	 * Starts at 0 rather than null, so a new item always reports a root value.
	 */
	@RootColumn
	private Long rootValue = 0L;

	/**
	 * Overridden only to carry the id mapping, since the entity uses property access; storage
	 * stays in the superclass.
	 */
	@SuppressWarnings("hiding")
	@Override
	@Id
	@Column(name = "ID")
	@GeneratedValue(strategy = GenerationType.TABLE, generator = "MENUITEM")
	public Long getId() {
		return super.getId();
	}

	@SuppressWarnings("hiding")
	@Override
	public void setId(Long id) {
		super.setId(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * With updatable false, an update never writes LFT, so changing this value on a managed item
	 * has no effect in the database.
	 */
	@Column(name = "LFT", updatable = false)
	@Override
	public int getLeftValue() {
		return leftValue;
	}

	@Column(name = "RGT", updatable = false)
	@Override
	public int getRightValue() {
		return rightValue;
	}

	@Column(name = "LEVEL", updatable = false)
	@Override
	public int getLevel() {
		return level;
	}

	@Override
	public void setLeftValue(int value) {
		this.leftValue = value;
	}

	@Override
	public void setRightValue(int value) {
		this.rightValue = value;
	}

	@Override
	public void setLevel(int level) {
		this.level = level;
	}

	/**
	 * Like the other tree columns, ROOTID is written on insert but never on update.
	 */
	@Column(name = "ROOTID", updatable = false)
	@Override
	public Long getRootValue() {
		return rootValue;
	}

	@Override
	public void setRootValue(Long value) {
		this.rootValue = value;
	}

	@Override
	public String toString() {
		// For id 5 named Home this gives "[MenuItem: id=5, name=Home-" followed by the superclass
		// text and "]".
		return ("[" + MenuItem.class.getSimpleName() + ": " + "id=" + getId() + ", name=" + getName() + "-"
				+ super.toString() + "]");
	}

}
