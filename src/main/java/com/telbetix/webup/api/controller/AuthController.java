/*
 * REST endpoints under auth that log a user in and out. Login decodes Basic credentials, builds a
 * LoocupSession from a properties file chosen by the env form field, and logs in against the
 * provider. If that yields a non-blank session code, the session's fields are packed into a signed
 * JWT, which is returned as a Bearer token together with the user's loo variables. The session is
 * also published through a CDI event before user and language variables are initialised. Logout
 * delegates to ApiSessionManager and wraps its result in a small JSON string.
 */
package com.telbetix.webup.api.controller;

import com.telbetix.annotation.LooVar;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.interpreter.VariableContext;
import com.telbetix.user.LanguagesManager;
import com.telbetix.user.UserFacade;
import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.webup.api.Access;
import com.telbetix.webup.api.ApiSessionManager;
import com.telbetix.webup.api.JWTManager;
import com.telbetix.webup.api.MapToVariablesConverter;
import com.telbetix.webup.api.Secured;
import com.telbetix.webup.config.WebUPConfig;

import it.zenviro.comp.gui.Webup;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.CookieParam;
import javax.ws.rs.FormParam;
import javax.ws.rs.HeaderParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.Cookie;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Path("auth")
@Produces(MediaType.APPLICATION_JSON)
public class AuthController {

	private static final Logger LOGGER = LoggerFactory.getLogger(AuthController.class);

	public static final String LOOCUP_SESSION = "com.telbetix.rest.controller.TOKEN";
	private static final String MODULE_FOLDER = "login";
	private static final String MODULE_FILE_EXTENSION = "properties";

	/**
	 * Claim keys written into the token; each is stored under its name(), e.g. "SESSION_CODE".
	 */
	public enum Claims {
		TELBETIX_PROVIDER, SESSION_CODE, PROTOCOL, CONNECTION_CODE, REFRESH_CODE, HASH_KEY, SELF_SIGNED, CHARSET, DEVICE;
	}

	@Inject
	@RootConfigPath
	private String rootConfigPath;

	@Inject
	private WebUPConfig webUpConfig;

	@Inject
	private ApiSessionManager apiSessionManager;

	@Inject
	private UserFacade userFacade;
	
	@Inject
	private LanguagesManager languagesManager;
	
	@Inject
	MapToVariablesConverter mapToVariablesConverter;
	
	@Inject
    @LooVar
    protected Instance<VariableContext> looVarContext;
	
	@Inject
	private Event<LoocupSession> loocupSessionEvent;

	@POST
	@Produces(MediaType.APPLICATION_JSON)
	@Consumes(MediaType.APPLICATION_FORM_URLENCODED)
	@Path("login")
	public Access login(@HeaderParam("Authorization") String authorization, @FormParam("env") String env,
			@FormParam("dv") String device, @CookieParam("JSESSIONID") javax.ws.rs.core.Cookie jSessionIdCookie) {

		LOGGER.info("Login to env: {} - JSESSIONID: {}", env, jSessionIdCookie);
		Access access = new Access();
		LoocupSession ls = null;
		try {

			//Basic authorization parse
			final String b64Credentials = authorization.substring("Basic".length()).trim();
			String credentials = new String(Base64.getDecoder().decode(b64Credentials),
					Charset.forName("UTF-8"));
			// Limit 2 splits only at the first colon, so "user:pa:ss" gives user "user" and
			// password "pa:ss"; with no colon, values[1] throws and the request fails.
			final String[] values = credentials.split(":", 2);
			final String user = values[0];
			final String password = values[1];
						
			// env names the login properties file; for example, env "main" reads
			// login/main.properties under the root config path.
			ls = createLoocupSession(env, user, device);

			TelbetixProviderCall.login(ls, password);
		} catch (Exception e) {
			LOGGER.error("Authentication error: ", e);
			throw new WebApplicationException(Response.serverError().entity("Authentication Error").build());
		}

		// A login that completes but leaves the session code null or blank, e.g. "  ", falls
		// through to the error below.
		if ((null != ls) && (null != ls.getSessionCode()) && !ls.getSessionCode().trim().isEmpty()) {

			// Claims carried by the signed token
			Map<String, Object> claims = new HashMap<>();

			claims.put(Claims.TELBETIX_PROVIDER.name(), ls.getTelbetixProvider());
			claims.put(Claims.SESSION_CODE.name(), ls.getSessionCode());
			claims.put(Claims.PROTOCOL.name(), ls.getProtocol());
			claims.put(Claims.CONNECTION_CODE.name(), ls.getConnectionCode());
			claims.put(Claims.REFRESH_CODE.name(), ls.getRefreshCode());
			claims.put(Claims.HASH_KEY.name(), ls.getHashKey());
			claims.put(Claims.SELF_SIGNED.name(), ls.getHTTPSSelfSigned());
			claims.put(Claims.CHARSET.name(), ls.getCharset());
			claims.put(Claims.DEVICE.name(), ls.getDevice());

			String jwt = new JWTManager().sign(claims);

			access.setAccessToken(jwt);
			access.setTokenType("Bearer");
			
			
			// We store the loocupSession in the context
			loocupSessionEvent.fire(ls);
			
			userFacade.initUserVariables(new Webup());
						
			// Reads the variable context only after the event and user initialisation above have
			// run, and adds the converted variables to the response.
			access.addVariables(mapToVariablesConverter.convert(looVarContext.get().getVariables(), "loo"));
			
			// We initialize languages
			userFacade.initLanguagesVariables(languagesManager);
						
			// The language variables are initialised after the conversion call that filled the
			// response.
			return access;
		}

		throw new WebApplicationException(Response.serverError().entity("Authentication Error").build());
	}
	
	
	@POST
	@Secured
	@Produces(MediaType.APPLICATION_JSON)
	@Path("logout")
	public String logout() {
		try {
			return "{\"logout\":\"" + apiSessionManager.logout() + "\"}";
		} catch (Exception e) {
			LOGGER.error("Logout error: ", e);
			throw new WebApplicationException(e);
		}
	}

	/**
	 * Loads login/<module>.properties under rootConfigPath. Both paths are made absolute and
	 * normalised before they are compared, so a module such as "../x", which resolves outside the
	 * login folder, is rejected with an IOException instead of being read.
	 */
	private Properties readModule(String module) throws IOException {
		Properties props = new Properties();
		java.nio.file.Path moduleFolder = Paths.get(rootConfigPath, MODULE_FOLDER).toAbsolutePath().normalize();
		java.nio.file.Path moduleFile = moduleFolder.resolve(module + "." + MODULE_FILE_EXTENSION).normalize();
		if (!moduleFile.startsWith(moduleFolder)) {
			throw new IOException("Invalid login module: " + module);
		}
		// Files.newBufferedReader decodes as UTF-8, unlike Properties.load(InputStream), which
		// reads ISO-8859-1.
		try (BufferedReader reader = Files.newBufferedReader(moduleFile)) {
			props.load(reader);
		}
		return props;
	}

	/**
	 * Builds a session that is not yet logged in. System, provider, environment and the
	 * self-signed flag come from a DirectLogin configured with the module's properties and the
	 * WebUP config. The password is not stored here; it is passed to the login call afterwards.
	 */
	private LoocupSession createLoocupSession(String module, String username, String device)
			throws IOException {
		Properties props = readModule(module);
		LoginModule loginModule = new DirectLogin();
		loginModule.setName(module);
		loginModule.setProp(props);
		loginModule.setWebUPConfig(webUpConfig);
		LoocupSession ls = new LoocupSession();

		ls.setAs400(loginModule.getSystem());
		ls.setTelbetixProvider(loginModule.getProvider());
		ls.setEnvAS400(loginModule.getEnvironment());
		ls.setUserAS400(username);

		ls.setHTTPSSelfSigned(loginModule.isHttpSelfSigned());

		// The device must match a LoocupSession.Device constant name after trimming. An unknown
		// value, or one that is blank after trimming such as " ", makes valueOf throw and fails
		// the login. Null or empty falls back to W.
		if ((null != device) && !device.isEmpty()) {
			ls.setDevice(LoocupSession.Device.valueOf(device.trim()));
		} else {
			ls.setDevice(LoocupSession.Device.W);
		}
		
		ls.setCacheXml(webUpConfig.getCacheXml());
		
		return ls;
	}

}
