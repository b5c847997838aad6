/*
 * Wraps a planner under a fixed id: configuration, main data, detail data, and one table for each
 * phase keyed by the phase name. The constructor creates an empty configuration; phases start as
 * an empty map, and main and detail data stay null until set.
 */
package com.telbetix.ketchup.dto.comp.pln;

import com.telbetix.ketchup.dto.table.KetchupTableDTO;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A planner: configuration, data, detail data and the data of each phase.
 */
public class KetchupPlannerDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private KetchupPlannerConfigDTO config;
	private KetchupTableDTO data;
	private KetchupTableDTO detailData;
	/**
	 * A LinkedHashMap, so phases come back in the order they were first added.
	 */
	private Map<String, KetchupTableDTO> phases = new LinkedHashMap<>();

	public KetchupPlannerDTO(String id) {
		this.id = id;
		this.config = new KetchupPlannerConfigDTO();
	}

	public String getId() {
		return id;
	}

	public KetchupPlannerConfigDTO getConfig() {
		return config;
	}

	public void setConfig(KetchupPlannerConfigDTO config) {
		this.config = config;
	}

	public KetchupTableDTO getData() {
		return data;
	}

	public void setData(KetchupTableDTO data) {
		this.data = data;
	}

	public KetchupTableDTO getDetailData() {
		return detailData;
	}

	public void setDetailData(KetchupTableDTO detailData) {
		this.detailData = detailData;
	}

	/**
	 * There is no setter; phases are added only through addPhase.
	 */
	public Map<String, KetchupTableDTO> getPhases() {
		return phases;
	}

	/**
	 * Adding an existing phase replaces its table but keeps its original position. A null phase
	 * key is accepted by LinkedHashMap.
	 */
	public void addPhase(String phase, KetchupTableDTO data) {
		phases.put(phase, data);
	}

}
