package it.zenviro.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URLConnection;
import java.util.logging.Logger;

/**
 * Looks up an icon stream for a type, parameter and code, falling back to more generic lookups
 * when nothing is found.
 */
public abstract class ObjectResourceProvider {

    protected abstract String getDefault();

    public InputStream getResourceInputStream(String tipo, String parametro, String codice) throws  IOException {
        return getURL(tipo, parametro, codice);
    }

    /**
     * The resource of the object that the given type, parameter and code name, null when there is
     * none.
     */
    protected abstract ExtendedResource getSpecificResource(String... params);

    /**
     * The content of the resource that {@link #getSpecificResource(String...)} finds, null when
     * there is none or it cannot be read.
     */
    protected InputStream getResourceUrl(String... args) {
        ExtendedResource resource = getSpecificResource(args);
        if (null == resource || null == resource.getResource()) {
            return null;
        }
        try {
            return resource.getResource().openStream();
        } catch (IOException e) {
            Logger.getLogger(ObjectResourceProvider.class.getName()).warning(e.getMessage());
            return null;
        }
    }

    /**
     * The resource of an object, looked up as {@link #getURL(String, String, String)} does
     * (an OG object with no parameter takes it from its code, "*" stands for "-", and the type and
     * parameter are tried again as an OG object); null when none is found.
     */
    public ExtendedResource getResource(String tipo, String parametro, String codice) {
        if ("OG".equals(tipo) && "".equals(parametro) && null != codice && codice.length() > 2) {
            return getResource("OG", codice.substring(0, 2), codice.substring(2));
        }
        if ("OG".equals(tipo) && "OG".equals(parametro) && "OG".equals(codice)) {
            return getSpecificResource(tipo, parametro, codice);
        }
        String t = (tipo != null) ? tipo.replaceAll("\\*", "\\-") : null;
        String p = (parametro != null) ? parametro.replaceAll("\\*", "\\-") : null;
        String c = (codice != null) ? codice.replaceAll("\\*", "\\-") : null;
        ExtendedResource resource = getSpecificResource(t, p, c);
        return null != resource ? resource : getResource("OG", t, p);
    }

    /**
     * The content type of a file with the given extension (e.g. "png" gives "image/png"),
     * application/octet-stream when it is not known.
     */
    public static String calculateContentType(String ext) {
        String e = null == ext ? "" : ext.trim().toLowerCase();
        switch (e) {
        case "svg":
            return "image/svg+xml";
        case "ico":
            return "image/x-icon";
        case "webp":
            return "image/webp";
        default:
            String type = URLConnection.guessContentTypeFromName("resource." + e);
            return null == type ? "application/octet-stream" : type;
        }
    }
    
    /**
     * Returns null when no resource is found and logs a warning.
     */
    public InputStream getURL(String tipo, String parametro, String codice) throws MalformedURLException{
        InputStream urlResource = getURLRic(tipo, parametro, codice);
        if (null == urlResource){
            Logger.getLogger(ObjectResourceProvider.class.getName()).
                warning(String.format("Non trovata icona per %s;%s;%s", tipo, parametro, codice));
        }
        return urlResource;
    }
    
    private InputStream getURLRic(String tipo, String parametro, String codice) throws MalformedURLException{
        // An "OG" object with an empty parameter carries its parameter in the first two characters
        // of its code, for example codice "ABXYZ" becomes parametro "AB" and codice "XYZ".
        if ("OG".equals(tipo) && "".equals(parametro) && codice.length() > 2 ){
            return getURLRic("OG", codice.substring(0, 2), codice.substring(2, codice.length()));
        } else if ("OG".equals(tipo) && "OG".equals(parametro) && "OG".equals(codice) ){
            return getResourceUrl(tipo, parametro, codice);
        } else {
            // A "*" in any part is replaced by "-" before the lookup.
            String t = (tipo!=null)?tipo.replaceAll("\\*", "\\-"):null;
            String p = (parametro!=null)?parametro.replaceAll("\\*", "\\-"):null;
            String c = (codice!=null)?codice.replaceAll("\\*", "\\-"):null;
            InputStream urlResource = null;
            urlResource = getResourceUrl(t, p, c);
            if (null != urlResource){
                return urlResource;
            }
            // Fallback: the type and parameter are looked up again as parameter and code of an
            // "OG" object.
            urlResource = getURLRic("OG", t, p);
            if (null != urlResource){
                return urlResource;
            }
            return null;
        }
    }
}
