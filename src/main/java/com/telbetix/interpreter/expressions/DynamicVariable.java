package com.telbetix.interpreter.expressions;

import java.util.Arrays;

/**
 * Special variable keys; keys ending in ":" are matched as prefixes by getByKey.
 */
public enum DynamicVariable {
	
	NOW("*NOW", DynamicVariableType.EXTERNAL, Calculation.CUSTOM),
	NOWMILLIS("*NOWMILLIS", DynamicVariableType.EXTERNAL, Calculation.CUSTOM),
	SYSTEM("*SYSTEM", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	USER_DEC("*USER_DEC", DynamicVariableType.EXTERNAL, Calculation.CUSTOM),
	USER_DIR("*USER_DIR", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	APPDATA("*APPDATA", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	SHAREDTMP("*SHAREDTMP", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	TMP("*TMP", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	WINID("*WINID", DynamicVariableType.LOCAL, Calculation.CUSTOM),
	
	IMG("IMG:", DynamicVariableType.EXTERNAL, Calculation.SERVICE),
	OAV("OAV:", DynamicVariableType.EXTERNAL, Calculation.OBJECT_MANAGER),
	ICO("ICO:", DynamicVariableType.EXTERNAL, Calculation.SERVICE),
	FLR("FLR:", DynamicVariableType.EXTERNAL, Calculation.SERVICE),
	PRW("PRW:", DynamicVariableType.EXTERNAL, Calculation.VARIABLE_MANAGER),
	
	
	;

	/**
	 * How the value of a variable is found: computed here, asked of the internal service of the
	 * variable resources ({@link #SERVICE_SPEC}), of the variable manager or of the object manager.
	 */
	private enum Calculation {
		CUSTOM, SERVICE, VARIABLE_MANAGER, OBJECT_MANAGER
	}

	/**
	 * The internal service that gives the images, icons and folders of the variables.
	 */
	private static final String SERVICE_SPEC = "JA_00_20";
	
	private final String key;
	private final DynamicVariableType type;
	private final Calculation calculation;
	/**
	 * Enum constants are singletons shared by every caller, so the value of a prefix lookup is kept
	 * per thread; each thread reads the key of its own last lookup.
	 */
	private final ThreadLocal<String> value = new ThreadLocal<>();
	
	private DynamicVariable(String key, DynamicVariableType type, Calculation calculation) {
		this.key = key;
		this.type = type;
		this.calculation = calculation;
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

	public boolean isCustomCalculation() {
		return Calculation.CUSTOM.equals(calculation);
	}

	public boolean isFromSpecificInternalService() {
		return Calculation.SERVICE.equals(calculation);
	}

	/**
	 * The internal service that gives the value, for the variables asked of one.
	 */
	public String getServiceSpec() {
		return isFromSpecificInternalService() ? SERVICE_SPEC : null;
	}

	public boolean isFromVariableManagerInternalService() {
		return Calculation.VARIABLE_MANAGER.equals(calculation);
	}

	public boolean isFromObjectManagerInternalService() {
		return Calculation.OBJECT_MANAGER.equals(calculation);
	}

	public String getValue() {
		return value.get();
	}

	protected void setValue(String value) {
		this.value.set(value);
	}
}
