/*
 * Holds the settings of one dynamism on a UI component: event, targets, title, exec string,
 * ENABLED expression and a map of implicit variables. The implicitVariables overloads fill that
 * map from objects, tree nodes or table rows and return this, so calls can be chained.
 * addAllshToImplicitVariables folds the map and the variable expression lists into one "*ALLSH"
 * entry, so it has to run after the map is filled for those values to be included. checkEnabled
 * evaluates the ENABLED expression against the owning component, together with the implicit
 * variables once their map exists.
 */
package it.zenviro.dyn;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.setup.TelbetixVariables;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.xml.bind.annotation.XmlAnyElement;

public class Dynamism implements Serializable{
    
    private static final long serialVersionUID = 1L;
    
    public static final String DEFAULT_EVENT = "defaultevent";

    private List<String> targets;
    private String title;
    /**
     * Stays "defaultevent" unless setEvent replaces it.
     */
    private String event = DEFAULT_EVENT;

    private String source;

    /**
     * Created lazily by getImplicitVariables; while it is still null, checkEnabled evaluates
     * against the component alone.
     */
    private Map<String, String> implicitVariables;
    private String exec;
    private String enabled;
    private TelbetixUIComponent component;
    private TelbetixVariables variables;
    
    public Dynamism(){
    }
    
    public Dynamism(TelbetixUIComponent component){
        this.component = component;
    }
    
    /**
     * 
     * @return true if the component has no ENABLED expression or it is a valid one, otherwise false
     */
    public boolean checkEnabled(){
        // A null or blank ENABLED expression always counts as enabled.
        if (null != getEnabled() && !getEnabled().trim().isEmpty()) {
            String fun;
            if (implicitVariables == null) {
                fun = getComponent().evaluateExpression(getEnabled());
            } else {
                // Component variables are copied first and implicit ones second, so an implicit
                // value wins over a component variable with the same name; the section is made the
                // parent while evaluating and detached again afterwards.
                TelbetixUIComponent fakeComp = new UnknownComponent();
                fakeComp.getVariables().putAll(this.getComponent().getVariables());
                fakeComp.getVariables().putAll(implicitVariables);
                fakeComp.setParentComponent(this.getComponent().getSection());
                fun = fakeComp.evaluateExpression(this.getEnabled());
                fakeComp.setParentComponent(null);
            }
            // An empty evaluation result counts as disabled; any other result is handed to the
            // component for validation.
            return !fun.isEmpty() && this.getComponent().validateExpression(fun);
        }
        return true;
    }

    public Dynamism exec(String v){
        this.exec = v;
        return this;
    }
    
    public String getEnabled() {
        return enabled;
    }

    public String getEvent() {
        return event;
    }

    public String getExec() {
        return exec;
    }
    
    /**
     * Calling this even just to read creates the map, which makes later checkEnabled calls take
     * the merged-variables path.
     */
    public Map<String,String> getImplicitVariables(){
        if (null == implicitVariables){
            implicitVariables = new HashMap<>();
        }
        return implicitVariables;
    }

    @XmlAnyElement
    public TelbetixUIComponent getComponent() {
        return component;
    }


    public List<String> getTargets() {
        if (null == targets) {
            targets = new LinkedList<>();
        }
        return targets;
    }

    public String getTitle() {
        return title;
    }

    public TelbetixVariables getVariables() {
        if (null == variables) {
            variables = new TelbetixVariables();
        }
        return variables;
    }
    
    /**
     * Stores each object's code under the same key, overwriting any entry already there.
     */
    public Dynamism implicitVariables(Map<String,TelbetixObject> m){
        m.forEach(
            (k, v) -> {
                String s = getImplicitVariables().put(k, ((TelbetixObject) v).getCodice());
            }
        );
        return this;
    }

    /**
     * Same as the single-map overload but with keys prefixed, e.g. "K1" becomes "POPUP.K1".
     */
    public Dynamism implicitPopupVariables(Map<String, TelbetixObject> m) {
        m.forEach(
                (k, v) -> {
                    String s = getImplicitVariables().put("POPUP." + k, ((TelbetixObject) v).getCodice());
                }
        );
        return this;
    }

    /**
     * A null or empty list leaves the map unchanged, and one row is handled as a plain map; with
     * several rows the keys come from the first row and each key gets the codes of all rows joined
     * by ";", e.g. codes "A" and "B" under "K1" give "A;B".
     */
    public Dynamism implicitVariables(List<Map<String,TelbetixObject>> m) {
        if (null != m && !m.isEmpty()) {
            if (m.size() == 1) {
                return implicitVariables(m.get(0));
            } else {
                m.get(0).forEach(
                        (k, v) -> {
                            String j = m.stream()
                                    .map(l -> ((TelbetixObject) l.get(k)).getCodice())
                                    .collect(Collectors.joining(";"));
                            getImplicitVariables().put(k, j);
                        }
                );
            }
        }
        return this;
    }

    /**
     * Each entry is written only when its getter on the object is non-null; type and parameter
     * come from the object's class. With prefix "X" and code "123", "XK1" maps to "123"; the text
     * goes under both prefix+"Tx" and prefix+name+".Tx".
     */
    public Dynamism implicitVariables(String prefix, TelbetixObject so) {
        Map<String, String> ivs = getImplicitVariables();
        if (so.getTipo() != null)
            ivs.put(prefix + "T1", so.getTelbetixClass().getTipo());
        if (so.getParametro() != null)
            ivs.put(prefix + "P1", so.getTelbetixClass().getParametro());
        if (so.getCodice() != null)
            ivs.put(prefix + "K1", so.getCodice());
        if (so.getNome() != null)
            ivs.put(prefix + "Nm", so.getNome());
        if (so.getExec() != null)
            ivs.put(prefix + "FU", so.getExec());
        if (so.getTesto() != null) {
            String tx = so.getTesto();
            ivs.put(prefix + "Tx", tx);
            ivs.put(prefix + so.getNome() + ".Tx", tx);
        }
        return this;
    }
    
    public Dynamism implicitVariables(TelbetixObject so){
        return implicitVariables("", so);
    }
    
    /**
     * The row is added after the user object, so on a key clash the row's value is the one kept.
     */
    public Dynamism implicitVariables(TelbetixTreeNode n){
        implicitVariables((TelbetixObject) n.getUserObject());
        if (n.getRow()!=null){
            implicitVariables(n.getRow());
        }
        return this;
    }

    /**
     * Builds space-separated "key(value)" pairs in HashMap order, e.g. "K1(123) T1(CN)", then
     * appends each non-empty expression list. An existing "*ALLSH" entry is part of the map, so a
     * second call includes the previous value.
     */
    public void addAllshToImplicitVariables() {

        String allsh = getImplicitVariables().keySet().stream()
                .map(k -> k + "(" + getImplicitVariables().get(k) + ")")
                .collect(Collectors.joining(" "));

        // getVariables creates the variables on demand, so this check never sees null.
        if (!getVariables().isEmpty()) {
            if (!getVariables().getComExpressions().isEmpty()) {
                allsh += " " + getVariables().getComExpressions().stream().
                        collect(Collectors.joining(" "));
            }
            if (!getVariables().getSscExpressions().isEmpty()) {
                allsh += " " + getVariables().getSscExpressions().stream().
                        collect(Collectors.joining(" "));
            }
            if (!getVariables().getSecExpressions().isEmpty()) {
                allsh += " " + getVariables().getSecExpressions().stream().
                        collect(Collectors.joining(" "));
            }
            if (!getVariables().getSchExpressions().isEmpty()) {
                allsh += " " + getVariables().getSchExpressions().stream()
                        .collect(Collectors.joining(" "));
            }
            if (!getVariables().getLooExpressions().isEmpty()) {
                allsh += " " + getVariables().getLooExpressions().stream()
                        .collect(Collectors.joining(" "));
            }
        }
        getImplicitVariables().put("*ALLSH", allsh);
    }
    
    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setComponent(TelbetixUIComponent component) {
        this.component = component;
    }

    public void setTargets(List<String> targets) {
        this.targets = targets;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setVariables(TelbetixVariables variables) {
        this.variables = variables;
    }

    public String getSource() {
        return source;
    }
    
    public void setSource(String source){
        this.source = source;
    }

    @Override
    public String toString() {
        // The component is left out of the text.
        return "Dynamism{" + "targets=" + targets + ", title=" + title + ", event=" + event + 
                ", implicitVariables=" + implicitVariables + ", exec=" + exec + ", enabled=" + enabled + 
                ", source="+ source +
                ", TelbetixVariables=" + variables + '}';
    }
    

}
