/*
 * Holds an optional title text and font size, both empty at first. Each one that is set becomes a
 * this.cfg.title. assignment line, with the font size written first.
 */
package com.telbetix.comp.graph.extender;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public class Title {

    private static final String TITLE_PREFIX = "title.";
    private static final String CFG = "this." + "cfg" + ".";
    // naming is not conventional for following properties since they follow
    // actual naming of JqPlot library
    private Optional<String> fontSize = Optional.ofNullable(null);
    private Optional<String> text = Optional.ofNullable(null);

    public Title() {

    }

    public Optional<String> getFontSize() {
        return fontSize;
    }

    public void setFontSize(Optional<String> fontSize) {
        this.fontSize = fontSize;
    }

    public List<String> getProperties() {
        List<String> props = new ArrayList<>();
        // The font size is expected as a bare number string, and the unit is appended here. A
        // fontSize of "12" becomes "this.cfg.title.fontSize = '12pt'", while "12pt" would yield
        // '12ptpt'.
        getFontSize().ifPresent(m -> props.add(getPrefix() + "fontSize = '" + m + "pt'"));
        getText().ifPresent(m -> props.add(getPrefix() + "text = '" + m + "'"));
        return props;
    }

    public String getPrefix() {
        return CFG + TITLE_PREFIX;
    }

    public Optional<String> getText() {
        return text;
    }

    public void setText(Optional<String> text) {
        this.text = text;
    }
}
