package it.zenviro.transformer;

import com.telbetix.debug.DebugInfoType;
import com.telbetix.service.GatewayFunRequest;

import it.zenviro.transformer.rfunction.RFunction;

/**
 * Holds what every data structure read from a FUN answer carries besides its content: the debug
 * info and its format, the cache flag, the gateway request that produced it and its RFunction.
 * Subclasses may keep these themselves by overriding the accessors.
 */
public abstract class BasicTelbetixDataStructure implements TelbetixDataStructure {

	private static final long serialVersionUID = 1L;

	/**
	 * All fields start null, and no accessor supplies a default.
	 */
	private String debugInfo;

	private DebugInfoType debugInfoType;

	/**
	 * This is a boxed Boolean that stays null until it is set, so unboxing isCacheEnabled() before
	 * any setter runs throws NullPointerException.
	 */
	private Boolean cacheEnabled;

	private GatewayFunRequest gatewayFunRequest;

	private RFunction rFunction;

	@Override
	public String getDebugInfo() {
		return debugInfo;
	}

	@Override
	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	@Override
	public DebugInfoType getDebugInfoType() {
		return debugInfoType;
	}

	@Override
	public void setDebugInfoType(DebugInfoType debugInfoType) {
		this.debugInfoType = debugInfoType;
	}

	@Override
	public Boolean isCacheEnabled() {
		return cacheEnabled;
	}

	@Override
	public void setCacheEnabled(Boolean cacheEnabled) {
		this.cacheEnabled = cacheEnabled;
	}

	@Override
	public GatewayFunRequest getGatewayFunRequest() {
		return gatewayFunRequest;
	}

	@Override
	public void setGatewayFunRequest(GatewayFunRequest gatewayFunRequest) {
		this.gatewayFunRequest = gatewayFunRequest;
	}

	@Override
	public RFunction getRFunction() {
		return rFunction;
	}

	@Override
	public void setRFunction(RFunction rFunction) {
		this.rFunction = rFunction;
	}
}
