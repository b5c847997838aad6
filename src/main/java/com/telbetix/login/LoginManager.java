/*
 * View-scoped JSF bean that gives the login page its login modules and lets an administrator test
 * one. On creation it tries a persistent login through PersistentLoginManager. The module list is
 * built once per view by LoginUtils from the request parameters "var", "sfunction" and "fun", then
 * cached; calculatedLoginModules and getLoginModule read from that cache. testLogin stores the
 * module under test and either runs executeTest at once or opens a credentials dialog, whose
 * submit is expected to call executeTest.
 */
package com.telbetix.login;

import com.telbetix.annotation.ConnectionError;
import com.telbetix.user.SessionManager;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.LoginType;
import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.servlets.listeners.PersistentLoginManager;

import java.io.Serializable;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.enterprise.event.Event;
import javax.faces.application.FacesMessage;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.HttpServletRequest;

import org.primefaces.context.RequestContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Named
@ViewScoped
public class LoginManager implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger LOGGER = LoggerFactory.getLogger(LoginManager.class);

	private List<LoginModule> loginModules;

	@Inject
	private SessionManager sessionManager;
	
	@Inject
	private WebUPConfig webUPConfig;
	
	
	private String moduleName;
	private LoginModule moduleInTest;
	private int activeTab=0;

	@Inject
	private PersistentLoginManager persistentLoginManager;
	
	@Inject
	private LoginUtils loginUtils;

	@Inject
	private BasicLoginManager basicLoginManager;

	/**
	 * Any exception from the persistent login is logged and swallowed, so the bean is still
	 * created and the normal login page shows.
	 */
	@PostConstruct
	public void init() {
		try {
			persistentLoginManager.doLogin();
		} catch (Exception ex) {
			LOGGER.error(null, ex);
		}
	}

	/**
	 * With no moduleName the full cached list comes back unchanged. Otherwise only exact,
	 * case-sensitive name matches are kept, and the name goes into the flash under
	 * "*RequestModule" for the next request.
	 */
	public List<LoginModule> calculatedLoginModules() {
		List<LoginModule> modules = getLoginModules();
		if (getModuleName()!=null && !getModuleName().isEmpty()){
			modules = modules.stream().filter(l->l.getName().equals(getModuleName())).collect(Collectors.toList());
			// The filtered list is new, but its modules are the cached objects, so this flag stays
			// set on them for the rest of the view.
			modules.forEach(m->m.setModuleNameDeclaredInRequest(Boolean.TRUE));
			FacesContext.getCurrentInstance().getExternalContext().getFlash().put("*RequestModule",getModuleName());
		}
		
		return modules;
	}
	
	public LoginModule getLoginModule(String name){
		LOGGER.debug("getLoginModule of {}",name);
		
		LoginModule lm = null;
		try {
			// Matching ignores case, so "ldap" finds "LDAP". If no module matches, get throws, the
			// error is logged and null is returned; a null name matches nothing.
			lm = getLoginModules().stream().filter(m -> m.getName().equalsIgnoreCase(name)).findAny().get();
		} catch (NoSuchElementException e) {
			LOGGER.error("Login module with name " + name + " not found!!!");
		}

		return lm;
	}

	public List<LoginModule> getLoginModules() 
	{

		// The request parameters are read only on the first call in the view; later changes to
		// them do not rebuild the list.
		if (loginModules == null) 
		{
			HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
			loginModules = loginUtils.getLoginModules(getSessionManager(), getWebUPConfig(), persistentLoginManager, req.getParameter("var"), req.getParameter("sfunction"), connectionErrorEvent, req.getParameter("fun"));
		}

		return loginModules;
	}

	public SessionManager getSessionManager() 
	{
		return sessionManager;
	}

	public void setSessionManager(SessionManager sessionManager) 
	{
		this.sessionManager = sessionManager;
	}

	public WebUPConfig getWebUPConfig() 
	{
		return webUPConfig;
	}

	public void setWebUPConfig(WebUPConfig webUPConfig) 
	{
		this.webUPConfig = webUPConfig;
	}

	public String getModuleName() 
	{
		return moduleName;
	}

	public void setModuleName(String moduleName) 
	{
		this.moduleName = moduleName;
	}
	
	public void testLogin(LoginModule lm){
		setModuleInTest(lm);
		// DIRECT and GOOGLE modules are tested straight away without asking for credentials.
		if (LoginType.DIRECT.equals(getModuleInTest().getType()) || LoginType.GOOGLE.equals(getModuleInTest().getType())){
			executeTest();
		}
		else
			RequestContext.getCurrentInstance().execute("PF('loginTestCredentialsDlg').show()");
	}
	
	public void executeTest(){
		
		// moduleInTest must already be set by testLogin; the module gets the session manager and
		// config before loginTest runs.
		getModuleInTest().setSessionManager(getSessionManager());
		getModuleInTest().setWebUPConfig(getWebUPConfig());
		getModuleInTest().loginTest();
		
		FacesMessage.Severity maximumSeverity = FacesContext.getCurrentInstance().getMaximumSeverity();
		
		// The test fails only if some message exists and the highest severity is not INFO. With no
		// messages, or only INFO ones, it succeeds; a single WARN message makes it fail.
		if ( maximumSeverity != FacesMessage.SEVERITY_INFO && !FacesContext.getCurrentInstance().getMessageList().isEmpty()){
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_ERROR, "Test KO", "Test failure"));
		}
		else {
			FacesContext.getCurrentInstance().addMessage("msg", new FacesMessage(FacesMessage.SEVERITY_INFO, "Test connection success", "Test executed succesfully"));
		}
		RequestContext.getCurrentInstance().update("messaggesForm");
	}
	
	public LoginModule getModuleInTest(){
		return moduleInTest;
	}
	
	public void setModuleInTest(LoginModule lm){
		moduleInTest = lm;
	}

	public BasicLoginManager getBasicLoginManager() {
		return basicLoginManager;
	}

	public int getActiveTab() {
		return activeTab;
	}

	public void setActiveTab(int activeTab) {
		this.activeTab = activeTab;
	}
	
	

	/**
	 * Handed to LoginUtils when the module list is built.
	 */
	@Inject
	@ConnectionError
	Event<LoginModule> connectionErrorEvent;

}
