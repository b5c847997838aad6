/*
 * Opens a file at a path and wraps it as PrimeFaces streamed content for the page. If the file is
 * missing, the failure is logged at fine level and a localized error is shown on the growl
 * component.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.faces.MessageBundleHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.text.MessageFormat;
import java.util.logging.Logger;

import javax.enterprise.context.ApplicationScoped;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.inject.Inject;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

/**
 * Bean application scoped per la visualizzazione di pdf.
 *
 */

@ApplicationScoped
public class FileDownloadController implements Serializable {

	/**
	 * Serial Version UID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Only fine level is used, so a missing file leaves no entry at default logging levels.
	 */
	private static final Logger LOGGER = Logger.getLogger(FileDownloadController.class.getName());

	@Inject
	private MessageBundleHelper messageBundleHelper;

	public MessageBundleHelper getMessageBundleHelper() {
		return messageBundleHelper;
	}

	public StreamedContent getStreamedContent(String path) {
		DefaultStreamedContent content = null;
		try {
			File file = new File(path);
			InputStream stream = new FileInputStream(file);
			// The content type is always application/pdf, whatever the file is. The download name
			// is the last segment of the path.
			content = new DefaultStreamedContent(stream, "application/pdf", file.getName());
		} catch (FileNotFoundException e) {
			LOGGER.fine(e.getMessage());
			String messageTemplate = getMessageBundleHelper().get("messages", "fileNotFound");
			// The bundle template fileNotFound gets the path as its {0} argument.
			String message = MessageFormat.format(messageTemplate, path);
			FacesContext.getCurrentInstance()
				.addMessage("growl", new FacesMessage(FacesMessage.SEVERITY_ERROR, message, message));
		}
		// Null when the file was not found, so callers get no content in that case.
		return content;
	}

	public void setMessageBundleHelper(MessageBundleHelper messageBundleHelper) {
		this.messageBundleHelper = messageBundleHelper;
	}

}
