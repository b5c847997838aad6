package com.telbetix.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.application.Resource;
import javax.faces.application.ResourceHandler;
import javax.faces.application.ResourceHandlerWrapper;
import javax.faces.context.ExternalContext;
import javax.faces.context.FacesContext;

/**
 * Serves the telbetixIcons and telbetixImages libraries with TelbetixObjectResource and passes every other
 * library to the wrapped handler.
 */
public class TelbetixObjectResourceHandler extends ResourceHandlerWrapper {
    public static final String TELBETIX_ICONS_LIBRARY_NAME = "telbetixIcons";
    public static final String TELBETIX_IMAGES_LIBRARY_NAME = "telbetixImages";

    private final ResourceHandler wrapped;

    public TelbetixObjectResourceHandler(ResourceHandler wrapped) {
        this.wrapped = wrapped;
    }

    /* We override this method to set the correct contentType of the resource */
    @Override
    public Resource createResource(String resourceName, String libraryName, String contentType) {
        // The name is URL-encoded as UTF-8, so "a b/c" becomes "a+b%2Fc". If encoding throws, the
        // resource is returned without a name.
        if(TELBETIX_ICONS_LIBRARY_NAME.equals(libraryName) || TELBETIX_IMAGES_LIBRARY_NAME.equals(libraryName)) {
            Resource resource = new TelbetixObjectResource();
            resource.setLibraryName(libraryName);
            try {
                resource.setResourceName(URLEncoder.encode(resourceName, StandardCharsets.UTF_8.name()));
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger(TelbetixObjectResourceHandler.class.getName()).log(Level.SEVERE, null, ex);
            } 
            //FIXME set TN2 in database
            //FIXME set icons in database
            if(TELBETIX_ICONS_LIBRARY_NAME.equals(libraryName)) {
                // Both custom libraries are typed as PNG, and the contentType argument is ignored
                // for them.
                resource.setContentType("image/png");
            }
            if(TELBETIX_IMAGES_LIBRARY_NAME.equals(libraryName)) {
                resource.setContentType("image/png");
            }
            return resource;
        } else {
            // For other libraries, the two-argument delegate call drops contentType.
            return getWrapped().createResource(resourceName, libraryName);
        }
    }

    @Override
    public Resource createResource(String resourceName, String libraryName) {
        //Here we simply call the method with 3 arguments (this exploits the previous method override)
        return createResource(resourceName, libraryName, null);
    }

    /**
     * Serves the two libraries itself: their names travel encoded ("%3B" for ";", see
     * TelbetixObjectResource) and the wrapped handler refuses a resource name holding '%'.
     */
    @Override
    public void handleResourceRequest(FacesContext context) throws IOException {
        ExternalContext ec = context.getExternalContext();
        String libraryName = ec.getRequestParameterMap().get("ln");
        String path = ec.getRequestServletPath();
        int end = path.lastIndexOf('.');
        if (!(TELBETIX_ICONS_LIBRARY_NAME.equals(libraryName) || TELBETIX_IMAGES_LIBRARY_NAME.equals(libraryName))
                || !path.startsWith(RESOURCE_IDENTIFIER + "/") || end <= RESOURCE_IDENTIFIER.length()) {
            getWrapped().handleResourceRequest(context);
            return;
        }
        Resource resource = createResource(path.substring(RESOURCE_IDENTIFIER.length() + 1, end), libraryName);
        try (InputStream in = resource.getInputStream()) {
            if (null == in) {
                ec.setResponseStatus(404);
                return;
            }
            ec.setResponseContentType(resource.getContentType());
            resource.getResponseHeaders().forEach(ec::setResponseHeader);
            in.transferTo(ec.getResponseOutputStream());
        }
    }

    @Override
    public ResourceHandler getWrapped() {
        return this.wrapped;
    }

    @Override
    public boolean libraryExists(String libraryName) {
        // The custom libraries are reported as existing even though no files back them.
        return super.libraryExists(libraryName) || TELBETIX_ICONS_LIBRARY_NAME.equals(libraryName) || TELBETIX_IMAGES_LIBRARY_NAME.equals(libraryName);
    }

}
