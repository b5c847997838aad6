/*
 * Walks a NodeLayout tree depth first and builds one section per node, passing the new section
 * down as the parent of its children. A node with children gets nested sections; a leaf gets a
 * content list of the column codes of its box objects. Its style string is split into an ordered
 * name-to-value map.
 */
package com.telbetix.ketchup.dto.comp.box.layout;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Turns the layout of a box row into sections: inner nodes become nested sections, leaves list
 * the columns that they show. The "style" attribute of a node ("name:value;...") becomes the
 * style of its section.
 */
public class KupBoxLayoutSection2DTOConverter {

	/**
	 * A null layout returns null; for a null child this puts a null entry into the parent's
	 * sections list. Recursion depth equals the depth of the layout tree.
	 */
	public KupBoxLayoutSectionDTO convertSection(BasicTelbetixUIComponent comp, KupBoxLayoutSectionDTO parent, Row row,
			NodeLayout<LinkedList<BoxObject>> layout) {
		if (layout == null) {
			return null;
		}
		KupBoxLayoutSectionDTO dto = new KupBoxLayoutSectionDTO();
		dto.setId(layout.getId());
		dto.setHorizontal(layout.isHorizontal());
		dto.setDim(layout.getDim());
		dto.setStyle(toStyleMap(layout.getStyle()));
		// Children win over content, so a node with children never gets a content list even if it
		// also has content.
		if (layout.getHasChildren()) {
			List<KupBoxLayoutSectionDTO> sections = new ArrayList<>();
			for (NodeLayout<LinkedList<BoxObject>> child : layout.getChildren()) {
				sections.add(convertSection(comp, dto, row, child));
			}
			dto.setSections(sections);
		} else if (layout.getContent() != null) {
			List<KupBoxLayoutObjectDTO> content = new ArrayList<>();
			for (BoxObject boxObject : layout.getContent()) {
				// Objects without a column are skipped, so a leaf can end up with an empty content
				// list, which differs from a null one (the leaf had no content at all).
				if (boxObject.getColumn() != null) {
					KupBoxLayoutObjectDTO obj = new KupBoxLayoutObjectDTO();
					obj.setColumn(boxObject.getColumn().getCode());
					content.add(obj);
				}
			}
			dto.setContent(content);
		}
		return dto;
	}

	/**
	 * Example: " color: red ;font-weight:bold;;x" gives {color=red, font-weight=bold}. A repeated
	 * name keeps its first position but takes the last value, and a blank or null style gives null
	 * rather than an empty map.
	 */
	private static Map<String, String> toStyleMap(String style) {
		if (style == null || style.trim().isEmpty()) {
			return null;
		}
		Map<String, String> map = new LinkedHashMap<>();
		for (String declaration : style.split(";")) {
			int colon = declaration.indexOf(':');
			// The check colon > 0 drops declarations with no colon or with an empty name.
			// Splitting at the first colon lets the value itself contain colons, as in
			// "background:url(a:b)".
			if (colon > 0) {
				map.put(declaration.substring(0, colon).trim(), declaration.substring(colon + 1).trim());
			}
		}
		return map;
	}

}
