package com.telbetix.comp.htm;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.user.SessionManager;
import com.telbetix.util.LinkFileUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@RequestScoped
@Named
public class HtmController extends ComponentController {

    @Inject
    private SessionManager sessionManager;

    private static String extractFun(String href) {
        int lastPipeIndex = href.lastIndexOf('|');

        return href.substring(lastPipeIndex + 1);

    }

    /**
     * Reads only the first tag="..." on the line, up to the next double quote: for <a href="x">
     * and "href" the result is "x". A missing attribute or an empty value both give null.
     */
    private static String extractTagValue(String source, String tag) {

        if (source.indexOf(tag + "=\"") == -1) {
            return null;
        }
        int s = source.indexOf(tag + "=\"") + (tag + "=\"").length(); // s index start key
        int e = source.indexOf("\"", s);  // end index value
        String cod = source.substring(s, e);
        if (cod != null && !cod.isEmpty()) {
            return cod;
        } else {
            return null;
        }
    }

    public static boolean isLocalFile(String v) {
        return LinkFileUtil.isLocalFileLink(v);
    }

    public static boolean needsEscape(String data) {
        return data.trim().startsWith("<?xml");
    }

    private SessionManager getSessionManager() {
        return this.sessionManager;
    }

    //collects the functions of the uilink:// links on htm
    public List<String> getUilinks(String data) {
        String[] lines = data.split("\\n");
        List<String> uilinks = new ArrayList<>();
        if (data.contains("uilink://")) {
            for (String line : lines) {
                // Only the first href of a line is read, so a line holding two uilink anchors adds
                // one entry.
                if (line.contains("uilink://"))  {
                    String href = extractTagValue(line, "href");
                    if (href != null) {
                        String fun = extractFun(href);
                        uilinks.add(fun);
                    }
                }
            }
        }
        return uilinks;
    }

    public String getYoutubeTransformedUrl(String url, boolean isEmbedded){
        return LinkFileUtil.getYoutubeTransformedUrl(linkOf(url), isEmbedded);
    }

    public boolean isYoutube(String url){
        return LinkFileUtil.isYoutube(linkOf(url));
    }

    public String linkOf(String v) {
        return LinkFileUtil.linkOf(this.sessionManager, v, "download");
    }

    public String resolveTelbetixHtml(String data) {
        String[] lines = data.split("\\n");
        StringBuilder s = new StringBuilder();
        int rc_index = 0;
        for (String rawLine : lines) {
            String line = rawLine;
            if (line.contains("file:/")) {
                String file = extractTagValue(line, "src");
                if (file != null) {
                    // substring(6) drops six characters, the length of the "file:/" prefix, before
                    // the path becomes a download link.
                    String link = LinkFileUtil.linkOf(sessionManager, file.substring(6), "download");
                    // Quoting keeps regex characters in the path and $ or \ in the link literal.
                    line = line.replaceFirst(Pattern.quote(file), Matcher.quoteReplacement(link));
                }
            }
            if (line.contains("uilink://") && extractTagValue(line, "href") != null) {
                //handles uilink:// on htm
                String href = extractTagValue(line, "href");
                line = line.replace(href, "#"); //remove the url

                StringBuilder sb = new StringBuilder(line);
                // The handler goes before the first "href" and returns false, so the browser does
                // not follow the "#" link; rc_index counts from 0.
                sb = sb.insert(line.indexOf("href"), " onclick=\"htm_rc_" + (rc_index++) + "();return false;\" ");
                line = sb.toString();
            } else if (!rawLine.contains("file:/") && FacesContext.getCurrentInstance().getPartialViewContext().isAjaxRequest() && line.contains("]]>")) {
                // Ajax partial responses carry markup inside CDATA, so "]]>" is split across two
                // CDATA sections to keep it from closing the section early.
                line = line.replaceAll("]]>", "]]]]><![CDATA[>");
            }
            s.append(line);
        }
        return s.toString();
    }
}
