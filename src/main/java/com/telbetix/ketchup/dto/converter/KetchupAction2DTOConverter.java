package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.mat.KetchupActionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;
import com.telbetix.ketchup.utils.KetchupIconUtils;

import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Turns an entry of a row menu into a row action: its text, its icon and its object.
 */
public class KetchupAction2DTOConverter {

	/**
	 * options is read only when the node has a user object, so a null options works for nodes
	 * without one.
	 */
	public KetchupActionDTO convert(TelbetixTreeNode node, KetchupOptions options) {
		KetchupActionDTO dto = new KetchupActionDTO();
		dto.setText(node.getTesto());
		// Without a user object the action keeps only its text, and icon and obj stay null.
		if (node.getUserObject() != null) {
			// Only the "icon" entry of the returned settings is used.
			dto.setIcon(KetchupIconUtils.getIconSettings(node.getUserObject(), options.getContextRoot(), false, false)
					.get("icon"));
			dto.setObj(new KetchupObjectDTO(node.getUserObject()));
		}
		return dto;
	}

}
