package it.zenviro.transformer.smeupobj.input;

import java.io.Serializable;

/**
 * A rule of an input panel: <code>&lt;Rule Name="..." Function="..." Params="..."/&gt;</code>, the
 * function that checks or fills its fields and the parameters it takes.
 */
public class Rule implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * All three values are fixed at construction and none is checked, so any may be null;
	 * toString() then prints "null" for it.
	 */
	private final String name;
	private final String function;
	private final String params;

	public Rule(String name, String function, String params) {
		this.name = name;
		this.function = function;
		this.params = params;
	}

	public String getName() {
		return name;
	}

	public String getFunction() {
		return function;
	}

	public String getParams() {
		return params;
	}

	@Override
	public String toString() {
		return "Rule [name=" + name + ", function=" + function + ", params=" + params + "]";
	}
}
