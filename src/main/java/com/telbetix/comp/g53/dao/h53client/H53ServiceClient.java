/*
 * Fetches a report file for a function string from a remote service over JAX-RS.
 * getTelbetixG53ReportDataFile targets the RDS printing endpoint when it is configured and
 * non-blank, and otherwise the H53 endpoint. It then sends either a GET print request or a PUT
 * upload with a JSON payload. download streams the response body into a temporary file named after
 * the Content-Disposition filename. The current session supplies the session code, provider URL
 * and user for each request, and a new client is created for each call and closed in finally.
 */
package com.telbetix.comp.g53.dao.h53client;

import com.telbetix.annotation.H53ServiceEndpoint;
import com.telbetix.annotation.RdsPrintingServiceEndpoint;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.util.rds_print_svc.ServiceClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.mail.internet.ContentDisposition;
import javax.mail.internet.ParseException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class H53ServiceClient {
	
	private final static Logger LOGGER = LoggerFactory.getLogger(H53ServiceClient.class);

	/**
	 * These are looked up through Instance when used rather than fixed when the client is
	 * injected.
	 */
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;

	@Inject
	@H53ServiceEndpoint
	private Instance<String> serviceEndpointConfig;

	@Inject
	@RdsPrintingServiceEndpoint
	private Instance<String> rdsPrintingServiceEndpointConfig;

	public File getTelbetixG53ReportDataFile( String fun, Locale locale) {
		Client client =	ClientBuilder
				.newBuilder()
				.build();

		try {
			WebTarget target = client.target(serviceEndpointConfig.get());

			// The RDS printing service, when configured, takes precedence over the H53 service
			if(getRdsPrintingServiceEndpointConfig() != null) {
				target = client.target(getRdsPrintingServiceEndpointConfig());
			}
			String token = getLoocupSession().getSessionCode();

			// The same config check picks the protocol: no RDS endpoint means a GET print request
			// to H53; otherwise a PUT upload to RDS, which is also given the H53 URL in a header.
			Response response = getRdsPrintingServiceEndpointConfig() == null ? print(target, token, fun, locale) : printWithRdsPrintingService(target, token, fun, locale);  
			return download(response);
		} finally {
			client.close();
		}
	}
	
	/**
	 * Uses the JVM default locale, which is sent as the languageTag header.
	 */
	public File getTelbetixG53ReportDataFile( String fun) {
		return getTelbetixG53ReportDataFile(fun, Locale.getDefault());
	}

	private LoocupSession getLoocupSession() {
		// Throws when the session instance or its value is unavailable, so no request is built
		// without a session.
		if(loocupSessionInstance != null && loocupSessionInstance.get() != null) {
			return loocupSessionInstance.get();
		}
		throw new RuntimeException("Ops!!! I can't find LoocupSession instance");
	}

	private String getRdsPrintingServiceEndpointConfig() {
		// Returns the trimmed endpoint, or null when it is unset, null or blank. For example, a
		// whitespace-only value gives null, so the H53 service is used.
		return rdsPrintingServiceEndpointConfig != null && rdsPrintingServiceEndpointConfig.get() != null && !rdsPrintingServiceEndpointConfig.get().trim().isEmpty() ? rdsPrintingServiceEndpointConfig.get().trim() : null;
	}

	private File download(Response response) {
		File tmp = null;
		try (InputStream in = response.readEntity(InputStream.class)) {
			// The filename from the header is split at its last dot. For example, "report.v2.pdf"
			// gives the prefix "report.v2" and the suffix "pdf", so the temp file is named
			// report.v2.<random>.pdf.
			ContentDisposition cd = new ContentDisposition(response.getHeaderString("Content-Disposition"));
			String fileName = cd.getParameter("filename");
			String pref = fileName.substring(0, fileName.lastIndexOf("."));
			String suff = fileName.substring(fileName.lastIndexOf(".")+1);

			tmp = File.createTempFile(pref + ".", "." + suff);
			// The temp file is removed when the JVM exits; until then the caller owns it.
			tmp.deleteOnExit();
			int readed = 0;
			byte[] buff = new byte[1024000];
			try (OutputStream out = new FileOutputStream(tmp)) {
				// The body is copied in buffer-sized chunks until read returns -1.
				while ((readed = in.read(buff)) != -1) {
					out.write(buff, 0, readed);
				}
			}
			return tmp;
		} catch (IOException | ParseException e) {
			// On an IO or header-parse failure, the partial temp file is deleted, the error is
			// logged and it is rethrown wrapped in DownloadRequestException.
			if(tmp != null)
				tmp.delete();
			LOGGER.error(null, e);
			throw new DownloadRequestException(e);
		}
	}

	private Response print(WebTarget target, String token, String fun, Locale locale) {
		// The function goes through a URI template, so resolveTemplate encodes it as a query
		// value.
		Invocation.Builder builder = target
				.path("print")
				.queryParam("fun", "{fun}")
				.resolveTemplate("fun", fun)
				.request()
				.header("sessionId", token)
				.header("funProviderUrl", getLoocupSession().getTelbetixProvider())
				.header("languageTag", locale.toLanguageTag());
		Response g53Response = builder.get();
		// The response is returned only on status 200. Any other status raises
		// PrintRequestException with the status info and code.
		if(g53Response.getStatusInfo().getStatusCode() == Response.Status.OK.getStatusCode()) {
			return  g53Response;
		}
		throw new PrintRequestException(MessageFormat.format("Remote error: {0} ({1})", g53Response.getStatusInfo(), g53Response.getStatus()));
	}

	private Response printWithRdsPrintingService(WebTarget target, String token, String fun, Locale locale) {
		// The upload asks for raw bytes and a Content-Disposition header, and download needs that
		// header to name the file.
		Invocation.Builder builder = target
				.path("upload")
				.queryParam("returnType", "bytes")
				.queryParam("addContentDisposition", "")
				.request()
				.header("sessionId", token)
				.header("funProviderUrl", getLoocupSession().getTelbetixProvider())
				.header("h53ServiceUrl", serviceEndpointConfig.get())
				.header("languageTag", locale.toLanguageTag());
		
		Response rdsResponse = builder.put(Entity.entity(getPayload(fun), "application/json"));
		if(rdsResponse.getStatusInfo().getStatusCode() == Response.Status.OK.getStatusCode()) {
			return  rdsResponse;
		}
		throw new PrintRequestException(MessageFormat.format("Remote error: {0} ({1})", rdsResponse.getStatusInfo(), rdsResponse.getStatus()));
	}

	private ServiceClient.Payload getPayload(String fun) {
		try {

			ServiceClient.Payload payLoad = new ServiceClient.Payload();
			// The function text is UTF-8 encoded and then Base64 encoded, so any characters
			// survive inside the JSON body.
			payLoad.setContent(Base64.getEncoder().encodeToString(fun.getBytes("utf-8")));
			payLoad.setDescription("Stampa h53");
			// The name carries a timestamp to the second, in the form
			// STAMPA-H53.<yyyyMMddHHmmss>.H53.
			payLoad.setName("STAMPA-H53."+new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())+".H53");
			// Uses the application user's code when an application user is present, and otherwise
			// the AS400 user from the session.
			String user = null != getLoocupSession().getUserApp()? getLoocupSession().getUserApp().getCodice() : getLoocupSession().getUserAS400();
			payLoad.setUser(user);

			return payLoad;
		} catch (UnsupportedEncodingException e) {
			//Should never appen because UTF-8 default encoding is required
			throw new RuntimeException(e);
		}

	}
}
