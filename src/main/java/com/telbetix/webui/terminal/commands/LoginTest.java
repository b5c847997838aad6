/*
 * Builds, for a named login module, the hashed login URL for that module and reports each input
 * used to make it, as HTML for a terminal command. execute needs more than one token, turns "--key
 * value" tokens into a map, looks up the module and dispatches on its type. Direct and
 * user-profile modules go through handleLogin; fun and roles-fun modules go through
 * handleHashLogin, which also needs --parameter. Both hash the joined inputs with stringToHash,
 * take host and context from the current faces request, and append query parameters to the
 * external login view or, for --internal, the session manager's login page.
 */
package com.telbetix.webui.terminal.commands;

import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.FunLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.RolesFunLogin;
import com.telbetix.user.loginModules.UserProfileLogin;
import com.telbetix.webui.terminal.CommandContext;
import com.telbetix.webui.terminal.TerminalCommand;

import java.io.Serializable;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.servlet.http.HttpServletRequest;

@RequestScoped
public class LoginTest implements TerminalCommand, Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Option keys as typed on the command line; getParam takes the token after each one as its
	 * value.
	 */
	private static final String MODULE_NAME = "--moduleName";
	private static final String FUN_PARAM = "--parameter";
	private static final String SFUNCTION = "--sFunction";
	private static final String FUN = "--fun";
	private static final String VAR = "--var";
	private static final String CALLBACK = "--callback";
	private static final String INTERNAL = "--internal";


	private static String handleLogin(CommandContext ctx, String secret, String algorithm,
			String encoding, Long sec, Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		String callBackPage = params.get(CALLBACK);
		String sfunction = params.get(SFUNCTION);
		String fun = params.get(FUN);
		String var = params.get(VAR);
		String param = params.get(FUN_PARAM);
		
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
		LocalDateTime currentDateTime = LocalDateTime.now(ZoneOffset.UTC);
		// A negative tolerance leaves the timestamp empty, so it drops out of both the hashed
		// string and the URL; otherwise it is the current UTC time as fourteen digits,
		// yyyyMMddHHmmss.
		String time = sec<0?"":currentDateTime.format(formatter);

		String toleranceSeconds = String.valueOf(sec);

		// Absent options add nothing, and the order is p, t, secret, callback, sfunction, var,
		// fun; changing the order changes the hash.
		String inputToHash = (param!=null?param:"") + time + secret + (callBackPage!=null?callBackPage:"") + (sfunction!=null?sfunction : "") + (var!=null?var:"") + (fun!=null?fun:"");
		String mod = params.get(MODULE_NAME);
		String internal = params.get(INTERNAL);

		// time and toleranceSeconds are never null here, since format and String.valueOf always
		// return text, so this branch turns on secret, algorithm, encoding and a non-empty module
		// name.
		if (null != time
				&& null != secret
				&& null != algorithm
				&& null != encoding
				&& null != toleranceSeconds
				&& null != mod
				&& !"".equals(mod)) {
			byte[] hashedBytes = stringToHash(inputToHash, algorithm,
					Charset.forName(encoding));
			String hashedString = new String(hashedBytes);
			FacesContext context = FacesContext.getCurrentInstance();
			HttpServletRequest  request = (HttpServletRequest )context.getExternalContext().getRequest();

			String contextURL = request.getRequestURL().toString().replace(request.getRequestURI().substring(0), "") +
					request.getContextPath();
			String validUrl = contextURL +"/views/webupExtLogin.jsf?";
			// "yes" and "true" match in any case, "1" only exactly; anything else, or no
			// --internal, keeps the external login view.
			if("yes".equalsIgnoreCase(internal) || "true".equalsIgnoreCase(internal) || "1".equals(internal)) {
				validUrl = contextURL + ctx.getSessionManager().getWebLoginPage() + "?";
			}			
			result.append(	 "\t - configuration file: loginFunExt.properties <br/>");
			if(param != null) result.append( "\t - value of p in the request: " + param + " <br/>");
			result.append(	 "\t - value of t in the request: " + time + " <br/>" + 
					"\t - shared secret: " + secret + " <br/>" + 
					"\t - hashing algorithm type: " + algorithm + " <br/>" +
					"\t - hashing encoding: " + encoding + " <br/>" +
					"\t - string to hash: " + inputToHash + " <br/>" +
					"\t - hashed string in bytes: " + hashedBytes + " <br/>" +
					"\t - hashed string: " + hashedString + " <br/>" +
					"\t - tolerance in seconds between two requests: " + toleranceSeconds + " <br/>" +
					"\t - login module: " + mod + " <br/>" + 
					"\t - var: " + var + " <br/>");

			if(null != callBackPage) {
				result.append("\t - callback page: " + callBackPage + " <br/>");
			}
			if(null != sfunction) {
				result.append("\t - sfunction variable: " + sfunction + " <br/>");
			}
			if(null != fun) {
				result.append("\t - fun variable: " + fun + " <br/>");
			}
			// mod and hash always come first; each later parameter is added only when present and
			// non-empty.
			validUrl += "mod=" + mod + "&hash=" + hashedString;
			if(null != time && !"".equals(time))
				validUrl += "&t=" + time;
			if(null != callBackPage && !"".equals(callBackPage)) 
				validUrl += "&callBack=" + callBackPage;
			if(null != sfunction  && !"".equals(sfunction))
				validUrl += "&sfunction=" + sfunction;
			if(null != fun  && !"".equals(fun))
				validUrl += "&fun=" + fun;
			if(null != var  && !"".equals(var))
				validUrl += "&var=" + var;
			if(null != param && !"".equals(param )) 
				validUrl += "&p=" + param;			
				
			String url = "<a target='_blank' href='" + validUrl + "'>" + validUrl + "</a>";
			result.append(	 "\t - URL request: " + url + " <br/>");
		} else {
			// Reports which of the checked inputs are null.
			result.append("\t invalid parameters:<br/>");
			if(null == time)
				result.append("\t time<br/>");
			if(null == secret ) 
				result.append("\t secret<br/>");
			if (null == algorithm)
				result.append("\t algorithm<br/>");
			if (null ==encoding)
				result.append("\t encoding<br/>");
			if (null == toleranceSeconds)
				result.append("\t toleranceSeconds<br/>");
			if (null == mod) 
				result.append("\t mod<br/>");
		}
		return result.toString();
	}

	/**
	 * The cast relies on execute having matched the type; the module's secret, algorithm, charset
	 * name and tolerance go to handleLogin. handleUserProfileLogin does the same for user-profile
	 * modules.
	 */
	private static String handleDirectLogin(CommandContext ctx, 
			Map<String, String> params) {
		DirectLogin demoExt =
				(DirectLogin) ctx.getLoginManager().getLoginModule(params.get(MODULE_NAME));
		String secret = demoExt.getHashSecret();
		String algorithm = demoExt.getHashingAlgorithm();
		String encoding = demoExt.getNioCharsetName();
		Long sec = demoExt.getElapsedToleranceSeconds();
		return handleLogin(ctx, secret, algorithm, encoding, sec, params);
	}
	
	private static String handleUserProfileLogin(CommandContext ctx, 
			Map<String, String> params) {
		UserProfileLogin demoExt =
				(UserProfileLogin) ctx.getLoginManager().getLoginModule(params.get(MODULE_NAME));
		String secret = demoExt.getHashSecret();
		String algorithm = demoExt.getHashingAlgorithm();
		String encoding = demoExt.getNioCharsetName();
		Long sec = demoExt.getElapsedToleranceSeconds();
		return handleLogin(ctx, secret, algorithm, encoding, sec, params);
	}
	
	/**
	 * Like handleDirectLogin, but also reads the login fun template and calls handleHashLogin;
	 * handleRolesFunLogin does the same for roles-fun modules.
	 */
	private static String handleFunLogin(CommandContext ctx, 
			Map<String, String> params) {
		FunLogin loginFunExt =
				(FunLogin) ctx.getLoginManager().getLoginModule(params.get(MODULE_NAME));
		String secret = loginFunExt.getHashSecret();
		String algorithm = loginFunExt.getHashingAlgorithm();
		String encoding = loginFunExt.getNioCharsetName();
		Long sec = loginFunExt.getElapsedToleranceSeconds();
		String loginFun = loginFunExt.getLoginFunExt();
		return handleHashLogin(ctx, secret, algorithm, encoding, sec, loginFun, params);
	}
	
	private static String handleRolesFunLogin(CommandContext ctx, 
			Map<String, String> params) {
		RolesFunLogin loginRolesFunExt =
				(RolesFunLogin) ctx.getLoginManager().getLoginModule(params.get(MODULE_NAME));
		String secret = loginRolesFunExt.getHashSecret();
		String algorithm = loginRolesFunExt.getHashingAlgorithm();
		String encoding = loginRolesFunExt.getNioCharsetName();
		Long sec = loginRolesFunExt.getElapsedToleranceSeconds();
		String loginFun = loginRolesFunExt.getLoginFunExt();
		return handleHashLogin(ctx, secret, algorithm, encoding, sec, loginFun, params);
	}
	
	/**
	 * Same flow as handleLogin with two differences: --parameter is required, and the hashed
	 * string puts fun before var (p, t, secret, callback, sfunction, fun, var). In the URL, p
	 * follows mod and hash follows t.
	 */
	private static String handleHashLogin(CommandContext ctx, String secret, String algorithm,
			String encoding, Long sec, String loginFun, Map<String, String> params) {
		StringBuilder result = new StringBuilder();
		String callBackPage = params.get(CALLBACK);
		String internal = params.get(INTERNAL);
		String sfunction = params.get(SFUNCTION);
		String fun = params.get(FUN);
		String var = params.get(VAR);
		String param = params.get(FUN_PARAM);
		
		DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
		LocalDateTime currentDateTime = LocalDateTime.now(ZoneOffset.UTC);
		String time = sec<0?"":currentDateTime.format(formatter);

		String toleranceSeconds = String.valueOf(sec);

		String inputToHash = (param!=null?param:"") + time + secret + (callBackPage!=null?callBackPage:"") + (sfunction!=null?sfunction : "") + (fun!=null?fun:"") + (var!=null?var:"");
		String mod = params.get(MODULE_NAME);

		// A missing --parameter skips hashing and prints only the timestamp and parameter; a
		// missing module setting prints the configured values and points to the module's
		// properties file.
		if (null != time
				&& null != param) {
			if (null != secret
					&& null != algorithm
					&& null != encoding
					&& null != toleranceSeconds
					&& null != loginFun
					&& null != mod
					&& !"".equals(mod)) {
				byte[] hashedBytes = stringToHash(inputToHash, algorithm,
						Charset.forName(encoding));
				String hashedString = new String(hashedBytes);
				FacesContext context = FacesContext.getCurrentInstance();
				HttpServletRequest  request = (HttpServletRequest )context.getExternalContext().getRequest();

				String contextURL = request.getRequestURL().toString().replace(request.getRequestURI().substring(0), "") +
						request.getContextPath();
				String validUrl = contextURL + "/views/webupExtLogin.jsf?";
				if("yes".equalsIgnoreCase(internal) || "true".equalsIgnoreCase(internal) || "1".equals(internal)) {
					validUrl = contextURL + ctx.getSessionManager().getWebLoginPage() + "?";
				}
				result.append("\t - configuration file: loginFunExt.properties <br/>");
				result.append("\t - value of t in the request: " + time + " <br/>" +
							  "\t - shared secret: " + secret + " <br/>" +
							  "\t - hashing algorithm type: " + algorithm + " <br/>" +
							  "\t - hashing encoding: " + encoding + " <br/>" +
							  "\t - string to hash: " + inputToHash + " <br/>" +
							  "\t - hashed string in bytes: " + hashedBytes + " <br/>" +
							  "\t - hashed string: " + hashedString + " <br/>" +
							  "\t - tolerance in seconds between two requests: " + toleranceSeconds + " <br/>" +
							  "\t - login fun: " + loginFun + " <br/>" +
							  "\t - login mod: " + mod + " <br/>");
				if(null != internal && !"".equals(internal)) {
					result.append("\t - internal login: " + internal + " <br/>");
				}
				if(null != callBackPage && !"".equals(callBackPage)) {
					result.append("\t - callback page: " + callBackPage + " <br/>");
				}
				if(null != sfunction && !"".equals(sfunction)) {
					result.append("\t - sfunction variable: " + sfunction + " <br/>");
				}
				if(null != fun && !"".equals(fun)) {
					result.append("\t - fun variable: " + fun + " <br/>");
				}
				// MessageFormat fills {0} in the login fun with the parameter, so a template
				// f({0}) with parameter foo shows f(foo).
				result.append( "\t - login fun resolved: " + MessageFormat.format(loginFun, param) + " <br/>");
				validUrl += "mod=" + mod + "&p=" + param;
				if(null != time && !"".equals(time))
					validUrl += "&t=" + time;
				validUrl += "&hash=" + hashedString;
				if(null != callBackPage && !"".equals(callBackPage)) 
					validUrl += "&callBack=" + callBackPage;
				if(null != sfunction  && !"".equals(sfunction))
					validUrl += "&sfunction=" + sfunction;
				if(null != fun  && !"".equals(fun))
					validUrl += "&fun=" + fun;
				if(null != var  && !"".equals(var))
					validUrl += "&var=" + var;
				
				String url = "<a target='_blank' href='" + validUrl + "'>" + validUrl + "</a>";
				result.append(	 "\t - URL request: " + url + " <br/>");
			} else {
				result.append( "\t - shared secret: " + secret + " <br/>" +
						"\t - hashing algorithm type: " + algorithm + " <br/>" +
						"\t - hashing encoding: " + encoding + " <br/>" +
						"\t - tolerance in seconds between two requests: " + toleranceSeconds + " <br/>" +
						"\t - login fun: " + loginFun + " <br/>" +
						"\t - login mod: " + mod + " <br/>" +
						"\t check your " + mod + " properties file. <br/>");
			}
		} else {
			result.append(	 "\t - time: " + time + " <br/>" +
					"\t - parameter: " +  param + " <br/>" +
					"\t error in parameters. <br/>");
		}
		return result.toString();
	}

	/**
	 * Hashes the text in the given charset and turns the digest into lowercase hex via BigInteger,
	 * which drops leading zeros. Only a 31-character result gets one zero back, so a 128-bit
	 * digest with a zero first nibble still gives 32 characters; other lengths are left as is. The
	 * hex comes back as bytes in the same charset, or null, after a printed stack trace, when the
	 * algorithm is unknown.
	 */
	private static byte[] stringToHash(String inputToHash, String algorithm, Charset encoding) {
		byte[] hash = null;
		try {
			MessageDigest digest = MessageDigest.getInstance(algorithm);
			digest.update(inputToHash.getBytes(encoding));
			String s = new BigInteger(1, digest.digest()).toString(16);
			if (s.length() == 31) {
				s = "0" + s;
			}
			hash = s.getBytes(encoding);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return hash;
	}	

	public LoginTest() {
	}

	@Override
	public String getHelp() {
		StringBuilder str = new StringBuilder();
		str.append(	"usage: <br/>");
		str.append(	"\tlogintest|lt - shows how an URL request should be<br/>");
		str.append("\tlogintest|lt --moduleName moduleName ");
		str.append("The following options are available:<br/>");
		str.append("--parameter (parameter to send to login fun)<br/>");
		str.append("--sFunction<br/>");
		str.append("--fun<br/>");
		str.append("--var<br/>");
		str.append("--callback (page to go back)<br/>");
		str.append("--internal (default is false, so webupExternalLogin is used.)<br/>");
		str.append("<br/>");
		str.append("Example:<br/>");
		str.append("logintest --internal true --moduleName name --callback http://myCallBackPage --parameter foo <br/><br/>" );
		return str.toString();
	}

	@Override
	public String execute(CommandContext ctx) {
		// Fewer than two tokens cannot hold an option and its value, so the help text is returned.
		if (!validate(ctx.getParams())) 
			return getHelp();
		
		Map<String, String> params = extractParams(ctx.getParams());	
		// Without --moduleName the lookup receives null; a null result gives the not-found
		// message.
		LoginModule lm = ctx.getLoginManager().getLoginModule(params.get(MODULE_NAME));
		if(lm==null)
			return "Invalid login module name (not found): " + params.get(MODULE_NAME);
		// Checks run in this order and the first matching type wins; a module matching none gets
		// the type message.
		if (lm instanceof FunLogin) {
			return handleFunLogin(ctx, params);
		}
		if (lm instanceof RolesFunLogin) {
			return handleRolesFunLogin(ctx, params);
		}
		if (lm instanceof DirectLogin) {
			return handleDirectLogin(ctx, params);
		} 
		if (lm instanceof UserProfileLogin) {
			return handleUserProfileLogin(ctx, params);
		} 
		return "Invalid login module type: " + lm.getType().toString();
	}

	private boolean validate(List<String> params) {
		return params.size()>1;
	}

	/**
	 * Only the seven known keys are read and other tokens are ignored; e.g. [--moduleName, name,
	 * --internal, true] gives {--moduleName=name, --internal=true}.
	 */
	private static Map<String, String> extractParams(List<String> prms) {
		Map<String, String> params = new HashMap<String, String>();
		getParam(MODULE_NAME, params, prms);
		getParam(INTERNAL, params, prms);
		getParam(CALLBACK, params, prms);
		getParam(FUN_PARAM, params, prms);
		getParam(VAR, params, prms);
		getParam(SFUNCTION, params, prms);
		getParam(FUN, params, prms);		

		return params;
	}

	/**
	 * indexOf finds the first occurrence, so a repeated key keeps its first value; a key as the
	 * last token has no value and stays out of the map. The next token is taken even if it is
	 * another option key.
	 */
	private static void getParam(String key, Map<String, String> params, List<String> prms) {
		int pos = prms.indexOf(key);
		if(pos != -1 && prms.size()>pos+1)
			params.put(key, prms.get(pos+1));
	}
}
