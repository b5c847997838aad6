/*
 * Wraps a list of images under a fixed id. The constructor creates an empty configuration, so
 * getConfig is not null until replaced, while data stays null until set.
 */
package com.telbetix.ketchup.dto.comp.imagesList;

import com.telbetix.ketchup.dto.comp.tre.KetchupTreeNodeDTO;

import java.io.Serializable;
import java.util.List;

/**
 * A list of images: configuration and nodes.
 */
public class KetchupImagesListDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KetchupImagesListConfigDTO config;
	/**
	 * The images are carried as tree nodes, so each one can also hold children, cells and style.
	 */
	private List<KetchupTreeNodeDTO> data;

	public KetchupImagesListDTO(String id) {
		this.id = id;
		this.config = new KetchupImagesListConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupImagesListConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupImagesListConfigDTO config) {
		this.config = config;
	}

	public List<KetchupTreeNodeDTO> getData() {
		return data;
	}

	public void setData(List<KetchupTreeNodeDTO> data) {
		this.data = data;
	}

}
