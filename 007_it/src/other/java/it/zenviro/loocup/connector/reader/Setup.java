/*
 * Stores per-component setups: each SetupKey maps to a list of SetupEntry objects, where an entry
 * with a null name is the unnamed default and the others are named alternatives. Most accessors
 * lazily create the key map and the key's list, so even read calls such as existsAttribute or
 * hasComponent leave an empty list behind that then shows up in getSetupKeys. Reads prefer the
 * unnamed entry and fall back to the first named one, while writes merge into an entry chosen by
 * name.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.setup.SetupKey;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class Setup implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private static final String DEFAULT_NAME = null;
	
	private String context;
	private String title;
	private Map<SetupKey, List<SetupEntry>> attributesByComponent;
	private Map<SetupKey, String> setupAsXML;
	
	/**
	 * Returns false at the first entry that is non-null and not empty; with no entries at all it
	 * stays true, so a map of empty lists counts as empty.
	 */
	private static boolean isEmpty(Map<SetupKey, List<SetupEntry>> attrs) {
		boolean empty = true;
		for (List<SetupEntry> list : attrs.values()) {
			for (SetupEntry s : list) {
				empty = null == s || s.isEmpty();
				if (!empty) {
					return false;
				}
			}
		}
		return empty;
	}
	
	private static final SetupEntry getSetupEntryByName(List<SetupEntry> list, String name) {
		SetupEntry ris = null;
		for (SetupEntry e : list) {
			// Two null names match each other; equals runs only on a non-null entry name, so a
			// null lookup name never matches a named entry.
			if (e.getName() == DEFAULT_NAME && name == DEFAULT_NAME 
					|| e.getName() != DEFAULT_NAME && e.getName().equals(name)) {
				ris = e;
				break;
			}
		}
		return ris;
	}
	
	/**
	 * Returns null when the list is empty or every entry is unnamed, and callers then pass that
	 * null on as the unnamed name.
	 */
	private static final String getFirstNotDefaultName(List<SetupEntry> list) {
		for (SetupEntry s : list) {
			if (DEFAULT_NAME != s.getName()) {
				return s.getName();
			}
		}
		return null;
	}
	
	public boolean existsAttribute(SetupKey setupKey, String attribute) {
		List<SetupEntry> list = getAllAttributes(setupKey);
		SetupEntry e = getSetupEntryByName(list, DEFAULT_NAME);
		// Example: with entries [unnamed {}, "A" {x}] the unnamed entry is empty, so the lookup
		// goes to "A".
		if (e != null && !e.isEmpty() || list.isEmpty()) {
			return existsAttribute(setupKey, DEFAULT_NAME, attribute);
		} else {
			return existsAttribute(setupKey, getFirstNotDefaultName(list), attribute);			
		}
	}
	
	public boolean existsAttribute(SetupKey setupKey, String setupName, String attribute) {
		// Looks the entry up without creating it, so a missing entry simply reports false.
		SetupEntry e = getSetupEntryByName(getAllAttributes(setupKey), setupName);
		return null != e && null != e.getAttributes() && e.getAttributes().containsKey(attribute);
	}
	
	/**
	 * Falls back to the first named entry's attributes when the unnamed entry is empty.
	 */
	public Map<String, String> getAttributes(SetupKey setupKey) {
		// This call adds an empty unnamed entry when none exists, so the list read next holds at
		// least that entry.
		if (getAttributes(setupKey, DEFAULT_NAME).isEmpty()) {
			List<SetupEntry> allAttrs = getAllAttributes(setupKey);
			if (!allAttrs.isEmpty()) {
				return getAttributes(setupKey, getFirstNotDefaultName(allAttrs));
			} else {
				return getAttributes(setupKey, DEFAULT_NAME);				
			}
		} else {
			return getAttributes(setupKey, DEFAULT_NAME);			
		}
	}
	
	public List<SetupEntry> getAllAttributes(SetupKey setupKey) {
		if (null == attributesByComponent) {
			attributesByComponent = new HashMap<>();
		}
		if (null == attributesByComponent.get(setupKey)) {
			attributesByComponent.put(setupKey, new ArrayList<>());
		}
		return attributesByComponent.get(setupKey);
	}
	
	public Map<String, String> getAttributes(SetupKey setupKey, String setupName) {
		if (attributesByComponent == null) {
			attributesByComponent = new HashMap<>();
		}
		if (null == attributesByComponent.get(setupKey)) {
			attributesByComponent.put(setupKey, new ArrayList<>());
		}
		// Adds an empty entry under the requested name when none matches, so the returned map
		// comes from an entry kept in the list.
		if (null == getSetupEntryByName(attributesByComponent.get(setupKey), setupName)) {
			attributesByComponent.get(setupKey).add(new SetupEntry(setupName));
		}
		return getSetupEntryByName(attributesByComponent.get(setupKey),  setupName).getAttributes();
	}

	public String getContext() {
		return context;
	}
	
	public String getTitle() {
		return title;
	}
	
	Map<SetupKey, String> getSetupAsXML() {
		if (null == setupAsXML) {
			setupAsXML = new HashMap<>();
		}
		return setupAsXML;
	}

	public String getSetupAsXML(SetupKey setupKey) {
		return getSetupAsXML().get(setupKey);
	}
	
	/**
	 * Returns null until some accessor has created the key map; otherwise it returns a new list in
	 * HashMap iteration order.
	 */
	public List<SetupKey> getSetupKeys() {
		if (attributesByComponent != null) {
			List<SetupKey> list = new LinkedList<>();
			attributesByComponent.forEach((k, v) -> list.add(k));
			return list;
		} else {
			return null;
		}
	}
	
	public boolean hasComponent(SetupKey setupKey) {
		return !getAllAttributes(setupKey).isEmpty();
	}

	public boolean hasComponent(SetupKey setupKey, String setupName) {
		SetupEntry e = getSetupEntryByName(getAllAttributes(setupKey), setupName);
		return null != e && null != e.getAttributes() && !e.getAttributes().isEmpty();
	}
	
	public boolean isEmpty() {
		boolean empty = false;
		empty = null == attributesByComponent || attributesByComponent.isEmpty() || isEmpty(attributesByComponent);
		return empty;
	}
	
	/**
	 * With exactly two entries, one is usually the auto-created unnamed entry, so it counts as
	 * multi unless an unnamed entry is present without attributes.
	 */
	public boolean isMultiSetup(SetupKey key) {
		List<SetupEntry> list = getAllAttributes(key);
		if (list != null) {
			// Example: [unnamed {}, "A"] gives false, while ["A", "B"] or [unnamed {x}, "A"] gives
			// true.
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
	
	public void setAllAttributes(SetupKey setupKey, List<SetupEntry> entryList) {
		for (SetupEntry s : entryList) {
			// Entries are matched by name; a match receives the new attributes through putAll,
			// otherwise the given entry object itself is appended.
			SetupEntry temp = getSetupEntryByName(getAllAttributes(setupKey), s.getName());
			if (null != temp) {
				temp.getAttributes().putAll(s.getAttributes());
			} else {
				getAllAttributes(setupKey).add(s);
			}
		}
	}

	public void setAttributes(Map<String, String> attributes) {
		setAttributes(null, attributes);
	}
	
	public void setAttributes(SetupKey setupKey, Map<String, String> attributes) {
		// The entry is picked by the "Name" attribute, which is also copied into that entry's
		// attributes; without it the unnamed entry is used.
		String name = attributes.get("Name");
		getAttributes(setupKey, name == null ? DEFAULT_NAME : name).putAll(attributes);
	}
	
	public void setAttributes(SetupKey setupKey, String setupName, Map<String, String> attributes) {
		getAttributes(setupKey, setupName).putAll(attributes);
	}

	public void setContext(String context) {
		this.context = context;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	void setSetupAsXML(Map<SetupKey, String> setupAsXML) {
		this.setupAsXML = setupAsXML;
	}

	public void setSetupAsXML(SetupKey setupKey, String xml) {
		getSetupAsXML().put(setupKey, xml);
	}


	@Override
	public String toString() {
		return "{\"context\":\"" + context + "\"," +
		"\"attributesByComponent\":\"" + attributesByComponent + "\"}";
	}
	
}
