package com.telbetix.interpreter.expressions;

import java.util.Arrays;

public enum DynamicVariable
{

	NOW("*NOW", DynamicVariableType.EXTERNAL),
	SYSTEM("*SYSTEM", DynamicVariableType.EXTERNAL), 
	USER_DEC("*USER_DEC", DynamicVariableType.EXTERNAL), 
	APPDATA("*APPDATA", DynamicVariableType.EXTERNAL), 
	TMP("*TMP", DynamicVariableType.EXTERNAL), 
	WINID("*WINID", DynamicVariableType.LOCAL), 
	IMG("IMG:", DynamicVariableType.EXTERNAL),
	OAV("OAV:", DynamicVariableType.EXTERNAL), 
	ICO("ICO:", DynamicVariableType.EXTERNAL),
	FLR("FLR:", DynamicVariableType.EXTERNAL),
	PRW("PRW:", DynamicVariableType.EXTERNAL);
	
	private DynamicVariable(String key, DynamicVariableType type)
	{
		this.key = key;
		this.type = type;
	}

	public String getKey()
	{
		return key;
	}
	
	public boolean isLocal()
	{
		return DynamicVariableType.LOCAL.equals(type);
	}
	
	public static DynamicVariable getByKey(String key)
	{
		// Keys containing ":" match by prefix, so "IMG:abc" resolves to IMG; other keys must equal
		// the constant exactly. A null key throws.
		DynamicVariable dv = Arrays.asList(DynamicVariable.values()).stream().filter(v->key.contains(":") && key.startsWith(v.getKey()) || v.getKey()
				.equals(key)).findFirst().orElse(null);
		if (dv != null) 
		{
			// Enum constants are shared, so the stored value is kept per thread: the last prefixed
			// key looked up by the calling thread.
			if (key.contains(":")) dv.setValue(key); 
		}
		return dv;
	}
	
	private final String key;
	private final DynamicVariableType type;
	/**
	 * Mutable state on an enum constant, kept per thread; only set for prefixed keys, otherwise
	 * stays null or holds a value from an earlier lookup of the same thread.
	 */
	private final ThreadLocal<String> value = new ThreadLocal<>();

	public String getValue()
	{
		return value.get();
	}

	protected void setValue(String value)
	{
		this.value.set(value);
	}	
}
