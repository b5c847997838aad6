/*
 * Holds, for one view, the Diesis most recently fired as a CDI event and a flag that tells the
 * page to show it; the observer sets both, and the page reads them through the getters.
 */
package com.telbetix.webui;

import it.zenviro.comp.gui.Diesis;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;

import javax.enterprise.event.Observes;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

@Named
@ViewScoped
public class DiesisController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Diesis diesis;
	
	/**
	 * Stays false until a Diesis event arrives or the setter changes it.
	 */
	private boolean diesisVisible = false;
	
	public void diesisClosed(){
	}
	public void diesisCompleted(){
	}

	public Diesis getDiesis() {
		return diesis;
	}

	/**
	 * The object of the requested diesis, null when none was requested.
	 */
	public TelbetixObject getTelbetixObject() {
		return null == diesis ? null : diesis.getObject();
	}

	public boolean isDiesisVisible() {
		return diesisVisible;
	}

	public void setDiesis(Diesis diesis) {
		this.diesis = diesis;
	}

	public void setDiesisVisible(boolean diesisVisible) {
		this.diesisVisible = diesisVisible;
	}
	
	
	/**
	 * CDI calls this for every fired Diesis, so a later event replaces the earlier one.
	 */
	public void diesisRequested(@Observes Diesis d){
		setDiesisVisible(true);
		setDiesis(d);
	}
	
}
