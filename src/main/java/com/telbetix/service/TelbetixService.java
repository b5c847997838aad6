package com.telbetix.service;

import java.io.Serializable;

/**
 * A class annotated with {@link Service}, with the name it gives ("" for the default service).
 */
public class TelbetixService implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> clazz;
	private final String serviceName;

	public TelbetixService(Class<?> clazz) {
		this.clazz = clazz;
		// A class without @Service throws NullPointerException here, so only annotated classes may
		// be passed. The name is read once.
		this.serviceName = clazz.getAnnotation(Service.class).value();
	}

	public Class<?> getClazz() {
		return clazz;
	}

	public String getServiceName() {
		return serviceName;
	}

	/**
	 * The {@link ServiceDescription} of the class, "" without one.
	 */
	String getDescription() {
		ServiceDescription d = clazz.getAnnotation(ServiceDescription.class);
		return null == d ? "" : d.value();
	}
}
