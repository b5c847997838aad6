/*
 * Wraps a fake ResourceHandler in VersionResourceHandler and checks the request paths it returns.
 * The fake builds the path from the resource name and library, and the wrapper is expected to add
 * a v parameter only for the application's own libraries. The version comes from a
 * WebUPApplication that reflection places in the handler's private applicationManager field, so no
 * container is needed to inject it.
 */
package com.telbetix.webup.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.telbetix.util.WebUPApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Collections;
import java.util.Map;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.context.FacesContext;

import org.junit.jupiter.api.Test;

/**
 * The resources of the web, mobile and shared libraries are requested with the application
 * version, so that a new version is loaded again by the browsers; other resources keep their URL.
 */
class VersionResourceHandlerTest {

	@Test
	void resourcesOfTheApplicationLibrariesCarryTheVersion() throws Exception {
		WebUPApplication application = new WebUPApplication();
		application.setVersion("1.2-SNAPSHOT");
		application.setBuildTimestamp("123");
		VersionResourceHandler handler = new VersionResourceHandler(new Found());
		// The field name must match the declaration in VersionResourceHandler. If it is renamed
		// there, this line fails with NoSuchFieldException.
		Field field = VersionResourceHandler.class.getDeclaredField("applicationManager");
		field.setAccessible(true);
		field.set(handler, application);

		// The version and the build timestamp are joined by a dash: 1.2-SNAPSHOT and 123 give
		// v=1.2-SNAPSHOT-123.
		assertEquals("/ctx/javax.faces.resource/a.css.jsf?ln=web&v=1.2-SNAPSHOT-123",
				handler.createResource("a.css", "web").getRequestPath());
		assertEquals("/ctx/javax.faces.resource/a.css.jsf?ln=primefaces",
				handler.createResource("a.css", "primefaces").getRequestPath());

		// With an empty version the expected value is v=V, and the build timestamp is not added.
		application.setVersion("");
		assertEquals("/ctx/javax.faces.resource/a.js.jsf?ln=mobile&v=V",
				handler.createResource("a.js", "mobile").getRequestPath());
	}

	/**
	 * A resource handler that finds every resource, at the path that JSF gives it.
	 */
	private static class Found extends ResourceHandler {

		@Override
		public Resource createResource(String resourceName) {
			return createResource(resourceName, null, null);
		}

		@Override
		public Resource createResource(String resourceName, String libraryName) {
			return createResource(resourceName, libraryName, null);
		}

		@Override
		public Resource createResource(String resourceName, String libraryName, String contentType) {
			// Only getRequestPath is read by the test, so the other methods return null, an empty
			// map or false.
			return new Resource() {
				@Override
				public String getRequestPath() {
					// libraryName is joined as it is, so a null library would give ln=null.
					return "/ctx/javax.faces.resource/" + resourceName + ".jsf?ln=" + libraryName;
				}

				@Override
				public InputStream getInputStream() {
					return null;
				}

				@Override
				public Map<String, String> getResponseHeaders() {
					return Collections.emptyMap();
				}

				@Override
				public URL getURL() {
					return null;
				}

				@Override
				public boolean userAgentNeedsUpdate(FacesContext context) {
					return false;
				}
			};
		}

		@Override
		public void handleResourceRequest(FacesContext context) {
		}

		@Override
		public boolean isResourceRequest(FacesContext context) {
			return false;
		}

		@Override
		public boolean libraryExists(String libraryName) {
			// Reports every library as present, so no lookup fails before the wrapper acts.
			return true;
		}

		@Override
		public String getRendererTypeForResourceName(String resourceName) {
			return null;
		}
	}

}
