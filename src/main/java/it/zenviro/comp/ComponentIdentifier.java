package it.zenviro.comp;

import java.io.Serializable;

/**
 * Identifies the user setups of a component on the backend: the structure (program\method) and the
 * context inside it.
 */
public class ComponentIdentifier implements Serializable {

	private static final long serialVersionUID = 1L;

	private String structure;
	private String context;

	public String getStructure() {
		return structure;
	}

	public void setStructure(String structure) {
		this.structure = structure;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	@Override
	public String toString() {
		// A null part prints as "null": structure "A" with no context gives "A/null".
		return structure + "/" + context;
	}
}
