/*
 * Terminal command that exercises a remote provider over HTTP GET: it logs in, keeps the resulting
 * sessions, runs a named function on them, downloads a resource for each session and logs them
 * out. Each successful login is stored as a three-element array {provider, codconn, hash key} in a
 * list held in the JSF application map under "ProviderTestSessions". That list is shared across
 * the whole web application and outlives the request. Login therefore has to run before call,
 * download or logout, which read the list and answer "No session" when it is absent. Every request
 * URL and response is turned into HTML text that execute returns.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;
import com.telbetix.webui.terminal.TerminalPrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.faces.context.FacesContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProviderTest implements TerminalCommand {

	protected static final Logger LOGGER = LoggerFactory.getLogger(ProviderTest.class);
	
	/**
	 * Set at the start of each execute so that the instance helpers, including tasks run by
	 * CallFunThread, can read context.isRaw() when formatting responses.
	 */
	CommandContext context;
	
	@Override
	public String getHelp() {
		return "usage: \n\tprovider login &lt;addr&gt; &lt;as400&gt; &lt;usr&gt; &lt;pwd&gt; &lt;env&gt; &lt;number&gt; - logs in &lt;number times&gt; to the given provider with the given parameters<br/>"
				+ "\tprovider call &lt;fun&gt; &lt;number&gt; - executes the fun &lt;numberfun&gt; times on all the stored sessions (sequentially) <br/>"
				+ "\tprovider call &lt;fun&gt; &lt;number&gt; contemporary - executes the fun &lt;numberfun&gt; times on all the stored sessions (with contemporary threads)<br/>"
				+ "\tprovider download &lt;ext&gt; &lt;resource path&gt; - download a file from path (path example: [IMG:T1;P1;K1] or c:\\xxxx\\yyyy.pdf) and sets the extension ext <br/>"
				+ "\tprovider logout - logs out all the stored sessions<br/>" + "\tprovider sessions - prints the stored sessions";
	}

	@Override
	public String execute(CommandContext ctx) {
		// The parameter count decides whether a subcommand is accepted. For example "call getX 5"
		// has three parameters and passes, while "login" without all six following arguments fails
		// and the help text is returned.
		if (!validate(ctx.getParams())) {
			return getHelp();
		}
		context = ctx;
		StringBuilder result = new StringBuilder();
		if ( ctx.getParams().get(0).equals("login") ) {
			String provider;
			String as400;
			String user;
			String password;
			String env;
			String number;
			if (ctx.getParams().size() == 2) {
				number = ctx.getParams().get(1);
				int num = Integer.parseInt(number);
				for (int i = 0; i < num; i++) {
					result.append(loginAndStore( null, null, null, null, null, null));
				}
			} else if ( ctx.getParams().size() == 7 ) {
				provider = ctx.getParams().get(1);
				as400 = ctx.getParams().get(2);
				user = ctx.getParams().get(3);
				password = ctx.getParams().get(4);
				env = ctx.getParams().get(5);
				number = ctx.getParams().get(6);				
				// Integer.parseInt is not guarded here, so a non-numeric count throws
				// NumberFormatException out of execute; a count of zero or less performs no login.
				int num = Integer.parseInt(number);
				for (int i = 0; i < num; i++) {
					result.append(loginAndStore(provider, as400, user, password, env, "W"));
				}
			}
		} else if ( ctx.getParams().get(0).equals("logout") ) {
			result.append(logoutAll());
		} else if ( ctx.getParams().get(0).equals("call") ) {
			String fun;
			String number;
			int num;
			boolean contemporary = false;
			number = ctx.getParams().get(2);
			if (ctx.getParams().size() == 4) {
				// Any fourth word other than "contemporary" is ignored and the calls run
				// sequentially.
				if ("contemporary".equals(ctx.getParams().get(3)))
					contemporary = true;
			}
			num = Integer.parseInt(number);
			fun = ctx.getParams().get(1);
			// The list may be null when no login has succeeded yet; callFun handles that case.
			List<String[]> sessions = (List<String[] >) FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().get("ProviderTestSessions");
			result.append(callFun(fun, num, sessions, contemporary));
		} else if (ctx.getParams().get(0).equals("download")) {
			result.append(download(ctx.getParams().get(1), ctx.getParams().get(2)));
		} else if ( ctx.getParams().get(0).equals("sessions") ) { 
	        List<String[]> sessions = (List<String[]>) FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().get("ProviderTestSessions");
			if (sessions == null) {
				result.append("No session");
			} else {
				for (String[] entry : sessions) {
					String provider = entry[0];
					String codconn = entry[1];
					result.append( provider + ":" + codconn + "<br/>");
				}
			}
		}
		return result.toString();
	}
	
	/**
	 * Validate.
	 *
	 * @param params the params
	 * @return true, if successful
	 */
	private static boolean validate(List<String> params) {				
		// Accepted shapes: login with 7 parameters, call with 3 or 4, download with 3, and
		// sessions or logout alone; any other input makes execute return the help text.
		return (params.size() == 7 && params.get(0).equals("login") ) 
				|| (params.size() == 3 && params.get(0).equals("call") )
				|| (params.size() == 4 && params.get(0).equals("call") )
				|| (params.size() == 1 && params.get(0).equals("sessions") )
				|| (params.size() == 3 && params.get(0).equals("download") )
				|| (params.size() == 1 && params.get(0).equals("logout") ); 				
	}
	
	/**
	 * Login and store the session value in the application map of the web application.
	 * @param provider
	 * @param as400
	 * @param user
	 * @param password
	 * @param env
	 * @param device
	 * @return a string representation of the result of the login
	 */
	private String loginAndStore(String provider, String as400, String user, String password, String env, String device) {
		String result = new String();		
		try {
			String site = TelbetixProviderCall.getLoginUrl(provider, as400, user, password, env, device, "U8" );
			URL vURL = new URL(site);
			// Ampersands in the URL are escaped so that the query string displays literally in the
			// HTML output.
			result = result.concat("REQUEST: <br/>").concat(site.replace("&", "&amp;")).concat("<br/>");
			InputStream is = TelbetixProviderCall.invokeGet(vURL, Boolean.TRUE);
			String xml = "";
			if (is != null) {		
				try (Reader r = new InputStreamReader(is, StandardCharsets.UTF_8)){
					xml = readAll(r);
					// The response is read fully and pretty-printed before the success check, so
					// it is shown even when the login fails.
					result = result.concat("RESPONSE: <br/>").concat(TerminalPrintUtils.xmlToPrettyHtml(xml, context.isRaw()));
					
					// only a successful login is stored
					if (xml.contains("<Esito Stato=\"OK\"/>" )) {
						String[] params = TelbetixProviderCall.extractLoginParams(xml);
						String[] m = new String[3];
						m[0] = provider;
						m[1] = params[0];
						m[2] = params[1];
						List<String[]> sessions = (List<String[]>) FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().get("ProviderTestSessions");
						// The list is created lazily on the first successful login and placed in
						// the application map, so later logins append to the same shared instance.
						if (sessions == null) {
							sessions = new LinkedList<String[]>();
							FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("ProviderTestSessions", sessions);;
						}
						sessions.add(m);
					}
				}
			}			
		} catch (Exception ex) {
			// On any failure the text gathered so far is returned with the exception rendered as
			// HTML, and nothing is stored.
			return result + "<br/>" + TerminalPrintUtils.throwableToPrettyHtml(ex);
		}
		return result;
	}
	
	private String logoutAll() {
		String ret = "";
		List<String[]> sessionsNotRemoved = new LinkedList<String[]>();
        List<String[]> sessions = (List<String[]>) FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().get("ProviderTestSessions");
		if (sessions == null) {
			ret = ret + "No session";
		} else {
			// Each session is logged out independently; a failure is caught per entry so the
			// remaining sessions are still processed.
			for (String[] entry : sessions) {
				String provider = entry[0];
				String codconn = entry[1];
				String hk = entry[2];
				try {
					String site = TelbetixProviderCall.getLogoutUrl(provider, codconn, hk );
					URL vURL = new URL(site);
					ret = ret.concat("REQUEST: <br/>").concat(site.replace("&", "&amp;")).concat("<br/>");
					InputStream is = TelbetixProviderCall.invokeGet(vURL, Boolean.TRUE);
					if (is != null) {		
						try (Reader r = new InputStreamReader(is, StandardCharsets.UTF_8.name())){
							ret = ret.concat("RESPONSE: <br/>");
							ret = ret + TerminalPrintUtils.xmlToPrettyHtml(readAll(r), context.isRaw()) + "<br/>";							
						}
					}
				} catch (Exception ex) {					
					ret = ret + TerminalPrintUtils.throwableToPrettyHtml(ex);
					String[] notRemoved = {provider, codconn, hk};
					sessionsNotRemoved.add(notRemoved);
				}
			}
			// The old list is emptied and the key removed, and only sessions whose logout threw
			// are put back in a fresh list. For example, with three stored sessions of which one
			// fails, the map ends up holding a one-element list.
			sessions.clear();
		}
		FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().remove("ProviderTestSessions");
		if ( sessionsNotRemoved.size()>0 ) {
			FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().put("ProviderTestSessions", sessionsNotRemoved);
			ret = ret + "Some sessions have not been removed!";
		}
		return ret;
	}
	
	/**
	 * Reads 4096-character chunks until read returns -1, then closes the reader. The enclosing
	 * try-with-resources closes it again, which a Reader allows.
	 */
	private static String readAll(Reader rd) throws IOException {
	    StringBuilder sb = new StringBuilder();
	    int cp;
	    char[] cbuf = new char[4096];
	    while ((cp = rd.read(cbuf)) >= 0) {
	      sb.append(cbuf,0,cp);
	    }
	    rd.close();
	    return sb.toString();
	}
	
	private String callFun(String fun, int num, List<String[]> sessions, boolean contemporary) {
		String ret = "";
		if (sessions == null) {
			ret = ret + "No session";
		} else {
			// In contemporary mode one task is submitted for every (repetition, session) pair, so
			// 3 repetitions over 2 sessions give 6 concurrent tasks. Only the timing summary is
			// returned; each task's own output is not collected.
			if (contemporary) {
				// Start time!
				long startTime = System.currentTimeMillis();
				ExecutorService es = Executors.newCachedThreadPool();
				for (int i = 0; i < num; i++) {
					for (String[] entry : sessions) {
						es.submit(new CallFunThread(fun, entry));
					}
				}
				// Await end of all threads
				es.shutdown();
				try {
					// The wait is capped at 600 seconds and its boolean result is not checked, so
					// the reported total time covers whatever finished within that limit.
					es.awaitTermination(600L, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					LOGGER.error("", e);
					ret = ret + ("Interrupted exception in contemporary execution");
				}
				long endTime = System.currentTimeMillis();
				String msg = "Fun " + fun + " executed for " + num + " times and " + sessions.size()
						+ " sessions. Total time: " + (endTime - startTime) + " millis";
				LOGGER.info(msg);
				return msg;
			} else {
				// The repetition is the outer loop, so with 2 sessions and num 3 the order is s1,
				// s2, s1, s2, s1, s2, and each response is appended in that order.
				for (int i = 0; i < num; i++) {
					for (String[] entry : sessions) {
						ret = ret + callFun(fun, entry);
					}
				}
			}
		}
		return ret;
	}
	
	/**
	 * Performs one function call for one session array and returns its request and response as
	 * HTML. Every exception is caught and rendered, so one failing session does not stop the loops
	 * that call this method.
	 */
	private String callFun(String fun, String session[]) {
		String ret = "";
		try {
            String provider = session[0];
            String codconn = session[1];
            String hashKey = session[2];
            long startTime = System.currentTimeMillis();
            // Start and elapsed-time log lines carry the codconn, so timings of concurrent calls
            // can be matched in the log.
            LOGGER.info("START Calling fun " + fun + " for session: " + codconn);
           	String site = TelbetixProviderCall.getXMLUrl(provider, fun, codconn, hashKey);
        	ret = ret.concat("REQUEST: <br/>").concat(site.replace("&", "&amp;")).concat("<br/>");
        	InputStream is = TelbetixProviderCall.invokeGet(new URL(site), Boolean.TRUE);
	    	if (is != null) {		
	            try (Reader r = new InputStreamReader(is, StandardCharsets.UTF_8)){
					ret = ret.concat("RESPONSE: <br/>");
					ret = ret + TerminalPrintUtils.xmlToPrettyHtml(readAll(r), context.isRaw()) + "<br/>";
				}		
	    	}   
	    	long stopTime = System.currentTimeMillis();
	        long elapsedTime = (stopTime - startTime);
	        LOGGER.info("Calling fun elapsed time: " + elapsedTime + " for session: " + codconn);
	    	
		} catch (Exception ex) {
			ret = ret + TerminalPrintUtils.throwableToPrettyHtml(ex);
		}
		return ret;
	}
	
    private static String download(String extension, String aPath) {
    	String ret = "";
		List<String[]> sessions = (List<String[]>) FacesContext.getCurrentInstance().getExternalContext().getApplicationMap().get("ProviderTestSessions");
		if (sessions == null) {
			ret = ret + "No session";
		} else {
	    	// One temporary file is created for each stored session, with the name prefix
	    	// WebUp_Resource and the given extension, so two sessions produce two separate
	    	// downloads of the same path.
	    	for (String[] entry : sessions) {
	    		try {
		            String provider = entry[0];
		            String codconn = entry[1];
		            String hk = entry[2];
		    		String site = TelbetixProviderCall.getResourceUrl(provider, aPath,  codconn, hk );
					ret = ret.concat("REQUEST: <br/>").concat(site.replace("&", "&amp;")).concat("<br/>");
		    		try (InputStream is = TelbetixProviderCall.invokeGet(new URL(site), Boolean.TRUE)) {
			            File temp = File.createTempFile("WebUp_Resource", "." + extension);
			            try (OutputStream os = new FileOutputStream(temp.getAbsolutePath())) {
			                // The response is copied in 1024-byte blocks until read returns -1;
			                // the reported size is the file length after the flush.
			                byte[] buffer = new byte[1024];
			                int bytesRead;
			                //read from is to buffer
			                while ((bytesRead = is.read(buffer)) != -1) {
			                    os.write(buffer, 0, bytesRead);
			                }
			                is.close();
			                //flush OutputStream to write any buffered data to file
			                os.flush();
			                ret = ret + "Downloaded resource " + temp.getAbsolutePath() + " (" + temp.length() + " bytes)";
			            }
		    		}
	    		} catch (Exception ex) {
	    			ret = ret + TerminalPrintUtils.throwableToPrettyHtml(ex);
	    		}
	    	}
		}
        return ret;
    }
	
    /**
     * Inner class, so its run method calls the enclosing instance's callFun and uses that
     * instance's context. It is used only as a Runnable submitted to the executor, and the result
     * string of callFun is dropped.
     */
    class CallFunThread extends Thread {
        private String fun;
        private String session[];
        
        public CallFunThread(String fun, String session[]) {
        	this.fun = fun;
        	this.session = session;
        }

        @Override
        public void run() {
            LOGGER.info("Thread " + this.getName() + " begins...");
            callFun(fun, session);
            LOGGER.info("Thread " + this.getName() + " ends...");
        }
    }
}
