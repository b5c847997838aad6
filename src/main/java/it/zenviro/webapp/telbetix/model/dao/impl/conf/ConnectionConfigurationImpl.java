/*
 * Holds the iSeries connection settings (server, credentials, environment, CCSID and pool sizes)
 * plus a logger, and hands them to the connector through the Configuration getters. The container
 * fills the fields by resource name and injects the logger. The setters let other code fill or
 * override the same fields. Nothing is validated or defaulted, so any value neither injected nor
 * set stays null.
 */
package it.zenviro.webapp.telbetix.model.dao.impl.conf;

import com.telbetix.as400.telbetix.connector.Configuration;
import com.telbetix.as400.telbetix.connector.Logger;

import javax.annotation.Resource;
import javax.inject.Inject;

/*
 * Classe che contiene e fornisce i dati per la connessione all'iSeries.
 * 
 */
public class ConnectionConfigurationImpl implements Configuration {
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is still null here, because injection fills the fields only after the
	 * constructor returns.
	 */
	public ConnectionConfigurationImpl() {
		super();
	}

	@Resource(name = "serverName")
	private String serverName;

	@Resource(name = "userName")
	private String userName;

	@Resource(name = "password")
	private String password;

	@Resource(name = "environment")
	private String environment;

	/**
	 * A boxed Integer, so an unresolved value reaches getCCSID as null rather than 0.
	 */
	@Resource(name = "ccsid")
	private Integer ccsid;

	@Resource(name = "minIdle")
	private Integer minIdle;

	/**
	 * maxIdle and maxTotal have no setter, so only injection gives them a value.
	 */
	@Resource(name = "maxIdle")
	private Integer maxIdle;

	@Resource(name = "maxTotal")
	private Integer maxTotal;

	@Inject
	private Logger logger;

	@Override
	public Integer getCCSID() {
		return ccsid;
	}

	@Override
	public String getEnvironment() {
		return environment;
	}

	@Override
	public Logger getLogger() {
		return logger;
	}

	@Override
	public Integer getMaxIdle() {
		return maxIdle;
	}

	@Override
	public Integer getMaxTotal() {
		return maxTotal;
	}

	@Override
	public Integer getMinIdle() {
		return minIdle;
	}

	@Override
	public String getPassword() {
		return password;
	}

	@Override
	public String getServerName() {
		return serverName;
	}

	@Override
	public String getUserName() {
		return userName;
	}

	public void setCCSID(Integer ccsid) {
		this.ccsid = ccsid;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setLogger(Logger logger) {
		this.logger = logger;
	}

	public void setMinIdle(Integer minIdle) {
		this.minIdle = minIdle;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
