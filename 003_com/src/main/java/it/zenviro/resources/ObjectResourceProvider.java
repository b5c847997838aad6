package it.zenviro.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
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

    protected abstract InputStream getResourceUrl(String... args);
    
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
