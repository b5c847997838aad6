/*
 * Creates SVF components and fills them from a TelbetixSVF fetched through the service gateway for
 * a fun.
 */
package com.telbetix.comp.svf.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.event.SVFEvent;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.svf.SVF;
import it.zenviro.transformer.svf.TelbetixSVF;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.inject.Inject;

public class SVFDAOTelbetix extends AbstractComponentDAO<SVF> implements SVFDAO {

	private static final long serialVersionUID = 1L;

	@Inject
	private Event<SVFEvent> svfEventEmitter;

	@Override
	public SVF buildComponent(String fun) {
		SVF svf = new SVF();
		svf.setKey(TelbetixID.nextUUID());
		svf.setFun(fun);
		return svf;
	}

	public Event<SVFEvent> getSvfEventEmitter() {
		return svfEventEmitter;
	}

	public void setSvfEventEmitter(Event<SVFEvent> svfEventEmitter) {
		this.svfEventEmitter = svfEventEmitter;
	}

	/**
	 * Copies the fetched object, its debug info and its setup onto the component, fires an
	 * SVFEvent carrying it to any CDI observers, then sends its messages; reload delegates here
	 * for every fun, blank or not.
	 */
	private SVF loadContent(SVF svf, String funToLaunch){
		TelbetixSVF telbetixSVF = getTelbetixServiceGateway().get(TelbetixSVF.class, funToLaunch);
		
		svf.setData(telbetixSVF);
		svf.setDebugInfo(telbetixSVF.getDebugInfo());
		svf.setSetup(telbetixSVF.getSetup());
		
		SVFEvent event = new SVFEvent();
		event.setSVF(svf);
		getSvfEventEmitter().fire(event);

		sendMessages(svf);
		
		return svf;
	}


	@Override
	public SVF reload(SVF component, String funToLaunch, Webup webup) {
		return loadContent(component, funToLaunch);
	}
}
