package com.telbetix.svf;

import com.telbetix.event.SVFEvent;

import it.zenviro.comp.svf.SVF;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Base64;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.event.Observes;

import org.primefaces.context.RequestContext;

/**
 * A managed bean to handle SVF requests
 * 
 */
public class SVFController implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SVFController.class.getName());

	/**
	 * Handle SVF requests launched by the {@link com.telbetix.event.SVFEvent} event
	 * 
	 * @param svfEvent
	 */
	public void observes(@Observes SVFEvent svfEvent) throws UnsupportedEncodingException {
		final SVF svf = svfEvent.getSVF();
		String filename = svf.getAttributeValue("Path");
		LOGGER.log(Level.FINE, "Save file requested for {0}", svf.getAttributeValue("Path"));
		RequestContext rc = RequestContext.getCurrentInstance();		
		// The content travels as Base64 of its UTF-8 bytes, so it can sit inside the single-quoted
		// script string without escaping.
		final String encoded = new String( Base64.getEncoder().encode(svf.getData().getData().getBytes("UTF-8")));
        // A null or blank Path calls saveFile with the data only; otherwise the trimmed, escaped
        // name goes as a second argument.
        if(null == filename || filename.trim().isEmpty()) {
        	rc.execute("electron.saveFile('" + encoded + "')");
        }
        else {
        	// Escape the file name so it stays inside the JavaScript string literal
        	final String safeName = filename.trim().replace("\\", "\\\\").replace("'", "\\'");
        	rc.execute("electron.saveFile('" + encoded + "','" + safeName + "')");
        }
	}
}
