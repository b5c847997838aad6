/*
 * Turns an Organigram into a family-tree DTO and returns null for a null organigram. It builds a
 * config from the organigram's flags and custom styles, and converts the visible columns except
 * the staff column. The root node is then converted with the injected node converter, receiving
 * those converted columns. Finally the top-level rows are chosen from the converted root's
 * children.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.KetchupCardDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeDTO;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeDataDTO;
import com.telbetix.ketchup.dto.comp.ogn.KetchupFamilyTreeNodeDTO;
import com.telbetix.ketchup.dto.comp.ogn.KupFamilyTreeConfigDTO;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.style.KupCustomStyleHandler;

import it.zenviro.comp.StylesContainer;
import it.zenviro.comp.organigram.Organigram;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

public class KetchupOgn2DTOConverter {

	/**
	 * Limit on the total node count, root included; above it leaves are stacked even when stacking
	 * was not requested.
	 */
	private static int NO_CONDENSED_NODE_SIZE_LIMIT = 20;

	@Inject
	private KetchupFamilyTreeNode2DTOConverter treeNodeConverter;
	@Inject
	private KupCustomStyleHandler kupCustomStyleHandler;

	public KetchupFamilyTreeDTO convert(Organigram ogn, String contextRoot, KetchupOptions options) {

		if (ogn == null)
			return null;

		KupFamilyTreeConfigDTO config = getConfig(ogn);

		KetchupFamilyTreeDTO fTreeDto = new KetchupFamilyTreeDTO();
		fTreeDto.setConfig(config);

		StylesContainer container = ogn.getStylesContainer();

		KetchupFamilyTreeDataDTO fTreeDataDto = new KetchupFamilyTreeDataDTO();
		fTreeDto.setData(fTreeDataDto);

		// True when a row object is set; it is passed to both column and node conversion.
		boolean hasRowKey = StringUtils.isNotEmpty(ogn.getRowObject());
		boolean isFixedLayout = false;

		// Defaults to the code "STAFF" unless the staff-column attribute exists and is non-empty,
		// in which case its resolved value is used.
		String st = "STAFF";
		if (ogn.existsAndNotEmptyAttr(SetupFieldType.OGN_STAFF_COLUMN))
			st = ogn.getResolvedAttrValue(SetupFieldType.OGN_STAFF_COLUMN);

		final String columnName = st;

		// The staff column is filtered out by code, so it never appears among the tree's columns.
		fTreeDataDto.setColumns(ogn.getVisibleColumnsFromComp() //
				.stream() //
				.filter(c -> !c.getCode().equals(columnName)) //
				.map(c -> KetchupColumn2DTOConverter.convert(ogn, c, null, options, //
						null, true, ogn.getRoot().getExtraColumns(), hasRowKey, false))
				.collect(Collectors.toList()));

		KetchupFamilyTreeNodeDTO root = (KetchupFamilyTreeNodeDTO) getTreeNodeConverter().convert(ogn.getRoot(),
				contextRoot, true, container, options, ogn, isFixedLayout, fTreeDataDto.getColumns(), //
				ogn.isShowIcon(), hasRowKey, null, false);

		// A single child becomes the top row; several children stay under the root node
		ArrayList<KetchupTreeNodeDTO> l = new ArrayList<KetchupTreeNodeDTO>();
		// With no children neither branch runs, and the tree gets an empty row list.
		if (root.getChildren().size() == 1) {
			l.addAll(root.getChildren());
		} else if (root.getChildren().size() > 0) {
			root.setValue("ROOT");
			l.add(root);
		}

		fTreeDataDto.setRows(l);

		return fTreeDto;
	}

	public KetchupFamilyTreeNode2DTOConverter getTreeNodeConverter() {
		return treeNodeConverter;
	}

	private KupFamilyTreeConfigDTO getConfig(Organigram ogn) {

		KupFamilyTreeConfigDTO config = new KupFamilyTreeConfigDTO();
		config.setCollapsible(ogn.isCollapsible());
		config.setAutofitOnLoad(ogn.isAutofit());
		config.setAutofitOnExpand(ogn.isAutofit());

		// countChildren includes the root, so a root with 20 descendants gives 21, which exceeds
		// the limit and turns stacking on.
		config.setStackedLeaves(ogn.isStacked() || countChildren(ogn.getRoot()) > NO_CONDENSED_NODE_SIZE_LIMIT);

		String ancStyle = ogn.getAncestorsStyleClasses();
		if (!StringUtils.isEmpty(ancStyle)) {
			// A custom style is looked up only when the organigram has ancestor style classes, and
			// is set only if the handler returns a non-empty one.
			String customStyle = kupCustomStyleHandler.getCustomStyleByClassesAndComponent(ancStyle, "kup-family-tree");
			if (!StringUtils.isEmpty(customStyle)) {
				config.setCustomStyle(customStyle);
			}
		}
		
		// Card data in the "box" family is added only when a positive layout number is given
		// without a layout name.
		if (ogn.getLayoutNumber() > 0 && (ogn.getLayoutName() == null || ogn.getLayoutName().isEmpty())) {
			KetchupCardDTO cardData = new KetchupCardDTO();
			cardData.setLayoutFamily("box");
			cardData.setLayoutNumber(ogn.getLayoutNumber());
			config.setCardData(cardData);
		}

		return config;
	}

	/**
	 * Counts the node and all its descendants recursively, so a leaf yields 1; recursion depth
	 * equals the tree depth.
	 */
	private int countChildren(TelbetixTreeNode node) {

		int n = 1;
		for (TelbetixTreeNode nd : node.getChildren()) {
			n += countChildren(nd);
		}

		return n;
	}
}
