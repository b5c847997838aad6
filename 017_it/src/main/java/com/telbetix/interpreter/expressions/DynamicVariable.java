package com.telbetix.interpreter.expressions;

import java.util.Arrays;

/**
 * Special variable keys; keys ending in ":" are matched as prefixes by getByKey.
 */
public enum DynamicVariable {
	
	NOW("*NOW", DynamicVariableType.EXTERNAL),
	NOWMILLIS("*NOWMILLIS", DynamicVariableType.EXTERNAL),
	SYSTEM("*SYSTEM", DynamicVariableType.EXTERNAL),
	USER_DEC("*USER_DEC", DynamicVariableType.EXTERNAL),
	APPDATA("*APPDATA", DynamicVariableType.EXTERNAL),
	SHAREDTMP("*SHAREDTMP", DynamicVariableType.EXTERNAL),
	TMP("*TMP", DynamicVariableType.EXTERNAL),
	WINID("*WINID", DynamicVariableType.LOCAL),
	
	IMG("IMG:", DynamicVariableType.EXTERNAL),
	OAV("OAV:", DynamicVariableType.EXTERNAL),
	ICO("ICO:", DynamicVariableType.EXTERNAL),
	FLR("FLR:", DynamicVariableType.EXTERNAL),
	PRW("PRW:", DynamicVariableType.EXTERNAL),
	
	
	;
	
	private final String key;
	private final DynamicVariableType type;
	/**
	 * This value is shared by every caller because enum constants are singletons, so each prefix
	 * lookup overwrites the value seen by earlier callers.
	 */
	private String value;
	
	private DynamicVariable(String key, DynamicVariableType type) {
		this.key = key;
		this.type = type;
	}
	
	public String getKey() {
		return key;
	}

	public boolean isLocal() {
		return DynamicVariableType.LOCAL.equals(this.type);
	}
	
	/**
	 * Returns the variable whose key equals the given one or, for keys containing ":",
	 * whose key is a prefix of it; in the latter case the whole key is stored as value.
	 */
	public static DynamicVariable getByKey(String key) {
		// Keys containing ":" match by prefix, so "IMG:abc" resolves to IMG, while other keys need
		// an exact match; a null key throws.
		DynamicVariable dv = Arrays.asList(values()).stream().filter(v -> (key.contains(":") && key.startsWith(v.getKey())) || v.getKey().equals(key)).findFirst().orElse(null);
		if(dv != null && key.contains(":")) dv.setValue(key);
		return dv;
	}

	/**
	 * True for a key getByKey finds.
	 */
	public static boolean isDynamicVariable(String key) {
		return null != key && null != getByKey(key);
	}

	public String getValue() {
		return value;
	}

	protected void setValue(String value) {
		this.value = value;
	}
}
