/*
 * Exposes a JAX-RS login and logout under the auth path. Login reads a per-module properties file
 * from a login folder under the injected root config path and builds a session from it for the
 * given user. It then logs in through TelbetixProviderCall with the password. If a non-blank
 * session code comes back, the session's provider, session code and hash key are signed as claims
 * into a JWT and returned inside an Access. Logout takes a session as JSON and reports the
 * provider call's result.
 */
package com.telbetix.rest.controller;

import com.telbetix.annotation.RootConfigPath;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.connection.loocupserver.TelbetixProviderCall;
import com.telbetix.rest.Access;
import com.telbetix.rest.JWTManager;
import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.LoginModule;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.inject.Inject;
import javax.ws.rs.Consumes;
import javax.ws.rs.FormParam;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.WebApplicationException;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

@Path("auth")
@Produces(MediaType.APPLICATION_JSON)
@Api(value = "/auth")
@ApiResponses(value = { @ApiResponse(code = 200, message = "OK"),
        @ApiResponse(code = 500, message = "Internal server error")})
public class AuthController {

    // Module files live at <rootConfigPath>/login/<module>.properties, so module "main" maps to
    // login/main.properties.
    private static final String MODULE_FOLDER = "login";
    private static final String MODULE_FILE_EXTENSION = "properties";

    // The constant names themselves, such as "SESSION_CODE", are used as the claim keys in the
    // signed token.
    private enum Claims {TELBETIX_PROVIDER, SESSION_CODE, HASH_KEY}

    @Inject
    @RootConfigPath
    private String rootConfigPath;

    @Inject
    private JWTManager jwtManager;

    @POST
    @Consumes(MediaType.APPLICATION_FORM_URLENCODED)
    @Path("{module}/login")
    @ApiOperation(value = "login", notes = "Receive jwt token, if you are correct ;)")
    public Access login(@ApiParam("Login Module Name") @PathParam("module") final String module,
                        @ApiParam(value = "User Name", required = true) @FormParam("user") String username,
                        @ApiParam(value = "Password", required = true) @FormParam("pwd") String password) {
        LoocupSession ls = null;

        // Any failure while reading the module or logging in, including a rejected module path, is
        // wrapped in a WebApplicationException, which JAX-RS answers with status 500 by default.
        try {
            ls = createLoocupSession(module, username);
            TelbetixProviderCall.login(ls, password);
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebApplicationException(e);
        }

        // A login that completes with a null session code, or one made only of spaces, counts as
        // wrong credentials and gets a 401 instead of a token.
        if (null != ls && null != ls.getSessionCode() && !ls.getSessionCode().trim().isEmpty()) {
            Map<String, Object> claims = new HashMap<String, Object>();
            claims.put(Claims.TELBETIX_PROVIDER.name(), ls.getTelbetixProvider());
            claims.put(Claims.SESSION_CODE.name(), ls.getSessionCode());
            claims.put(Claims.HASH_KEY.name(), ls.getHashKey());
            String jwt = getJWTManager().sign(claims);
            Access access = new Access();
            access.setJWT(jwt);
            // The global map is always empty here, so clients get an empty object rather than
            // null.
            access.setGlobal(new HashMap<String, Serializable>());
            return access;

        } else {
            throw new WebApplicationException(Response.Status.UNAUTHORIZED);

        }
    }

    @POST
    @Consumes(MediaType.APPLICATION_JSON)
    @Path("logout")
    @ApiOperation(value = "logout", notes = "Logout")
    public String logout(LoocupSession loocupSession) {

        try {
            // Returns one-field JSON text whose value is the string form of the provider call's
            // result.
            return "{\"logout\":\"" + TelbetixProviderCall.logout(loocupSession) + "\"}";
        } catch (Exception e) {
            e.printStackTrace();
            throw new WebApplicationException(e);
        }

    }

    // These package-private accessors let code in the same package replace the injected config
    // path and JWT manager. login and readModule read both values through the getters.
    String getRootConfigPath() {

        return rootConfigPath;
    }

    void setRootConfigPath(String rootConfigPath) {

        this.rootConfigPath = rootConfigPath;
    }

    JWTManager getJWTManager() {

        return jwtManager;
    }

    void setJwtManager(JWTManager jwtManager) {

        this.jwtManager = jwtManager;
    }

    private Properties readModule(final String module) throws IOException {

        Properties props = new Properties();
        // Both paths are made absolute and normalized so that the containment check below compares
        // resolved locations.
        java.nio.file.Path moduleFolder = Paths.get(getRootConfigPath(), MODULE_FOLDER).toAbsolutePath().normalize();
        java.nio.file.Path moduleFile = moduleFolder.resolve(
                new StringBuilder().append(module).append(".").append(MODULE_FILE_EXTENSION).toString()).normalize();
        // Rejects a module name that normalizes outside the login folder. For example, "../x"
        // resolves to <root>/x.properties, which does not start with the folder, so an IOException
        // is thrown before any file is opened.
        if (!moduleFile.startsWith(moduleFolder) || moduleFile.equals(moduleFolder)) {
            throw new IOException("Invalid login module: " + module);
        }
        try (BufferedReader r = Files.newBufferedReader(moduleFile)) {
            props.load(r);
        }
        return props;
    }

    private LoocupSession createLoocupSession(final String module, String username) throws IOException {

        Properties props = readModule(module);
        // DirectLogin is used whatever the module is; the module's properties supply the system,
        // provider, environment and self-signed HTTPS flag.
        LoginModule loginModule = new DirectLogin();
        loginModule.setProp(props);
        LoocupSession ls = new LoocupSession();
        ls.setAs400(loginModule.getSystem());
        ls.setTelbetixProvider(loginModule.getProvider());
        ls.setEnvAS400(loginModule.getEnvironment());
        // The password is not kept in the session; only the caller passes it to the provider
        // login.
        ls.setUserAS400(username);
        ls.setHTTPSSelfSigned(loginModule.isHttpSelfSigned());
        ls.setDevice(LoocupSession.Device.W);
        return ls;
    }
}
