package it.zenviro.loocup.connector.reader;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * One named setup of a component: the attributes of a &lt;Setup&gt; element, under its Name (null
 * for the default setup, "**" for the user's one).
 */
public class SetupEntry implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String SETUP_TAG_NAME = "Setup";
	private static final String NAME_ATTRIBUTE_NAME = "Name";

	private final String name;
	/**
	 * Insertion order is kept, so toXml writes attributes in the order they were added;
	 * setAttributes may replace the map with another one or with null.
	 */
	private Map<String, String> attributes = new LinkedHashMap<>();
	private boolean userMultiSetup;

	public SetupEntry(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public boolean isEmpty() {
		// A null map, possible after setAttributes(null), counts as empty.
		return null == attributes || attributes.isEmpty();
	}

	/**
	 * The user's own setup, named "**".
	 */
	public boolean isUserSetup() {
		return Setup.DEFAULT_USER_SETUP_NAME.equals(name);
	}

	public boolean isTempSetup() {
		return Setup.DEFAULT_TEMP_SETUP_NAME.equals(name);
	}

	public boolean isLayoutSetup() {
		return Setup.LAYSETUP_SETUP_NAME.equals(name);
	}

	/**
	 * A setup the user saved among several of the component.
	 */
	public boolean isUserMultiSetup() {
		return userMultiSetup;
	}

	public void setUserMultiSetup(boolean userMultiSetup) {
		this.userMultiSetup = userMultiSetup;
	}

	/**
	 * A copy under another name, with a copy of the attributes.
	 */
	public SetupEntry cloneWithName(String newName) {
		SetupEntry e = new SetupEntry(newName);
		// With null attributes the copy keeps its own new empty map, not null.
		if (null != attributes) {
			e.getAttributes().putAll(attributes);
		}
		e.setUserMultiSetup(userMultiSetup);
		return e;
	}

	/**
	 * The entry as the backend reads it back, e.g. &lt;MAT&gt;&lt;Setup Name="x" A="1"/&gt;&lt;/MAT&gt;
	 * for the component "MAT".
	 */
	public String toXml(String component) {
		StringBuilder sb = new StringBuilder();
		sb.append('<').append(component).append("><").append(SETUP_TAG_NAME);
		// Name comes from the entry only when the map has no "Name" key, so it is never written
		// twice; a null name (the default setup) writes none.
		if (null != name && (null == attributes || !attributes.containsKey(NAME_ATTRIBUTE_NAME))) {
			appendAttribute(sb, NAME_ATTRIBUTE_NAME, name);
		}
		if (null != attributes) {
			attributes.forEach((k, v) -> appendAttribute(sb, k, v));
		}
		sb.append("/></").append(component).append('>');
		return sb.toString();
	}

	private static void appendAttribute(StringBuilder sb, String k, String v) {
		// Values are XML-escaped and null becomes an empty value; keys are appended as they are.
		sb.append(' ').append(k).append("=\"").append(StringEscapeUtils.escapeXml(null == v ? "" : v)).append('"');
	}

	@Override
	public String toString() {
		return "SetupEntry{name=" + name + ", attributes=" + attributes + "}";
	}
}
