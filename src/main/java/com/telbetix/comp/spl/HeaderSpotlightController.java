/*
 * Specializes spotlight autocomplete for a header spotlight by recording each typed query on the
 * spotlight and reading it back later. When that text matches a hints function, the hint service,
 * output names, hint function and autocomplete text are switched; otherwise every step defers to
 * SpotlightController. An empty query or an executed command clears the variables, hints table,
 * row value and stored text, so hint getters depend on autocomplete having run first.
 */
package com.telbetix.comp.spl;

import com.telbetix.fun.FunHelper;

import it.zenviro.comp.spl.HeaderSpotlight;
import it.zenviro.comp.spl.SpotLight;
import it.zenviro.transformer.table.Row;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@Named("headerSpotlightController")
@RequestScoped
public class HeaderSpotlightController extends SpotlightController {

    /**
     * The spotlight must be a HeaderSpotlight, or the cast throws ClassCastException.
     */
    private String getLastAutocompleteText(SpotLight spl) {
        return ((HeaderSpotlight)spl).getLastAutocompleteText();
    }

    private void setLastAutocompleteText(SpotLight spl, String txt) {
        ((HeaderSpotlight)spl).setLastAutocompleteText(txt);
    }

    /**
     * Tells the client through callback params whether the stored text names a hints function,
     * adding that text as lastText only then.
     */
    public void onSelectItemCallback(HeaderSpotlight spl) {
        RequestContext reqCtx = RequestContext.getCurrentInstance();
        HeaderSpotlight.hints_functions hf = HeaderSpotlight.hints_functions.getByQuery(spl.getLastAutocompleteText());
        if (hf != null) {
            reqCtx.addCallbackParam("isHint", true);
            reqCtx.addCallbackParam("lastText", spl.getLastAutocompleteText());
        } else {
            reqCtx.addCallbackParam("isHint", false);
        }
    }

    @Override
    protected List<Row> autocomplete(SpotLight spl, String query) {
        // Stored before the empty check, so clearing the input also clears the stored text.
        setLastAutocompleteText(spl, query);
        if (query.equals("")) {
            spl.getVariables().clear();
            spl.setHintsTable(null);
            spl.setRowValue(null);
            return new ArrayList<>();
        }
        return super.autocomplete(spl, query);
    }

    @Override
    protected String getCommand(SpotLight spotlight, boolean isHints) {
        return super.getCommand(spotlight, isHints);
    }
    
    /**
     * Resets state only after the parent runs, and skips the reset when spotlight is null.
     */
    @Override
    public void executeCommand(SpotLight spotlight) {
        super.executeCommand(spotlight);
        if (spotlight != null) {
            setLastAutocompleteText(spotlight, "");
            spotlight.getVariables().clear();
            spotlight.setHintsTable(null);
            spotlight.setRowValue(null);
        }
    }

    @Override
    protected String getNoConfigHintsFun(SpotLight spl, String hintsSvc, String query) {
        HeaderSpotlight.hints_functions hf = HeaderSpotlight.hints_functions.getByQuery(query);
        if (hf != null) {
            // Fills the header hints pattern with the service, the fixed source "SPL" and the
            // function's pca value.
            return MessageFormat.format(FunHelper.SPL_HDR_HINTS.getFun(), hintsSvc, "SPL", hf.getPca());
        }
        return super.getNoConfigHintsFun(spl, hintsSvc, query);
    }

    @Override
    protected String getTxForAutocomplete(String query) {
        HeaderSpotlight.hints_functions hf = HeaderSpotlight.hints_functions.getByQuery(query);
        if (hf != null) {
            // Drops the function name plus one separator character and trims; for name "f" and
            // query "f  abc", substring from index 2 gives " abc", then "abc".
            return query.substring(hf.name().length() + 1, query.length()).trim();
        }
        return super.getTxForAutocomplete(query);
    }

    @Override
    public String getHintsSug(SpotLight spl) {
        // These fixed names apply while the last text matches a hints function.
        if (HeaderSpotlight.hints_functions.hasHintFunction(getLastAutocompleteText(spl))) {
            return "Sug";
        }
        return super.getHintsSug(spl);
    }

    @Override
    public String getHintsOut(SpotLight spl) {
        if (HeaderSpotlight.hints_functions.hasHintFunction(getLastAutocompleteText(spl))) {
            return "Out";
        }
        return super.getHintsOut(spl);
    }

    @Override
    protected String getHintsSvc(SpotLight spl) {
        if (HeaderSpotlight.hints_functions.hasHintFunction(getLastAutocompleteText(spl))) {
            return "LOCSPL_01";
        }
        return super.getHintsSvc(spl);
    }

}
