/*
 * Routes JSF resource creation by library name. Requests for the library named by
 * EXTERNAL_RESOURCES get a new ExternalResourceProvider carrying the library and resource names.
 * Every other request goes to the wrapped handler. libraryExists also reports that library as
 * present, alongside the libraries the wrapped handler knows.
 */
package com.telbetix.util;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;

    public class ExternalResourceHandler extends ResourceHandlerWrapper {

        /**
         * Receives every request that is not for the external library.
         */
        private final ResourceHandler wrapped;
        private static final String EXTERNAL_RESOURCES = "er";

        public ExternalResourceHandler(ResourceHandler wrapped) {
            this.wrapped = wrapped;
        }

        //<editor-fold defaultstate="collapsed" desc="wrapping">
        @Override
        public Resource createResource(String resourceName, String libraryName) {
            Resource resource = null;
            if (EXTERNAL_RESOURCES.equals(libraryName)) {
                resource = new ExternalResourceProvider();
                resource.setLibraryName(libraryName);
                resource.setResourceName(resourceName);
            } else {
                resource = getWrapped().createResource(resourceName, libraryName);
            }
            return resource;
        }

        @Override
        public ResourceHandler getWrapped() {
            return wrapped;
        }

        @Override
        public boolean libraryExists(String libraryName) {
            // super.libraryExists delegates through getWrapped, so the constant check only adds
            // the external library name to what the wrapped handler reports.
            return super.libraryExists(libraryName) || EXTERNAL_RESOURCES.equals(libraryName);
        }
        //</editor-fold>
    }
