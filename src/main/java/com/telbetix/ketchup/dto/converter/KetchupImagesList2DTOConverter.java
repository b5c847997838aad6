/*
 * Turns an ImageList component into a DTO holding one node DTO for each entry of getNodes, with
 * the node's user object and text, plus a default config. Children of those nodes are not copied.
 */
package com.telbetix.ketchup.dto.converter;

import com.telbetix.ketchup.dto.comp.imagesList.KetchupImagesListConfigDTO;
import com.telbetix.ketchup.dto.comp.imagesList.KetchupImagesListDTO;
import com.telbetix.ketchup.dto.comp.mat.KetchupOptions;
import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;
import com.telbetix.ketchup.dto.table.KetchupObjectDTO;

import it.zenviro.comp.iml.ImageList;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.ArrayList;
import java.util.List;

public class KetchupImagesList2DTOConverter {

	public KetchupImagesListDTO convert(ImageList img, String contextRoot, KetchupOptions options) {
		// A null component yields a null DTO rather than an exception.
		if (img == null) {
			return null;
		}
		KetchupImagesListDTO imagesListDTO = new KetchupImagesListDTO(img.getKey());
		List<KetchupTreeNodeDTO> nodes = new ArrayList<>();
		for (TelbetixTreeNode node : img.getNodes()) {
			KetchupTreeNodeDTO nodeDTO = new KetchupTreeNodeDTO();
			nodeDTO.setObj(new KetchupObjectDTO(node.getUserObject()));
			nodeDTO.setValue(node.getText());
			nodes.add(nodeDTO);
		}
		imagesListDTO.setData(nodes);
		imagesListDTO.setConfig(this.getConfig(img));
		return imagesListDTO;
	}

	private KetchupImagesListConfigDTO getConfig(ImageList img) {
		// The config is always a fresh default, and nothing is read from the component.
		return new KetchupImagesListConfigDTO();
	}
}
