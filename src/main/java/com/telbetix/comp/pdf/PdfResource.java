/*
 * Serves a PDF as a JSF resource whose name identifies the document. getInputStream URL-decodes
 * the name twice and asks StreamManager for the stream, passing the gateway given through
 * setTelbetixServiceGateway. getRequestPath builds the URL that requests this resource, encoding
 * the name once. Because userAgentNeedsUpdate is always true, JSF treats the resource as modified
 * on every request.
 */
package com.telbetix.comp.pdf;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.util.StreamManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.context.FacesContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PdfResource extends Resource {

	private static final Logger LOGGER = LoggerFactory.getLogger(PdfResource.class);

	private TelbetixServiceGateway telbetixServiceGateway;
	private LoocupSession loocupSession;

	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	public void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}

	@Override
	public InputStream getInputStream() throws IOException {
		try {
			String name = getResourceName();

			String decodedPdfName = URLDecoder.decode(name, StandardCharsets.UTF_8.name());
			// The second decode turns a twice-encoded name like "a%2520b" into "a%20b" and then "a
			// b".
			decodedPdfName = java.net.URLDecoder.decode(decodedPdfName, StandardCharsets.UTF_8.name()); // double decode

			LOGGER.info("getting PDF for: {}", decodedPdfName);
			
			InputStream is = StreamManager.getStream(getTelbetixServiceGateway(), decodedPdfName);
			LOGGER.info("PDF is ready");
			return is;
		} catch (Exception e) {
			LOGGER.error("Error during getting pdf", e);
			return null;
		}
	}

	@Override
	public Map<String, String> getResponseHeaders() {
		return new HashMap<>();
	}

	@Override
	public String getRequestPath() {
		// With context "/app", name "doc 1.pdf" and library "pdf" the path is
		// "/app/javax.faces.resource/doc+1.pdf.jsf?ln=pdf", since URLEncoder writes a space as
		// "+".
		StringBuilder buf = new StringBuilder(
				FacesContext.getCurrentInstance().getExternalContext().getRequestContextPath());
		buf.append("/javax.faces.resource");
		String path = null;
		try {
			path = buf.append("/").append(URLEncoder.encode(getResourceName(), StandardCharsets.UTF_8.name()))
					.append(".jsf?ln=").append(getLibraryName()).toString();
		} catch (UnsupportedEncodingException ex) {
			// UTF-8 is a standard charset, so this branch is not expected; if reached, the method
			// returns null.
			LOGGER.error(null, ex);
		}
		return path;
	}

	@Override
	public URL getURL() {
		throw new UnsupportedOperationException("Not supported yet.");
	}

	@Override
	public boolean userAgentNeedsUpdate(FacesContext context) {
		return true;
	}

	public LoocupSession getLoocupSession() {
		return loocupSession;
	}

	public void setLoocupSession(LoocupSession loocupSession) {
		this.loocupSession = loocupSession;
	}

}
