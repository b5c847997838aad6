package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.util.List;

/**
 * Every UI component exposes its setup attributes, dynamisms, actions and links to its page,
 * section and parent.
 */
public interface TelbetixUIComponent extends VariableContext, IdentifiableComponent {

    void addDynamism(final Dynamism dynamism);

    String addExtendedDebug(final String info);

    boolean existsAndNotEmptyAttribute(final String key);

    boolean existsAndNotEmptyAttribute(final SetupKey key, String attributeName);

    List<Action> getActions();

    List<? extends TelbetixUIComponent> getAncestors();

    /**
     * Reads the raw setup value. The getResolvedAttributeValue variants also substitute symbolic
     * keys.
     */
    String getAttributeValue(final ComponentType componentType, String attributeName);

    public String getAttributeValue(final String key);

    public ComponentType getComponentType();

    public String getDebugInfo();

    String getDefaultEvent();

    List<Dynamism> getDynamisms();

    List<Dynamism> getDynamisms(final String name);

    /**
     * @return Se valorizzato indica la richiesta di emulazione verso back end a cui rispondere
     */
    EmulationRequest getEmulationRequest();

    public String getExtendedDebug();

    /**
     * @return l'azione da eseguire per il componente su un server host
     */
    public String getFun();

    public String getIco();

    /**
     * The getter and the setter below spell the same property differently. Implementations must
     * treat them as one value.
     */
    String getIdsToNotofyOnClose();

    List<TelbeTixMessage> getMessages();

    /**
     * Returns the component that triggered a notification to this one, when there is one.
     */
    TelbetixUIComponent getNotifyFrom();

    public String getOid();

    String getOTitle();

    TelbetixUIComponent getParent();

    Integer getRefreshSeconds();

    String getResolvedAttributeValue(final ComponentType componentType, String attributeName);

    String getResolvedAttributeValue(final SetupKey key, String attributeName);

    /**
     * Resolves symbolic references against the given variable context instead of this component.
     */
    String getResolvedAttributeValue(final SetupKey key, String attributeName, VariableContext vc);

    /**
     * Restituisce il valore di un attributo presente nel setup del componente, se il valore contiene una chiave simbolica restituisce la corretta associazione della chiave per l'oggetto contenente il vincolo correntemente editato.
     *
     * @param key
     *            risolve il simbolico in riferimento all'oggetto contenente il vincolo salvato nel modello
     * @return Il valore dell'attributo con la chiave simbolica sostituita con il il valore all'interno dell'oggetto contenente l'oggetto correntemente editato.
     */
    public String getResolvedAttributeValue(final String key);

    /**
     * Same as the single-argument lookup, but symbols are resolved against vc.
     */
    public String getResolvedAttributeValue(final String key, final VariableContext vc);

    /**
     * @return The section which contains this component or null if this does not belong to any section
     */
    Section getSection();

    Setup getSetup();

    String getStyleClass();

    public String getTitle();

    public String getToolState();

    UIPopup getUIPopup();

    /**
     * @return La pagina Webup che contiene il componente
     */
    Webup getWebup();

    public boolean hasDynamisms();

    boolean isLoaded();

    void setActions(final List<Action> actions);

    void setDynamisms(final List<Dynamism> dynamisms);

    void setEmulationRequest(final EmulationRequest emulationRequest);

    /**
     * @param fun
     *            the fun to set
     */
    void setFun(final String fun);

    /**
     * @param ico
     *            the ico to set
     */
    void setIco(final String ico);

    /**
     * Takes the ids, in a single string, of components to notify when this one closes.
     */
    void setIdsToNotifyOnClose(final String idsToNotofyOnClose);

    void setKey(final String key);

    void setLoaded(final boolean isLoaded);

    void setNotifyFrom(final TelbetixUIComponent notifyFrom);

    void setOid(final String component);

    void setOTitle(final String oTitle);

    /**
     * Sets the containing section, which getSection then returns.
     */
    void setParentComponent(final Section parentComponent);

    void setSetup(final Setup setup);

    void setStyleClass(final String styleClass);

    void setTitle(String title);

    void setToolState(final String state);

    void setUIPopup(UIPopup uiPopup);

    void setWebup(final Webup webup);

}
