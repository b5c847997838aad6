/*
 * A tree node that adds the box layout of its card and a staff flag. It inherits value, cells and
 * children from KetchupTreeNodeDTO.
 */
package com.telbetix.ketchup.dto.comp.ogn;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

/**
 * A node of an organigram, with the box layout of its card.
 */
public class KetchupFamilyTreeNodeDTO extends KetchupTreeNodeDTO {

	private static final long serialVersionUID = 1L;

	private KupBoxLayoutDTO layout;
	/**
	 * A primitive boolean, so it is false unless set.
	 */
	private boolean isStaff;

	public KupBoxLayoutDTO getLayout() {
		return layout;
	}

	public void setLayout(KupBoxLayoutDTO layout) {
		this.layout = layout;
	}

	/**
	 * Named getIsStaff, so under the JavaBeans convention the property reads as "isStaff".
	 */
	public boolean getIsStaff() {
		return isStaff;
	}

	public void setIsStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}

}
