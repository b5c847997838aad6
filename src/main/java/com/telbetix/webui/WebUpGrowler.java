package com.telbetix.webui;

import com.telbetix.connection.loocupserver.FunRequest;
import com.telbetix.event.DebugMessage;

import it.zenviro.comp.TelbetixUIComponent;

import java.io.Serializable;

import javax.enterprise.event.Observes;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;

/**
 * La seguente classe si occupa della definizione dei growl. Un messaggio
 * viene inviato dal backbean verso la pagina, e può contenere:
 * - delle informazioni riguardanti un componente (debug info)
 * - un messaggio generico (utile per i messaggi di interpreter telbetix)
 */
@ViewScoped
public class WebUpGrowler implements Serializable {	
	private static final long serialVersionUID = 1L;
	/**
	 * All three observers post under this client id, so one growl bound to it shows component
	 * removals, interpreter messages and fun requests together.
	 */
	private static final String DEBUG_MESSAGE_ID="debugMsg";
	@Inject private WebUpController webUpController;
	
	
	/**
	 * Utile per capire quando viene eliminato un componente ( ad esempio in 
	 * seguito ad una lic, o ad un dactui in un deactui. Utile per individuare
	 * i componenti che si susseguono nel bubble. 
	 * Messaggio inviato a causa di un evento di tipo ComponentRemoved fired dal 
	 * backbean verso la pagina.
	 * @param c il componente che è stato eliminato.
	 */
	public void toGrowl(@Observes @ComponentRemoved TelbetixUIComponent c ){		
		// Messages are added only in debug mode; otherwise the event is dropped.
		if (getWebUpController().isDebug()){
			
			// The summary is the tag name and key, and the fun becomes the detail text.
			String comp="Comp:"+ c.getComponentType().getXMLTagName() + " Id:" + c.getKey();
    		String fun=c.getFun();
			// FacesContext.getCurrentInstance() is null outside a JSF request thread, so these
			// events must be fired from one.
			FacesContext context = FacesContext.getCurrentInstance(); 
			context.addMessage(DEBUG_MESSAGE_ID, new FacesMessage(comp, fun));			
		}		
	}

	/**
	 * Utile per avere un messaggio nel growl proveniente dall'interprete 
	 * telbetix
	 */
	void onMessage(@Observes DebugMessage m){
		
		if (getWebUpController() .isDebug()){		
			FacesContext context = FacesContext.getCurrentInstance(); 
			context.addMessage(DEBUG_MESSAGE_ID, new FacesMessage(m.getContext(), m.getMessage()));
		}		
	}
	
	
	/**
	 * Utile per avere un messaggio che riassume le funzioni che vengono eseguite;
	 * esempio di utilizzo : se nella logica di business hai che ti traccia il record
	 *  su database qui hai un puntatore di cosa fa. 
	 */
	public void funRequested(@Observes FunRequest fr){		
		if (getWebUpController() .isDebug()){
			
			FacesContext context = FacesContext.getCurrentInstance(); 
			// Only a summary is given here, with no detail text.
			context.addMessage(DEBUG_MESSAGE_ID, new FacesMessage(fr.getFun()));
		}		
		
	}
	
	WebUpController getWebUpController() {
		return webUpController;
	}
	
	void setWebUpController(WebUpController webUpController) {
		this.webUpController = webUpController;
	}


}
