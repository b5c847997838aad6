/*
 * Converts a tree by recursing through convertNode, which copies each node's text and object and
 * appends its converted children in order; only the public convert adds the messages, so they sit
 * on the root DTO alone.
 */
package com.telbetix.service.dto.converter;

import com.telbetix.service.dto.tree.TelbetixTreeNodeDTO;

import it.zenviro.transformer.tree.TelbetixTreeNode;

/**
 * Maps a tree node and, recursively, its children to DTOs; the root also carries the messages.
 */
public class TelbetixTreeNode2DTOConverter extends Telbetix2DTOConverter {

	private final TelbetixObject2DTOConverter objectConverter = new TelbetixObject2DTOConverter();

	public TelbetixTreeNodeDTO convert(TelbetixTreeNode node) {
		TelbetixTreeNodeDTO dto = convertNode(node);
		dto.setMessages(convertMessages(node.getMessages()));
		return dto;
	}

	private TelbetixTreeNodeDTO convertNode(TelbetixTreeNode node) {
		TelbetixTreeNodeDTO dto = new TelbetixTreeNodeDTO();
		dto.setText(node.getText());
		dto.setObj(objectConverter.convert(node.getContent()));
		// Recursion depth follows the depth of the tree.
		for (TelbetixTreeNode child : node.getChildren()) {
			dto.getChildren().add(convertNode(child));
		}
		return dto;
	}

}
