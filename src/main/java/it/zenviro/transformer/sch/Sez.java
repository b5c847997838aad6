/*
 * A serializable holder for one section of a parsed schema: its name, type and style class as raw
 * attribute strings, plus the list of its components that callers fill through getSubs.
 */
package it.zenviro.transformer.sch;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A section (&lt;Sez Name="..."&gt;) of a parsed schema, with its components in order.
 */
public class Sez implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String styleClass;
	/**
	 * Starts empty and is never reassigned; getSubs returns this same list, so components are
	 * added to it in place and keep their order.
	 */
	private List<Sub> subs = new ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getStyleClass() {
		return styleClass;
	}

	public void setStyleClass(String styleClass) {
		this.styleClass = styleClass;
	}

	public List<Sub> getSubs() {
		return subs;
	}

	@Override
	public String toString() {
		// Type and style class are left out, so sections differing only there print alike.
		return "Sez [name=" + name + ", subs=" + subs + "]";
	}
}
