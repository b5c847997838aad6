/*
 * Defines what every UI component offers: setup attribute lookup in raw or resolved form,
 * dynamisms and actions, toolbar and popup state, parent and section links, delegation and
 * background image styling. Because it extends VariableContext, a component can itself resolve
 * variables, and UITelbetixTable falls back to it when the wrapped table has no context. With
 * XmlAccessType.NONE, only the getters marked @XmlElement are bound to XML: component type,
 * dynamisms, fun, oid and OTitle.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;
import com.telbetix.toolbar.ToolbarState;

import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Main interface for all UI components
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public interface TelbetixUIComponent extends VariableContext, IdentifiableComponent {

    void addDynamism(Dynamism dynamism);

    String addExtendedDebug(String debugText);

    /**
     * @param attributeCode
     * @return true if this component has a non empty attribute of given code
     */
    boolean existsAndNotEmptyAttribute(SetupKey attributeCode, String domain);
    /**
     * Data components call this before reading a setup flag, so an absent or empty attribute falls
     * back to a default, as in showExportToExcel.
     */
    boolean existsAndNotEmptyAttribute(String attributeCode);

    List<Action> getActions();

    List<? extends TelbetixUIComponent> getAncestors();
    /**
     * Overload that takes a component type alongside the attribute code.
     */
    String getAttributeValue(ComponentType componentType, String attributeCode);
    /**
     * Returns the stored value unresolved; UITelbetixTable reads the Formulas attribute through
     * this form.
     */
    String getAttributeValue(String attributeCode);

    String getComponentSwitch();
    /**
     * @return the componentType
     */
    @XmlElement
    ComponentType getComponentType();
    String getDebugInfo();
    String getDefaultEvent();
    @XmlElement
    List<Dynamism> getDynamisms();

    List<Dynamism> getDynamisms(String eventType);
    EmulationRequest getEmulationRequest();

    String getExpandButton();
    String getExtendedDebug();
    @XmlElement
    String getFun();
    String getShowViewAs();
    String getIco();

    List<TelbeTixMessage> getMessages();

    @XmlElement
    String getOid();
    @XmlElement
    String getOTitle();

    TelbetixUIComponent getParent();

    String getRefreshButton();
    
    Integer getRefreshSeconds();

    String getResolvedAttributeValue(ComponentType componentType, String attributeCode);

    String getResolvedAttributeValue(SetupKey attributeCode, String domain);

    String getResolvedAttributeValue(SetupKey attributeCode, String domain, VariableContext target);

    /**
     * The resolved form is what UITelbetixTable uses for the Columns list and the data component
     * uses for its export flags.
     */
    String getResolvedAttributeValue(String attributeCode);
    String getResolvedAttributeValue(String attributeValue, VariableContext target);
    Section getSection();
    Setup getSetup();
    
    Map<SetupKey, SetupEntry> getDefaultSetup();
    
    String getStyleClass();
    String getTitle();
    
    ToolbarState getToolState();
    
    /**
     * hasNextButton checks this for null before asking it for a next button.
     */
    UIPopup getUIPopup();
    
    /**
     * UITelbetixTable reads isDebug from it to show every column of MAT and EXU components, so it
     * must be non-null for those types.
     */
    Webup getWebup();
    
    boolean hasDynamisms();
    
    boolean isLoaded();
    
    boolean isZoomed();
	
    void setZoomed(boolean setZoomed);
    
    boolean isInDialog();
    
    void setActions(List<Action> actions);

    void setComponentSwitch(String componentSwitch);
    
    void setDynamisms(List<Dynamism> dynamisms);
    
    void setEmulationRequest(EmulationRequest emulationRequest);

    void setExpandButton(String expandButton);
    
    void setFun(String fun);
    
    void setShowViewAs(String showViewAs);
    
    void setIco(String ico);

    void setKey(String key);
    
    void setLoaded(boolean loaded);
    
    void setOid(String oid);
    
    void setOTitle(String oTitle);
    
    void setParentComponent(Section c);
    
    void setSetup(Setup setup);
    
     /**
      * Takes a single entry, while getDefaultSetup returns a map keyed by SetupKey.
      */
     void setDefaultSetup(SetupEntry setup);
    
    
    void setRefreshButton(String refreshButton);
	
    void setStyleClass(String styleClass);	
    
    void setToolState(ToolbarState toolState);
    
    void setUIPopup(UIPopup uietnry);
    
    void setWebup(Webup webup);

    /**
     * @param setBackgroundURL the setBackgroundURL to set
     */
    void setBackgroundURL(String setBackgroundURL);

    String getBackgroundURL();

    /**
     * @param setImageRepeat the ImageRepeat to set
     */
    void setImageRepeat(String setImageRepeat);

    String getImageRepeat();

    /**
     * @param setImageCenter the setImageCenter to set
     */
    void setImageCenter(String setImageCenter);

    String getImageCenter();

    /**
     * @param setImageSize the setImageSize to set
     */
    void setImageSize(String setImageSize);

    String getImageSize();

    /**
     * @param setImageTop the setImageTop to set
     */
    void setImageTop(String setImageTop);

    String getImageTop();

    /**
     * @param setImageLeft the setImageLeft to set
     */
    void setImageLeft(String setImageLeft);

    String getImageLeft();

    String getUserSetupContext();
    
    String getSubNote();
    
    void setSubNote(String subNote);

	String getFieldID();
	
	void setFieldID(String fieldID);

	TelbetixUIComponent getDelegator();

	void setDelegator(TelbetixUIComponent delegator);

	TelbetixUIComponent getDelegate();

	void setDelegate(TelbetixUIComponent delegate);
	
	Map<String, String> getToolTemplate();
	
	void setToolTemplate(Map<String, String> toolTemplate);
	
	boolean isShowLoading();
	
	boolean isShowMdv();
	
	boolean isSpeechEnabled();

	void setSpeechEnabled(boolean speechEnabled);

	boolean isHideF13filters();
	
	void setHideF13filters(boolean hideF13filters);

	boolean isDraggable();

	void setDraggable(boolean draggable);
    
}
