/*
 * Handles an open action. reload parses the function, takes its first object and fires one event
 * for it. A file-like object fires a download event named by the object's code. Any other object
 * fires an open-URL event, which is a map carrying the code when the parameter is "POS", and
 * otherwise a URL typed by its prefix. The component is returned unchanged.
 */
package com.telbetix.comp.opn.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.event.OpenURLEvent;
import com.telbetix.event.OpenURLEvent.OpenType;

import it.zenviro.comp.opn.OPN;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Default;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
@Default
public class OPNDAOTelbetix extends AbstractComponentDAO<OPN> implements OPNDAO{

	private static final long serialVersionUID = 1L;
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	@Inject
	private Event<OpenURLEvent> openEvent;
	@Inject
	private Event<FileDownloaderEvent> fileEvent;

	/**
	 * Prefixes are tested in order and are case-sensitive, so anything starting with "tel" becomes
	 * TEL and unmatched prefixes become LINK. A null URL leaves the type unset.
	 */
	private static void checkURL(OpenURLEvent event) {
		if (event.getUrl() != null) {
			if (event.getUrl().startsWith("tel"))
				event.setType(OpenType.TEL);
			else if (event.getUrl().startsWith("mailto"))
				event.setType(OpenType.MAIL);
			else if (event.getUrl().startsWith("synch:"))
				event.setType(OpenType.SYNCH);
			else
				event.setType(OpenType.LINK);
		}
	}

	private static void configURLEvent(OpenURLEvent event, TelbetixObject obj) {
		// The comparison is exact, so a null or differently cased parameter takes the URL branch.
		if ("POS".equals(obj.getParametro())) {
			event.setType(OpenType.MAP);
			event.getParams().add(obj.getCodice());
		} else {
			event.setUrl(obj.getCodice());
			checkURL(event);
		}
	}
	
	/**
	 * A null type means no file. The type and parameter are trimmed, and the concatenation check
	 * matches type "J1" with parameter "PATHFILE", and equally type "J1PATH" with parameter
	 * "FILE".
	 */
	public static boolean isFile(TelbetixObject obj) {
		if(obj.getTipo()==null)
			return false;
		String tp = obj.getTipo().trim();
		String pa =obj.getParametro()!=null ? obj.getParametro().trim():"";
		return ("J7".equals(tp) || "J9".equals(tp) || "J1PATHFILE".equals(tp+pa));
	}
	
	@Override
	public OPN buildComponent(String f) {
		OPN opn=new OPN();
		opn.setFun(f);
		return opn;
	}
	
	private Event<OpenURLEvent> getOpenEvent(){
		return this.openEvent;
	}
	
	/**
	 * Only the function's first object is considered, and when it is null no event fires.
	 */
	private OPN loadOPNContent(OPN OPN, String funToLaunch) {
		FUNParser parser = new FUNParser();
		FUN f = parser.parse(funToLaunch);
		TelbetixObject obj=f.getTelbetixObjs(0);
		if(obj!=null) {
			if(isFile(obj)) {
				FileDownloaderEvent fde=new FileDownloaderEvent();
				fde.setFileName(obj.getCodice());
				fileEvent.fire(fde);
			}else {
				OpenURLEvent event = new OpenURLEvent();
				configURLEvent(event, obj);
				getOpenEvent().fire(event);	
			}
		}
		return OPN;
	}

	/**
	 * Delegates to loadOPNContent, which fires events and returns the same component.
	 */
	@Override
	protected OPN reload(OPN component, String funToLaunch) {
		return loadOPNContent(component, funToLaunch);
	}
}
