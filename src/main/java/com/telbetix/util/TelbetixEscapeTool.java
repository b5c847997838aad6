package com.telbetix.util;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.velocity.tools.generic.EscapeTool;

public class TelbetixEscapeTool extends EscapeTool {

    private final Map <String, String> chars = new LinkedHashMap <> ( );
    private Iterator <Map.Entry <String, String>> iteratorChars;

    public TelbetixEscapeTool ( ) {
        super

                         ( );
        // Order matters: entity forms are first rewritten to "&amp;gt;" etc., then bare '&' is
        // escaped. The inserted replacements also contain '&' and pass through the later
        // replacements, so the result depends on this order.
        chars.put ("&gt;", "&amp;gt;");
        chars.put ("&lt;", "&amp;lt;");
        chars.put ("&quot;", "&amp;quot;");
        chars.put ( "&", "&amp;" );
        chars.put ( "\"", "&quot;" );
        chars.put ( "\u2018", "'" );
        chars.put ( "\u2019", "'" );
        chars.put ( "\u201c", "&quot;" );
        chars.put ( "\u201d", "&quot;" );
        chars.put ( "<", "&lt;" );
        chars.put ( ">", "&gt;" );
    }

    public String xml ( String s ) {
        String r = s;
        iteratorChars = chars.entrySet ( ).iterator ( );
        while (iteratorChars.hasNext ( )) {
            Map.Entry <String, String> e = iteratorChars.next ( );
            // Keys are used as regular expressions; they currently hold no regex metacharacters. A
            // null input throws.
            r = r.replaceAll (e.getKey ( ), e.getValue ( ));
        }
        return r;
    }

}
