/*
 * Abstract base that holds the shared state of a UI component: its setup attributes, dynamisms,
 * case-insensitive variables, messages, popup and place in the component tree. Attribute reads go
 * through the Setup under the component type's SetupKey, and the "resolved" variants then pass
 * each raw value through a VariableContext's evaluateExpression, by default this component itself.
 * The parent is the section's parent component when a section is set, otherwise the Webup, and
 * getAncestors walks that chain to build the list used as variable-context ancestors. Subclasses
 * must supply getComponentType, which the default event, setup key and attribute lookups depend
 * on.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.button.Button;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.dyn.Dynamism;
import it.zenviro.loocup.connector.reader.Action;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.UIPopup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.emulator.EmulationRequest;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

/**
 * Telbetix UI component basic implementation.
 *
 */
public abstract class BasicTelbetixUIComponent implements TelbetixUIComponent {

	private static final long serialVersionUID = 1L;
	/**
	 * Created lazily by getDynamisms; setDynamisms may store null here, and the next read then
	 * replaces it with a new empty list.
	 */
	private List<Dynamism> dynamisms;
	/**
	 * Written by setOid and read by getOid and toString; the value passed to setKey is stored in
	 * id instead.
	 */
	private String key;
	private String id;
	/**
	 * Derived from id in setKey; stays null until setKey is called.
	 */
	private String		normid;
	private String fun;
	private String ico;
	private String toolState;
	private List<TelbeTixMessage> messages;
	private String oTitle;
	/**
	 * Starts as an empty string, so getStyleClass returns "" rather than null until a class is
	 * set.
	 */
	private String styleClass = "";
	private boolean loaded;
	private TelbetixUIComponent notifyFrom;
	private List<Action> actions;
	protected Setup setup;
	private String title;
	private UIPopup uiPopup;
	/**
	 * A case insensitive map of variables.
	 */
	private final Map<String, String> variables = new TreeMap(String.CASE_INSENSITIVE_ORDER);
	private Webup webup;
	private String debugInfo;
	private Section section = null;
	private String idsToNotofyOnClose;
	private String rowObject;
	/**
	 * Final and FALSE, so getShowCmdBar returns false for every instance.
	 */
	private final Boolean showCmdBar = Boolean.FALSE;
	private TelbetixTreeNode uiExtButtons = null;
        private EmulationRequest emulationRequest;
        /**
         * Accumulates text through addExtendedDebug; starts empty, so getExtendedDebug never
         * returns null.
         */
        private String extendedDebug = new String();
        
        @Override
        public final void addDynamism(final Dynamism dynamism) {
            // Going through getDynamisms ensures the list exists before adding.
            getDynamisms().add(dynamism);
            // Gives the dynamism a back-reference to the component it now belongs to.
            dynamism.setSource(this);
        }        

	@Override
	public String addExtendedDebug(String debug) {
		// Appends a separator line with the current date and epoch milliseconds, then the text,
		// and returns the whole accumulated log, not just the new entry.
		return extendedDebug+="\n\n***************************** "+new Date()+" ms:"+System.currentTimeMillis()+" \n"+debug;
	}
	
        @Override
	public final boolean existsAndNotEmptyAttribute(SetupKey setupKey, String attribute) {
            // False without a setup; otherwise the attribute must exist and its evaluated value
            // must be non-null and non-blank after trimming, so a value that evaluates to "  "
            // counts as empty.
            return null != getSetup()?(getSetup().existsAttribute(setupKey, attribute)
                && (null != getResolvedAttributeValue(setupKey, attribute) && !"".equals(getResolvedAttributeValue(setupKey, attribute).trim())))
                : false;
	}
        
        @Override
        public boolean existsAndNotEmptyAttribute(String attribute) {
            // Looks the attribute up under this component's own type key.
            return existsAndNotEmptyAttribute(getComponentType().getSetupKey(), attribute);
        }

    /**
     * @return the actions
     */
    @Override
    public List<Action> getActions() {
      return actions;
    }

      @Override
      public List<? extends TelbetixUIComponent> getAncestors() {
          // The list starts with this component, then adds each parent until getParent returns
          // null; for a component with no section whose Webup is W, it begins [this, W, ...].
          List<TelbetixUIComponent> components = new LinkedList<>();
          components.add(this);
          for (TelbetixUIComponent component = this.getParent(); component != null; component = component.getParent()) {
              components.add(component);
          }
          return components;
      }
			
	@Override
	public String getAttributeValue(ComponentType type, String attribute){
		// Returns the raw setup text, without evaluating it, and reads the setup directly, unlike
		// the resolved variants, which first check it.
		return getSetup().getAttributes(type.getSetupKey()).get(attribute);
	}
	
	@Override
	public String getAttributeValue(String attribute) {
		return getAttributeValue(this.getComponentType(), attribute);
	}
	
	@Override
	public abstract ComponentType getComponentType();
		
	@Override
	public VariableContext.ContextType getContextType() {
		// Every component built on this base reports SEC unless a subclass overrides this.
		return VariableContext.ContextType.SEC;
	}
		
    @Override
	public String getDebugInfo() {
		return debugInfo;
	}	
		
    @Override
    public String getDefaultEvent() {
      	return getComponentType().getDefaultEvent();
    }

	/**
	 * @return the dynamisms
	 */
	@Override
	public final List<Dynamism> getDynamisms() {
		if(null == dynamisms) {
			dynamisms = new LinkedList<>();
		}
		return dynamisms;
	}
        
	@Override
	public final List<Dynamism> getDynamisms(String eventName) {
		// A dynamism matches when its event equals eventName ignoring case, or when eventName is
		// the default event and the dynamism's event is "defaultevent" or empty; with default
		// event "click", asking for "CLICK" returns dynamisms whose event is "click", "" or
		// "defaultevent".
		return getDynamisms().stream().filter((d) -> (eventName.equalsIgnoreCase(d.getEvent()) 
                || getDefaultEvent().equalsIgnoreCase(eventName) 
                    && (d.getEvent().equalsIgnoreCase("defaultevent") || d.getEvent().isEmpty())))
                .collect(Collectors.toList());
	}

	@Override
	public EmulationRequest getEmulationRequest() {
		return emulationRequest;
	}

	@Override
	public String getExtendedDebug() {
		return extendedDebug;
	}

	@Override
	public String getFun() {
		return fun;
	}

	@Override
	public String getIco() {
		return ico;
	}

	@Override
	public String getIdsToNotofyOnClose() {
		return idsToNotofyOnClose;
	}
    
		
    /**
     * @return the key
     */
    @Override
    public String getKey() {
	// Returns the id field set by setKey; getOid returns the separate key field.
	return id;
    }
    public String getNormId() {
	    return normid;
	}
	@Override
	public List<TelbeTixMessage> getMessages() {
		return messages;
	}

	@Override
	public TelbetixUIComponent getNotifyFrom() {
		return notifyFrom;
	}
    
    @Override
    public final String getOid() {
	return key;
    }

	@Override
	public String getOTitle() {
		return oTitle;
	}

	@Override
	public TelbetixUIComponent getParent() {
            TelbetixUIComponent telbetixUIComponent;
            // Inside a section the parent is that section's parent component; otherwise it is the
            // Webup, which may be null.
            if (null == getSection()){
                telbetixUIComponent = getWebup();
            } else {
                telbetixUIComponent = getSection().getParentComponent();
            }
            return telbetixUIComponent;
	}

  @Override
  public VariableContext getParentVariableContext() {
    // Variable lookups that miss here continue in the parent component.
    return getParent();
  }

  @Override
  public Integer getRefreshSeconds(){
    // Stays null when there is no setup or the Refresh attribute is missing or blank.
    Integer refreshSeconds = null;
    Map<String, String> setupMap = getSetupMap();
                
    if (null != setupMap) {
       String refreshAsString = setupMap.get("Refresh");
       if (null != refreshAsString && !refreshAsString.trim().isEmpty()) {
          // The value is trimmed first, so " 30 " gives 30; non-numeric text makes Integer.valueOf
          // throw NumberFormatException.
          refreshSeconds = Integer.valueOf(refreshAsString.trim());
        }
      }
    return refreshSeconds;
  }
	
  public Map<String, String> getResolvedAttributes(SetupKey setupKey) {
    // Evaluates each expression in this component's own variable context.
    return getResolvedAttributes(setupKey, this);
  }

  public Map<String, String> getResolvedAttributes(SetupKey setupKey, VariableContext ctx) {
    // Stays empty without a setup; otherwise every attribute of the key is copied with its value
    // evaluated in ctx.
    Map<String, String> resolvedAttributes = new HashMap();
    if (null != this.getSetup()){
      this.getSetup().getAttributes(setupKey).entrySet().stream().forEach((entrySet) -> { 
        resolvedAttributes.put(entrySet.getKey(), ctx.evaluateExpression(entrySet.getValue()));
      });
    }
    return resolvedAttributes;
  }
        
  @Override
	public String getResolvedAttributeValue(ComponentType type, String attribute){
            return getResolvedAttributeValue(type.getSetupKey(), attribute);
  }

  @Override
	public String getResolvedAttributeValue(SetupKey k, String attribute){
		return getResolvedAttributeValue(k, attribute, this);
	}
	
  @Override
	public String getResolvedAttributeValue(SetupKey k, String attribute, VariableContext ctx){
      // Null when there is no setup or the attribute is absent; only a non-null raw value is
      // evaluated.
      String attr = null == getSetup()?null:getSetup().getAttributes(k).get(attribute);
      attr = null == attr ? null : ctx.evaluateExpression(attr);
		return attr;
	}
	
  @Override
	public String getResolvedAttributeValue(String attribute) {
            return getResolvedAttributeValue(this.getComponentType(), attribute);
	}
	
	@Override
	public String getResolvedAttributeValue(String attribute, VariableContext ctx) {
		return getResolvedAttributeValue(this.getComponentType().getSetupKey(), attribute, ctx);
	}
	
	
	public String getRowObject() {
		return rowObject;
	}

	/**
	 * @return the section
	 */
	@Override
    public Section getSection() {
		return section;
	}

	/**
     * @return the setup
     */
	@Override
    public Setup getSetup() {
		return setup;
	}

    private Map<String, String> getSetupMap(){
      Map<String, String> sm = null;
      Setup s = getSetup();
      if (null != s) {
         // Raw, unevaluated attributes for this component's own type key; null when there is no
         // setup.
         sm = s.getAttributes(getComponentType().getSetupKey());
         }
      return sm;
    }

	public Boolean getShowCmdBar() {
		return showCmdBar;
	}

	@Override
	public String getStyleClass() {
		return this.styleClass;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getToolState() {
		return toolState;
	}

	public TelbetixTreeNode getUiExtButtons() {
		return uiExtButtons;
	}
        
        public List<TelbetixTreeNode> getUiExtButtonsAsList() {
		if (uiExtButtons == null) {
			// Null, not an empty list, when no extension buttons are set; otherwise the children
			// of the node.
			return null;
		} else {
                    return (List) uiExtButtons.getChildren().stream().collect(Collectors.toList());
		}
	}

    @Override
    public UIPopup getUIPopup() {
      return uiPopup;
    }

    public List<Button> getUIPopupButtons() {	
    	List<Button> uiPopupButtons = new LinkedList();
		if(null != getUIPopup()) {
			// Returns an empty list when no popup is set; otherwise each child node of the popup
			// tree is examined.
			Iterator<TelbetixTreeNode> telbetixTreeNode = getUIPopup().getTelbetixTreeNode().getChildren().iterator();
			while(telbetixTreeNode.hasNext()) {
				TelbetixObject so = telbetixTreeNode.next().getUserObject();
				// A child is kept only if its object class is J1;KEY, the object is not
				// J1;KEY;*NEXT, and its exec is absent or contains no '#'.
				if("J1;KEY".equalsIgnoreCase(so.getTelbetixClass().getCanonicalForm()) && !"J1;KEY;*NEXT".equalsIgnoreCase(so.getCanonicalForm()) && (so.getExec()==null || !so.getExec().contains("#"))){
					// Each kept node becomes a Button whose type, parameter, description (from the
					// object's text), code and exec are copied from the node's object.
					Button button=new Button();
					button.setTelbetixObject(so);
					button.setTipo(button.getTelbetixObject().getTipo());
					button.setParametro(button.getTelbetixObject().getParametro());
					button.setDesc(button.getTelbetixObject().getTesto());
					button.setCodice(button.getTelbetixObject().getCodice());
					button.setExec(button.getTelbetixObject().getExec());
					uiPopupButtons.add(button);
				}
			}
		}	
		return uiPopupButtons;
    }
    
    @Override
    public List<? extends VariableContext> getVariableContextAnchestors(){
      // Same chain as getAncestors, so it includes this component first.
      return getAncestors();
    }

	
	@Override
	public Map<String, String> getVariables() {
		// Returns the live case-insensitive map, so "Var" and "VAR" are one entry, and changes by
		// callers act on this component directly.
		return variables;
	}

	/**
	 * @return the webup
	 */
	@Override
	public Webup getWebup() {
		return webup;
	}	
        
        @Override
        public boolean hasDynamisms(){
            // getDynamisms never returns null, so this is true when at least one dynamism is held.
            return getDynamisms() != null && !getDynamisms().isEmpty();
        }

	/**
	 * @return the loaded
	 */
	@Override
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * @param actions the actions to set
	 */
	@Override
	public void setActions(List<Action> actions) {
		this.actions = actions;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	/**
	 * @param dynamisms the dynamisms to set
	 */
        @Override
	public final void setDynamisms(List<Dynamism> dynamisms) {
		this.dynamisms = dynamisms;
	}

	@Override
	public void setEmulationRequest(EmulationRequest emulationRequest) {
		this.emulationRequest = emulationRequest;
	}

	@Override
	public void setFun(String fun) {
		this.fun = fun;
	}
	@Override
	public void setIco(String ico) {
		this.ico = ico;
	}
    
        
    @Override
	public void setIdsToNotifyOnClose(String idsToNotofyOnClose) {
		this.idsToNotofyOnClose = idsToNotofyOnClose;
	}    
        
    /**
     * Sets the key and derives the normalized id, with ':' replaced by '_'.
     * @param id the key to set
     */
	@Override
    public final void setKey(String id) {
	    this.id = id;
	    // id must be non-null or replace throws NullPointerException; "A:B:C" gives the normalized
	    // id "A_B_C".
	    normid = this.id.replace(":", "_");

	}

	@Override
	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public void setMessages(List<TelbeTixMessage> messages) {
		this.messages = messages;
	}

	/**
	 * @param notifyFrom the notifyFrom to set
	 */
	@Override
	public void setNotifyFrom(TelbetixUIComponent notifyFrom) {
		this.notifyFrom = notifyFrom;
	}

	@Override
    public final void setOid(String key) {
	this.key = key;
    }

	@Override
	public void setOTitle(String oTitle) {
		this.oTitle = oTitle;
	}
    
	@Override
    public void setParentComponent(Section section) {
		// Setting a section switches getParent from the Webup to the section's parent component.
		this.section = section;
	}

	/**
     * @param setup the setup to set
     */
    @Override
	public void setSetup(Setup setup) {
		this.setup = setup;
	}
	
	@Override
	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}
	
	@Override
	public void setTitle(String title) {
		this.title = title;
	}

        
	@Override
	public void setToolState(String toolState) {
		this.toolState = toolState;
	}

	public void setUiExtButtons(TelbetixTreeNode uiExtButtons) {
		this.uiExtButtons = uiExtButtons;
	}
    
	@Override
    public void setUIPopup(UIPopup uiPopup) {
		this.uiPopup = uiPopup;
	}

	/**
	 * @param webup the webup to set
	 */
	@Override
	public void setWebup(Webup webup) {
		this.webup = webup;
	}
	
	@Override
	public String toString(){
		// Uses the key field (the oid), giving for example Foo{"comp": "X" - "key": "k1"}.
		return "" + this.getClass().getSimpleName() + "{" + "\"comp\": \"" + this.getComponentType() + "\" - \"key\": \"" + this.key + "\"}";
	}
	
    
}
