package it.zenviro.transformer.table.form;

import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Risposta di un pannello di input: comando 'Upd', variabili, messaggi, azioni e layout.
 *
 */
public class InputPanelResponse {

    /**
     * Possible values of the 'Upd' command; anything else counts as neither an update nor a
     * refresh.
     */
    public static final String YES_ATTR_VALUE = "Yes";
    public static final String NO_ATTR_VALUE = "No";
    public static final String REFRESH_ATTR_VALUE = "Refresh";

    /**
     * Defaults to "No", so a response that never sets the command reports no update and no
     * refresh.
     */
    String update = NO_ATTR_VALUE;

    // se true obbliga a ricaricare il layout dai PgmFile, anche se in cache
    boolean reloadlayout = false;

    TelbetixVariables variables;

    String debuginfo;

    private List<TelbeTixMessage> messages = new LinkedList<>();
    private final List<Action> actions = new LinkedList<>();

    private List<NodeLayout<InputFieldGroup>> layouts;

    public List<Action> getActions() {
        return actions;
    }

    public String getDebugInfo() {
        return debuginfo;
    }

    /**
     * Ritorna solo la parte 'Layout' del debugInfo, se presente, altrimenti l'intero debugInfo.
     *
     * @return il layoud di debug
     */
    public String getLayoutDebug() {
        if (getDebugInfo() != null) {
            // Non-greedy match takes only the first Layout element; the match includes its opening
            // and closing tags.
            Pattern pattern = Pattern.compile("<Layout(.*?)</Layout>");
            Matcher matcher = pattern.matcher(getDebugInfo());
            if (matcher.find()) {
                return matcher.group(0);
            }
        }
        return getDebugInfo();
    }

    public List<NodeLayout<InputFieldGroup>> getLayouts() {
        return layouts;
    }

    /**
     * @return la lista dei messaggi
     */
    public List<TelbeTixMessage> getMessages() {
        return messages;
    }

    public TelbetixVariables getVariables() {
        return variables;
    }

    /**
     * Conferma aggiornamento parziale.
     *
     * @return true se il comando e' Refresh
     */
    public boolean isRefreshUpdate() {
        // Comparison is case-sensitive and throws if update was set to null.
        return update.equals(REFRESH_ATTR_VALUE);
    }

    /**
     * @return true il panel non deve usare la cache
     */
    public boolean isReloadLayout() {
        return reloadlayout;
    }

    /**
     * Conferma aggiornamento campi.
     *
     * @return almeno un campo e' stato aggiornato. Il panel non deve usare la cache.
     */
    public boolean isUpdate() {
        return update.equals(YES_ATTR_VALUE);
    }

    /**
     * @param debuginfo the debuginfo to set
     */
    public void setDebugInfo(String debuginfo) {
        this.debuginfo = debuginfo;
    }

    public void setLayouts( List<NodeLayout<InputFieldGroup>> layouts) {
        this.layouts = layouts;
    }

    public void setMessages(List<TelbeTixMessage> messages) {
        this.messages = messages;
    }

    public void setReloadLayout(boolean reload) {
        this.reloadlayout = reload;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setVariables(TelbetixVariables variables) {
        this.variables = variables;
    }

    @Override
    public String toString() {
        return "InputPanelResponse{" + "update=" + update + ", variables=" + variables + '}';
    }

}
