/*
 * Converts organigram tree nodes into family-tree node DTOs by reusing the generic tree node
 * conversion of the parent class and then adding organigram data. getKetchupTreeNodeDTOInstance
 * returns the family-tree subtype that the cast after super.convert expects. convertChild routes
 * child nodes back into this convert, so each converted child also gets the staff flag, the box
 * layout and a positional id.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutDTO;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSection2DTOConverter;
import com.telbetix.ketchup.dto.comp.box.layout.KupBoxLayoutSectionDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeNodeDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

public class KetchupFamilyTreeNode2DTOConverter extends KetchupTreeNode2DTOConverter {

	@Inject private KupBoxLayoutSection2DTOConverter layoutSectionConverter;
	
	public KetchupTreeNodeDTO convert(TelbetixTreeNode node, String contextRoot, boolean specificIcons, StylesContainer container, KetchupOptions options, Organigram ogn, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId, boolean isExpanded) {
		KetchupFamilyTreeNodeDTO dto = (KetchupFamilyTreeNodeDTO)super.convert(node, contextRoot, specificIcons, container, options, ogn, isFixedLayout, kupColumns, showIcon, hasRowKey, parentId, isExpanded);

		dto.setIsExpanded(node.isExpanded());
		if (dto.getCells() != null) {
			KetchupCellDTO staff = dto.getCells().get("STAFF");
			if (staff != null) {
				// A node counts as staff only when its STAFF value is "yes" in any letter case or
				// is "1"; any other value gives false.
				dto.setIsStaff(staff.getValue().equalsIgnoreCase("Yes") || staff.getValue().equalsIgnoreCase("1"));
			}
			// The STAFF cell is removed after it is read, so it is not sent on as an ordinary
			// cell; when it is absent, the removal does nothing.
			dto.getCells().remove("STAFF");
		}
		
		dto.setLayout(this.getKupBoxLayoutDTO(ogn, node.getRow()));

		return dto;
	}

	@Override
	protected void setId(KetchupTreeNodeDTO dto, TelbetixTreeNode node, String parentId) {
		// Ids are comma-joined child indexes from the root. A null parentId gives "", parentId ""
		// with index 2 gives "2", and parentId "2" with index 0 gives "2,0".
		if (parentId == null) {
			dto.setId("");
		} else {				
			dto.setId(parentId + (parentId.equals("") ? "" : ",") + node.getParent().getChildren().indexOf(node));
		}	
	}

	@Override
	protected KetchupTreeNodeDTO convertChild(TelbetixTreeNode node, String contextRoot, boolean specificIcons,
			StylesContainer container, KetchupOptions options, BasicTelbetixUIComponent component, boolean isFixedLayout, List<KetchupColumnDTO> kupColumns, boolean showIcon, boolean hasRowKey, String parentId, boolean isExpanded) {
		// The component must be an Organigram, because the cast fails for any other type.
		return this.convert(node, contextRoot, specificIcons, container, options, (Organigram)component, isFixedLayout, kupColumns, showIcon, hasRowKey, parentId, isExpanded);
	}

	@Override
	protected KetchupFamilyTreeNodeDTO getKetchupTreeNodeDTOInstance() {
		return new KetchupFamilyTreeNodeDTO();
	}
	
	/**
	 * Returns null when the organigram has no default layout. If the section converter returns
	 * null, an empty layout DTO is returned instead.
	 */
	private KupBoxLayoutDTO getKupBoxLayoutDTO(Organigram ogn, Row row) {
		NodeLayout<LinkedList<BoxObject>> layout = ogn.getDefaultLayout();
		if (layout != null) {
			KupBoxLayoutDTO layoutDto = new KupBoxLayoutDTO();
			KupBoxLayoutSectionDTO sectionDto = layoutSectionConverter.convertSection(ogn, null, row, layout);
			if (sectionDto!= null) {
				layoutDto.setHorizontal(sectionDto.isHorizontal());
				layoutDto.setSections(sectionDto.getSections());
			}
			return layoutDto;
		} else {
			return null;
		}
	}

	@Override
	protected NodeLayout<LinkedList<BoxObject>> getLayout(BasicTelbetixUIComponent component) {
		return ((Organigram)component).getDefaultLayout();
	}
}
