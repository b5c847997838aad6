package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Class Setup.
 */
public class Setup implements Serializable {

	/** The Constant serialVersionUID. */
	private static final long serialVersionUID = 1L;

	/** The Constant DEFAULT_NAME. */
	private static final String DEFAULT_NAME = null;
	
	/** The context. */
	private String context;
	
	/** The title. */
	private String title;
	
	/** The attributes by component. */
	private Map<SetupKey, List<SetupEntry>> attributesByComponent;
	
	/** The setup as xml. */
	private Map<SetupKey, String> setupAsXML;

// inizio parte privata

	/**
	 * Checks if is empty.
	 *
	 * @param attrs the attrs
	 * @return true, if is empty
	 */
	private static boolean isEmpty(Map<SetupKey,List<SetupEntry>> attrs) {
		// True when every entry is null or empty; the first entry with attributes makes it false.
		boolean empty = true; 
		for (List<SetupEntry> list : attrs.values()) {
			for (SetupEntry s : list) {
				empty = null == s || s.isEmpty();
				if (!empty)
					return false;
			}
		}
		return empty;
	}
	
	/**
	 * Gets the setup entry by name.
	 *
	 * @param list the list
	 * @param name the name
	 * @return the setup entry by name
	 */
	private static final SetupEntry getSetupEntryByName(List<SetupEntry> list, String name) {
		SetupEntry ris = null;
		for (SetupEntry e : list)
			if ((e.getName() == DEFAULT_NAME && name == DEFAULT_NAME) || 
				(e.getName() != DEFAULT_NAME && e.getName().equals(name))) {
				ris = e;
				break;
			}
		return ris;
	}
	
	/**
	 * Gets the first not default name.
	 *
	 * @param list the list
	 * @return the first not default name
	 */
	private static final String getFirstNotDefaultName(List<SetupEntry> list) {
		// This returns the name of the first entry whose name is not null, or null when every
		// entry is the default one.
		for (SetupEntry s : list) { 
			if (DEFAULT_NAME != s.getName()) {
				return s.getName();
			}			
		}
		return null;		
	}

// fine parte privata	
	
	/**
	 * Checks if the attribute exists in the default setup, or in the first named setup
	 * when the default one is missing or empty.
	 *
	 * @param setupKey the setup key
	 * @param attribute the attribute
	 * @return true, if the attribute exists
	 */
	public boolean existsAttribute( SetupKey setupKey, String attribute ) {
		// Calling this creates an empty list for an unknown key, so even a lookup leaves the key
		// in the map.
		List<SetupEntry> list = getAllAttributes(setupKey);
		// DEFAULT_NAME is null, so the default setup is the entry whose name is null.
		SetupEntry e = getSetupEntryByName(list,DEFAULT_NAME);
		// The default setup is used when it holds attributes or when no setup exists at all.
		// Otherwise the first named one is used.
		if ( e != null && !e.isEmpty() || list.isEmpty() ) {
			return existsAttribute( setupKey, DEFAULT_NAME, attribute ); 
		} else {
			return existsAttribute( setupKey, getFirstNotDefaultName(list), attribute );
		}
	}
	
	/**
	 * Checks if the attribute exists in the named setup.
	 *
	 * @param setupKey the setup key
	 * @param setupName the setup name
	 * @param attribute the attribute
	 * @return true, if the attribute exists
	 */
	public boolean existsAttribute( SetupKey setupKey, String setupName, String attribute ) {
		// Looks the entry up without creating it, so a missing entry simply reports false.
		SetupEntry e = getSetupEntryByName(getAllAttributes(setupKey), setupName);
		return null != e && null != e.getAttributes() && e.getAttributes().containsKey(attribute);
	}
	
	/**
	 * Gets the attributes of the default setup, or of the first setup when the default one is empty.
	 *
	 * @param setupKey the setup key
	 * @return the attributes
	 */
	public Map<String,String> getAttributes( SetupKey setupKey ) {
		// This first lookup always leaves a default entry in the list, so the list is never empty
		// after it; an empty default defers to the first named setup, wherever the default stands.
		if (getAttributes( setupKey, DEFAULT_NAME ).isEmpty()) {
			List<SetupEntry> allAttrs = getAllAttributes(setupKey);
			if ( !allAttrs.isEmpty() ) {
				return getAttributes(setupKey,getFirstNotDefaultName(allAttrs));
			}
		}
		return getAttributes( setupKey, DEFAULT_NAME );
	}
	
	/**
	 * Gets all the setup entries of the component, creating the list if missing.
	 *
	 * @param setupKey the setup key
	 * @return the setup entries
	 */
	public List<SetupEntry> getAllAttributes( SetupKey setupKey ) {
		// Both the map and the per-key list are created lazily, so callers always get a live,
		// non-null list they can change.
		if (null == attributesByComponent) {
			attributesByComponent = new HashMap<SetupKey,List<SetupEntry>>();
		}
		if ( null == attributesByComponent.get(setupKey) ) {
			attributesByComponent.put(setupKey, new ArrayList<SetupEntry>() );
		}
		return attributesByComponent.get(setupKey);
	}

	/**
	 * Gets the attributes of the named setup, creating the entry if missing.
	 *
	 * @param setupKey the setup key
	 * @param setupName the setup name
	 * @return the attributes
	 */
	public Map<String,String> getAttributes( SetupKey setupKey, String setupName ) {
		if (attributesByComponent == null) {
			attributesByComponent = new HashMap<SetupKey,List<SetupEntry>>();
		}
		if ( null == attributesByComponent.get(setupKey) ) {
			attributesByComponent.put(setupKey, new ArrayList<SetupEntry>() );
		}
		// A missing setup name gets a new empty entry, so this method never returns null and
		// always has a side effect on the list.
		if ( null == getSetupEntryByName(attributesByComponent.get(setupKey), setupName) ) {
			attributesByComponent.get(setupKey).add( new SetupEntry(setupName) );
		}
		
		
		return getSetupEntryByName(attributesByComponent.get(setupKey), setupName).getAttributes();
	}


	/**
	 * Gets the Context.
	 * 
	 * @return the Context
	 */
	public String getContext() {
		return context;
	}

	/**
	 * Get the setup title.
	 * 
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
	/**
	 * Gets the setup as xml.
	 *
	 * @return the setup as xml
	 */
	Map<SetupKey,String> getSetupAsXML() {
		if (null == setupAsXML) {
			setupAsXML = new HashMap<SetupKey, String>();
		}
		return setupAsXML;
	}
	
	/**
	 * Gets the setup of the component as xml.
	 *
	 * @param setupKey the setup key
	 * @return the setup as xml
	 */
	public String getSetupAsXML( SetupKey setupKey ) {
		return getSetupAsXML().get( setupKey );
	}

	/**
	 * Checks for component.
	 * 
	 * @param setupKey the setup key
	 * 
	 * @return true, if successful
	 */
	public boolean hasComponent(SetupKey setupKey) {
		return !getAllAttributes(setupKey).isEmpty();
	}
		
	/**
	 * Checks for component.
	 * 
	 * @param setupKey the setup key
	 * @param setupName the setup name
	 * 
	 * @return true, if successful
	 */
	public boolean hasComponent(SetupKey setupKey, String setupName) {
		SetupEntry e = getSetupEntryByName(getAllAttributes(setupKey), setupName);
		return null != e && null != e.getAttributes() && !e.getAttributes().isEmpty();
	}

	/**
	 * Checks if is empty.
	 *
	 * @return true, if is empty
	 */
	public boolean isEmpty() {
		boolean empty = false;
        // A null or empty map counts as empty before any entry is inspected.
        empty = null == attributesByComponent || attributesByComponent.isEmpty() || isEmpty(attributesByComponent);
        return empty;
	}

	/**
	 * Checks if is multi setup.
	 *
	 * @param key the key
	 * @return true, if is multi setup
	 */
	public boolean isMultiSetup(SetupKey key) {
		List<SetupEntry> list = getAllAttributes(key);
		if ( list != null ) {
			// With exactly two entries, one is taken to be the default. It counts as multi unless
			// the default is present without attributes; if neither entry is unnamed, it is multi.
			if (list.size() == 2) {
				SetupEntry e = getSetupEntryByName(list, DEFAULT_NAME);
				return null == e || !e.getAttributes().isEmpty();
			} else {
				return list.size() > 1;
			}
		} else {
			return false;
		}
	}

	/**
	 * Merges the given entries into the component's entries, by setup name.
	 *
	 * @param setupKey the setup key
	 * @param entryList the entry list
	 */
	public void setAllAttributes( SetupKey setupKey, List<SetupEntry> entryList ) {
		// Entries are merged by name. putAll overwrites keys that already exist, and entries with
		// an unknown name are appended as they are.
		for (SetupEntry s : entryList) {
			SetupEntry temp = getSetupEntryByName( getAllAttributes(setupKey), s.getName() );
			if ( null != temp ) {
				temp.getAttributes().putAll(s.getAttributes());
			} else {
				getAllAttributes(setupKey).add(s);
			}
		}
	}
	
	/**
	 * Adds the attributes.
	 *
	 * @param attributes the attributes
	 */
	public void setAttributes( Map<String,String> attributes ) {
		// A null key is stored like any other HashMap key.
		setAttributes(null,attributes);
	}
	
	/**
	 * Adds the attributes to the setup named by their "Name" attribute, or to the default one.
	 *
	 * @param setupKey the setup key
	 * @param attributes the attributes
	 */
	public void setAttributes( SetupKey setupKey, Map<String,String> attributes ) {
		// The "Name" attribute picks the target setup. Without it, the attributes go to the
		// default, null-named setup.
		String name = attributes.get("Name");
		getAttributes( setupKey, name == null ? DEFAULT_NAME : name ).putAll(attributes);
	}
	
	/**
	 * Adds the attributes to the named setup.
	 *
	 * @param setupKey the setup key
	 * @param setupName the setup name
	 * @param attributes the attributes
	 */
	public void setAttributes( SetupKey setupKey, String setupName, Map<String,String> attributes ) {
		getAttributes( setupKey, setupName ).putAll(attributes);
	}

	/**
	 * Sets the Context.
	 * 
	 * @param context the new Context
	 */
	public void setContext(String context) {
		this.context = context;
	}

	/**
	 * Sets the title.
	 * 
	 * @param title the title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
	
	/**
	 * Sets the setup as xml.
	 *
	 * @param setupAsXML the setup as xml
	 */
	void setSetupAsXML(Map<SetupKey,String> setupAsXML) {
		this.setupAsXML = setupAsXML;
	}
	
	/**
	 * Sets the setup of the component as xml.
	 *
	 * @param setupKey the setup key
	 * @param xml the xml
	 */
	public void setSetupAsXML(SetupKey setupKey, String xml) {
		getSetupAsXML().put(setupKey,xml);
	}

	/**
	 * Gets the String representation of the Setup</br>.
	 * 
	 * @return Setup
	 */
	@java.lang.Override
	public java.lang.String toString() {

		// Only the context and the attribute map are written out. The title and the XML map are
		// left out.
		return "{\"context\":\"" + context + "\",\"attributesByComponent\":\"" + attributesByComponent + "\"}";

	}

}
