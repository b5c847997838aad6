/*
 * Request-scoped model bean behind the web terminal. handleCommand strips a trailing raw marker,
 * regroups quoted tokens and builds a CommandContext from the injected beans. It then looks the
 * command up in its own registry, applies the devmode gate and returns the command's output
 * wrapped in html tags, turning any Throwable into formatted html. downloadLog separately serves
 * the server log file as PrimeFaces streamed content.
 */
package com.telbetix.webui.terminal;

import com.telbetix.comp.spl.SpotlightController;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.data.ComponentManager;
import com.telbetix.event.FileDownloaderEvent;
import com.telbetix.login.LoginManager;
import com.telbetix.user.PasswordManager;
import com.telbetix.user.SessionManager;
import com.telbetix.webui.WebUpController;
import com.telbetix.webui.terminal.commands.DevMode;
import com.telbetix.webui.terminal.commands.Exit;
import com.telbetix.webui.terminal.commands.Help;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.data.IdentifiableComponent;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Model;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Terminal Controller.
 * 
 * 
 */
@Model
public class TerminalController {

	public TerminalController() {
		// Sets a JVM-wide system property on every construction, so each later
		// TransformerFactory.newInstance() anywhere in the process picks the JDK's built-in XSLTC
		// implementation.
		System.setProperty("javax.xml.transform.TransformerFactory", "com.sun.org.apache.xalan.internal.xsltc.trax.TransformerFactoryImpl");
	}
	
	
	private static final Logger LOGGER = LoggerFactory.getLogger(TerminalController.class);
    @Inject
    private ComponentManager componentManager;
    @Inject
    private WebUpController webUpController;
    @Inject @Named("spotlightController")
    private SpotlightController spotlightController;
    @Inject 
    private FunUtilityDAO funUtilityDAO;
    @Inject
	private FUNProvider fUNProvider;
    @Inject
    private SessionManager sessionManager;
    @Inject
    private LoginManager loginManager;
    @Inject
    private WebUPConfig webUPConfig;
    @Inject
    private Event<IdentifiableComponent> updateDataEvent;
    @Inject
    private Event<FileDownloaderEvent> fileDownloaderEvent;
    @Inject
    private PasswordManager passwordManager;
    
    
    /**
     * Rejoins tokens that were split on spaces inside double quotes. ["\"hello", "world\"", "x"]
     * gives ["hello world", "x"], and a single token "\"a b\"" becomes "a b". Null and blank
     * tokens are skipped, and text collected after an opening quote that is never closed is not
     * added.
     */
    private static List<String> createParams (String [] params) {        
        List<String> realParams = new LinkedList<>();
        String currentParam = "";
        boolean inQuote = false;
        for (String param : params) {        	
        if (param != null) {        	
            param = param.trim();
            // Blank tokens are skipped even inside quotes, so runs of spaces collapse to one.
            if (param.length() == 0) {
                // Do nothing
            } else if (param.length() > 1 && param.startsWith("\"") && param.endsWith("\"")) {        	
                realParams.add(param.substring(1, param.length() - 1));
            } else if (param.startsWith("\"") && inQuote == false) {
                inQuote = true;
                currentParam = param.substring(1, param.length());
            } else if (param.endsWith("\"") && inQuote) {
                inQuote = false;
                // The closing token loses its trailing quote and is joined on with a single space.
                currentParam = currentParam + " " + param.substring(0, param.length() - 1);
                realParams.add(currentParam);
                currentParam = "";
            } else if (inQuote) {
                currentParam = currentParam + " " + param;
            } else {
                realParams.add(param);
            }
        }
        
        }
        return realParams;
}
    
	
	public static StreamedContent downloadLog() {
		// If the property is unset, concatenation gives the path "null/logs/server.log", the open
		// fails and null is returned.
		String instanceRoot = System.getProperty("com.sun.aas.instanceRoot");
        String pathFile = instanceRoot + "/logs/server.log";
        InputStream is = null;
        StreamedContent file = null;              
		try {
			is = new FileInputStream(pathFile);
			// The open stream is handed to the streamed content and not closed here.
			file = new DefaultStreamedContent(is, "text/plain", "server.log");
		} catch (FileNotFoundException ex) {
			LOGGER.error(null, ex);
		}
		return file;
	}

	/**
	 * Built with new rather than injected, so this controller always uses a fresh registry of its
	 * own.
	 */
	private final CommandRegistry registry = new CommandRegistry();

	/**
	 * Used on the command name echoed back when lookup fails; e.g. "<b>" becomes "&lt;b&gt;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String handleCommand(String command, String[] params) {
		CommandContext ctx = new CommandContext();
		// A last token equal to "raw" in any case sets the flag, and that slot is nulled so
		// createParams skips it. This writes into the caller's array, and params.length below
		// still counts the nulled slot.
		ctx.setRaw(params.length>0 && params[params.length-1].equalsIgnoreCase("raw"));
		if (ctx.isRaw()) {
			params[params.length-1]=null;
		}
		List<String> allParams = createParams(params);
		ctx.setWebUPConfig(webUPConfig);
		ctx.setCommandRegistry(registry);
		ctx.setComponentManager(componentManager);
		ctx.setWebUpFUNProvider(fUNProvider);
		ctx.setWebupController(webUpController);
		ctx.setFacesContext(FacesContext.getCurrentInstance());
		ctx.setFunUtilityDAO(funUtilityDAO);
		ctx.setUpdateDataEvent(updateDataEvent);
		ctx.setSessionManager(sessionManager);
		ctx.setFileDownloaderEvent(fileDownloaderEvent);
		ctx.setSpotlightController(spotlightController);
		ctx.setLoginManager(loginManager);
		ctx.setParams(allParams);
		// Unknown names return early, before the devmode gate.
		TerminalCommand terminalCommand = registry.getCommand(command);
		if (terminalCommand == null) {
			return "<html>" + escapeHtml(command) + ": command not found, type help to list all available registered commands.</html>";
		}
		// With devmode off, only Help, Exit and DevMode pass. They are matched by class, so
		// aliases such as dm pass too.
		if ( !sessionManager.isDevModeEnabled() && !(terminalCommand instanceof Help) && !(terminalCommand instanceof Exit) && !(terminalCommand instanceof DevMode)) {
			return "<html> Command is not executable if devmode is disabled, enable devmode and try to execute the command again.</html>";
		}else if (!sessionManager.isDevModeEnabled() && terminalCommand instanceof DevMode){
			// devmode disabled: the only parameter is the password
			if(params.length!=1 && passwordManager.askForPassword()){		
				// askForPassword runs at most once across these two tests. With other than exactly
				// one token, the first test calls it and the second short-circuits; otherwise only
				// the second calls it. If it returns false, DevMode executes without any password
				// check.
				return "<html> Devmode is disabled, enable it (password required) and execute the command again.</html>";
			}else if(params.length==1 && passwordManager.askForPassword() && !params[params.length-1].equalsIgnoreCase(webUPConfig.getDevModePassword())){
				// Reached when the single token differs from the configured devmode password,
				// compared ignoring case.
				return "<html> Password not valid! </html>";
			}
		}
		try {
			return "<html>" + terminalCommand.execute(ctx) + "</html>";
		} catch (Throwable t) {
			// Catching Throwable covers Errors too; the trace goes to standard error and the user
			// gets formatted html instead of a failure.
			t.printStackTrace();
			return TerminalPrintUtils.throwableToPrettyHtml(t);
		}
	}

}
