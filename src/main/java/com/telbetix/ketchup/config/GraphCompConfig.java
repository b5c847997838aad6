/*
 * Pairs a name and a graphic field component with the view mode used on desktop and the one used
 * on mobile devices. The name and component are fixed at construction, while both view modes can
 * be changed later through their setters; null is accepted everywhere.
 */
package com.telbetix.ketchup.config;

import it.zenviro.transformer.smeupobj.input.GraphComp;

/**
 * The view modes of one graphic component of the fields, on desktop and on mobile devices.
 */
public class GraphCompConfig {

	private String name;
	private GraphComp graphComp;
	private KetchupViewMode viewMode;
	private KetchupViewMode mobileViewMode;

	public GraphCompConfig(String name, GraphComp graphComp, KetchupViewMode viewMode,
			KetchupViewMode mobileViewMode) {
		this.name = name;
		this.graphComp = graphComp;
		this.viewMode = viewMode;
		this.mobileViewMode = mobileViewMode;
	}

	public String getName() {
		return name;
	}

	public GraphComp getGraphComp() {
		return graphComp;
	}

	public KetchupViewMode getViewMode() {
		return viewMode;
	}

	public void setViewMode(KetchupViewMode viewMode) {
		this.viewMode = viewMode;
	}

	public KetchupViewMode getMobileViewMode() {
		return mobileViewMode;
	}

	public void setMobileViewMode(KetchupViewMode mobileViewMode) {
		this.mobileViewMode = mobileViewMode;
	}

}
