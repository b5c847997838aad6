/*
 * Declares what a screen component must offer: attribute lookup in raw and resolved form, setup
 * and default setup, dynamisms keyed by event, actions and messages, and its place under a parent,
 * section, popup and webup. It also declares many display flags and image, border and color
 * settings. It extends VariableContext and IdentifiableComponent, so a component is also the
 * variable context its own default methods read from. Delegator, delegate and companion links let
 * one component refer to others. Three methods have default bodies; implementations supply the
 * rest.
 */
package it.zenviro.comp;

import com.telbetix.debug.DebugInfoType;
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
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * With access type NONE, JAXB maps only members that carry an annotation such as XmlElement; five
 * getters here are marked: component type, dynamisms, fun, oid and OTitle.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.NONE)
public interface TelbetixUIComponent extends VariableContext, IdentifiableComponent{

	public abstract void addDynamism(Dynamism telbetixEvent);

	public abstract String addExtendedDebug(String extendedDebug);

	public abstract boolean existsAndNotEmptyAttr(SetupFieldType fieldType);

	public abstract boolean existsAndNotEmptyAttribute(SetupKey setupKey, String name);

	/**
	 * TelbetixDataComponent pairs this check with getResolvedAttributeValue(String), reading a
	 * value only after the attribute is known to be set and non-empty.
	 */
	public abstract boolean existsAndNotEmptyAttribute(String name);

	public abstract List<Action> getActions();

	public abstract List<? extends TelbetixUIComponent> getAncestors();

	public abstract String getAttributeValue(ComponentType componentType, String attrName);
	
	public abstract String getAttributeValue(String attrName);

	public String getComponentSwitch();

	@XmlElement
	public abstract ComponentType getComponentType();

	public abstract String getDebugInfo();

	/**
	 * The default user conap is the empty string, and the default setUserConap ignores its
	 * argument, so the value stays empty unless an implementation overrides both.
	 */
	public default String getUserConap() {
		return "";
	}

	public default void setUserConap(String user ) {

	}
	
	/**
	 * Reads the *CONAP variable through get, inherited from the extended interfaces, so the
	 * component's own variable context supplies the value.
	 */
	public default String getConap() {
		return get("*CONAP");
	}
	

	public abstract String getDefaultEvent();

	@XmlElement
	public List<Dynamism> getDynamisms();

	/**
	 * Overload of getDynamisms that filters by event ID; the no-argument form is the one marked
	 * for XML.
	 */
	public abstract List<Dynamism> getDynamisms(String eventID);

	public abstract EmulationRequest getEmulationRequest();

	public String getExpandButton();

	public abstract String getExtendedDebug();

	@XmlElement
	public String getFun();

	public abstract String getShowViewAs();

	public String getIco();

	public abstract List<TelbeTixMessage> getMessages();

	@XmlElement
	public String getOid();

	@XmlElement
	public String getOTitle();

	public abstract TelbetixUIComponent getParent();

	public String getRefreshButton();

	/**
	 * Returns a boxed Integer, so an implementation may return null where a primitive could not.
	 */
	public Integer getRefreshSeconds();
	
	public abstract String getResolvedAttributeValue(ComponentType componentType, String attrName);

	public abstract String getResolvedAttributeValue(SetupKey setupKey, String name);

	/**
	 * The VariableContext overloads let a caller choose the context used for resolving; the other
	 * overloads take none, even though the component is itself a VariableContext.
	 */
	public abstract String getResolvedAttributeValue(SetupKey setupKey, String name, VariableContext variableContext);

	public abstract String getResolvedAttributeValue(String name);

	public abstract String getResolvedAttributeValue(String name, VariableContext variableContext);

	public abstract String getResolvedAttrValue(SetupFieldType fieldType);

	public Section getSection();

	public abstract Setup getSetup();
	
	/**
	 * getSetup returns a single Setup, while this returns SetupEntry values keyed by SetupKey;
	 * setDefaultSetup takes one SetupEntry rather than a whole map.
	 */
	public abstract Map<SetupKey, SetupEntry> getDefaultSetup();

	public String getStyleClass();

	public String getTitle();

	public ToolbarState getToolState();

	public UIPopup getUIPopup();

	public Webup getWebup();

	public abstract boolean hasDynamisms();

	public boolean isLoaded();
	
	public boolean isZoomed();
	
	public void setZoomed(boolean zoomed);

	public boolean isInDialog();

	public abstract void setActions(List<Action> actions);

	public void setComponentSwitch(String autoScroll);

	public abstract void setDynamisms(List<Dynamism> dynamisms);

	public abstract void setEmulationRequest(EmulationRequest request);

	public void setExpandButton(String expandButton);

	public abstract void setFun(String fun);

	public abstract void setShowViewAs(String viewAs);

	public void setIco(String ico);

	public void setLoaded(boolean b);

	public void setOid(String oid);

	/**
	 * Gives the component another key, the one {@link #getKey()} returns.
	 */
	public void setKey(String key);

	public void setOTitle(String oTitle);

	/**
	 * Sets the title resolved when the component is loaded, the one {@link #getTitle()} returns.
	 */
	public void setTitle(String title);

	/**
	 * The parent is set as a Section, even though getParent returns a TelbetixUIComponent.
	 */
	public abstract void setParentComponent(Section parent);

	public abstract void setSetup(Setup setup);
	
	public void setDefaultSetup(SetupEntry se);

	public void setRefreshButton(String refreshButton);

	public void setStyleClass(String type);

	public void setToolState(ToolbarState toolState);

	public void setUIPopup(UIPopup uiPopup);

	public void setWebup(Webup webup);
	
	public void setBackgroundURL(String backgroundURL);
	
	public String getBackgroundURL();
	
	public void setImageRepeat(String imageRepeat);
	
	public String getImageRepeat();

	public void setImageCenter(String imageCenter);	

	public String getImageCenter();

	public void setImageSize(String imageSize);	
	
	public String getImageSize();
	
	public void setImageTop(String imageTop);	
	
	public String getImageTop();
	
	public void setImageLeft(String imageLeft);	
	
	public String getImageLeft();
	
	public String getUserSetupContext();

	public String getSubNote();

	public void setSubNote(String subNote);

	public abstract String getFieldID();

	public abstract void setFieldID(String fieldId);

	/**
	 * Delega ad un altro componente tutte le true invocazioni del componente corrente
	 */
	public TelbetixUIComponent getDelegator();
	public void setDelegator(TelbetixUIComponent delegator);

	/**
	 * The delegate is a separate property from the delegator and has its own setter; nothing here
	 * keeps the two in step.
	 */
	public TelbetixUIComponent getDelegate();
	public void setDelegate(TelbetixUIComponent delegate);
	
	public Map<String,String> getToolTemplate();
	
	public void setToolTemplate(Map<String,String> toolTemplate);
	
	public boolean isShowLoading();
	
	/**
	 * Returns a boxed Boolean, unlike most flags here, as isDynamicSub also does, so null is a
	 * possible answer.
	 */
	public Boolean isShowMdv();
	
	public boolean isSpeechEnabled();

	public void setSpeechEnabled(boolean speechEnabled);
	
	public boolean isHideF13filters();

	public void setHideF13filters(boolean hideF13filters);
	
	public boolean isDraggable();
	
	public DebugInfoType getDebugInfoType();

	public void setDebugInfoType(DebugInfoType value);
	
	public boolean isRefreshOnClick();
	
	public String getBorder();
	public void setBorder(String border);
	
	/**
	 * @return messaggi dedicati al singolo componente
	 */
	public List<TelbeTixMessage> getCompMessages();
	
	public String getDropMode();

	public String getBackgroundColor();

	public void setBackgroundColor(String border);

	/**
	 * Cache enablement is held as a String rather than a boolean.
	 */
	public String getCacheEnabled();
	public void setCacheEnabled(String value);

	public boolean isKupUnloaded();
	public void setKupUnloaded(boolean isKupUnloaded);

	/**
	 * @return true when the component shares its section with others and its title is "*NONE"
	 */
	public Boolean isDynamicSub();

	public boolean isHideObjFilters();

	public String getPageBreak();

	public void setPageBreak(String pageBreak);

	public boolean isDraggableSelection();

	public boolean isFocus();

	public void setFocus(boolean focus);

	public boolean isNumpadMode();

	/**
	 * @return the component shown beside this one, if any
	 */
	public TelbetixUIComponent getCompanion();

	public void setCompanion(TelbetixUIComponent companion);
}
