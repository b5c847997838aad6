/*
 * Implements remember-me login through three cookies named token, serie and user. When the session
 * is not yet authenticated, doLogin reads them and has the DAO validate them: a valid set is
 * rotated into a new cookie written back to the browser, and the matching login module replays the
 * stored credentials; an invalid set has its stored entry removed. persistLogin creates an entry
 * after an explicit login, while logout and connection-error events remove the entry and expire
 * all three cookies. The bean also backs a view listing one user's stored logins, cached in logins
 * until search or delete clears it.
 */
package com.telbetix.webup.servlets.listeners;

import com.telbetix.annotation.ConnectionError;
import com.telbetix.annotation.UpdatePersistentLogin;
import com.telbetix.login.LoginUtils;
import com.telbetix.persistentlogin.LoginCookie;
import com.telbetix.persistentlogin.PersistentLogin;
import com.telbetix.persistentlogin.dao.PersistentLoginDAO;
import com.telbetix.user.SessionManager;
import com.telbetix.user.loginModules.FunLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.RolesFunLogin;
import com.telbetix.webup.config.WebUPConfig;

import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * This class manages the persistent login
 * It retrieves from cookies the user' identification and performs the login for him
 *
 */
@Named
@ViewScoped
public class PersistentLoginManager implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * retrieveCookie and putCookieInRequest must use the same three names, or the browser keeps
     * stale cookies alongside new ones.
     */
    private static final String TOKEN = "token";
    private static final String SERIE = "serie";
    private static final String USER  = "user";

    @Inject private SessionManager sessionManager;
    @Inject private PersistentLoginDAO persistentLoginDAO;
    @Inject private WebUPConfig webUPConfig;

    /**
     * Cached result of findByUsername; null marks it stale, so the next getLogins call queries
     * again.
     */
    private List<PersistentLogin> logins;
    private String usernameOfSearch;

    @Inject private LoginUtils loginUtils;

    /**
     * Handed to the login modules built in generateLoginModule; events carrying this qualifier are
     * observed by onConnectionError.
     */
    @Inject @ConnectionError Event<LoginModule> connectionErrorEvent;

    /**
     * Start a login with:
     * - cookies saved in browser, if the user is not authenticated yet
     * - if the data stored are not valid the persistent login is removed
     * - otherwise the cookies are renewed and the login is performed
     * @throws Exception
     */
    public void doLogin() throws IOException, Exception {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        // An authenticated session never reads the cookies, so an open session is not replaced by
        // a stored login.
        if (!sessionManager.isAuthenticated()) {
            LoginCookie cookie = retrieveCookie(req);
            // retrieveCookie already returns null unless all three cookies were found, so a
            // partial set never reaches automaticLogin.
            if (cookie != null && cookie.getToken() != null && cookie.getSerie() != null && cookie.getUsername() != null) {
                automaticLogin(cookie);
            }
        }
    }

    public void persistLogin(String username, String password, String environment, String module, String system, String provider) {
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        // The request's current cookie, or null when any of its three parts is missing, goes to
        // the DAO along with the credentials, and the cookie the DAO returns is written to the
        // response.
        LoginCookie newCookie = persistentLoginDAO.generateNewCookie(username,
                                                                     password,
                                                                     environment,
                                                                     module,
                                                                     system,
                                                                     provider,
                                                                     retrieveCookie(req));
        putCookieInRequest(res, newCookie);
    }

    /**
     * Despite the name, writes to the response: each cookie is scoped to the application context
     * path so later writes replace the same browser cookies. With a cookie, the lifetime is the
     * seconds left until its expiration date, e.g. 90,000 ms ahead gives 90; a missing date gives
     * 0, which tells the browser to delete it. With null, all three are sent empty with max age 0,
     * which clears them.
     */
    private void putCookieInRequest(HttpServletResponse res, LoginCookie cookie) {
        String context = FacesContext.getCurrentInstance().getExternalContext().getApplicationContextPath();
        if (cookie != null) {
            // A date already in the past gives a negative age, which under the Servlet API makes a
            // cookie that lasts only until the browser closes.
            long age = cookie.getExpirationDate() != null ? (cookie.getExpirationDate().getTime() - new Date().getTime())/1000 : 0;
            Cookie token = new Cookie(TOKEN, cookie.getToken());
            token.setMaxAge((int) age);
            token.setPath(context);
            res.addCookie(token);

            Cookie serie = new Cookie(SERIE, cookie.getSerie());
            serie.setMaxAge((int) age);
            serie.setPath(context);
            res.addCookie(serie);

            Cookie username = new Cookie(USER, cookie.getUsername());
            username.setMaxAge((int) age);
            username.setPath(context);
            res.addCookie(username);

        } else {
            Cookie token = new Cookie(TOKEN, "");
            token.setMaxAge(0);
            token.setPath(context);
            res.addCookie(token);

            Cookie serie = new Cookie(SERIE, "");
            serie.setMaxAge(0);
            serie.setPath(context);
            res.addCookie(serie);

            Cookie username = new Cookie(USER, "");
            username.setMaxAge(0);
            username.setPath(context);
            res.addCookie(username);
        }
    }

    /**
     * Scans every request cookie; if a name appears more than once, the last one wins. Returns
     * null when the request has no cookies or lacks any of the three.
     */
    private LoginCookie retrieveCookie(HttpServletRequest req) {
        LoginCookie loginCK = null;
        String token = null;
        String serie = null;
        String user = null;

        Cookie[] cookies = req.getCookies();
        if (cookies != null) {
            for (Cookie cookie : cookies) {
                // A switch on a null String throws NullPointerException, hence the check first.
                if (null != cookie.getName()) {
                    switch (cookie.getName()) {
                        case SERIE:
                            serie = cookie.getValue();
                            break;
                        case TOKEN:
                            token = cookie.getValue();
                            break;
                        case USER:
                            user = cookie.getValue();
                            break;
                        default:
                            break;
                    }
                }
            }
        }

        if (serie != null && token != null && user != null) {
            loginCK = new LoginCookie();
            loginCK.setSerie(serie);
            loginCK.setToken(token);
            loginCK.setUsername(user);
        }
        return loginCK;
    }

    /**
     * Order matters: validate, load the stored login, rotate the cookie using the old one, write
     * it out, then run the module. If no module matches, the cookies are still rotated but no
     * login happens.
     */
    private void automaticLogin(LoginCookie cookie) throws IOException, Exception {
        if (persistentLoginDAO.isValidCookie(cookie)) {
            PersistentLogin login = persistentLoginDAO.find(cookie);
            HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();

            LoginCookie newCookie = persistentLoginDAO.generateNewCookie(login.getUser(),
                                                                         login.getPassword(),
                                                                         login.getEnvironment(),
                                                                         login.getLoginModule(),
                                                                         login.getSystem(),
                                                                         login.getProvider(),
                                                                         cookie);

            putCookieInRequest(res, newCookie);
            // loadRequestParameters runs before loginModule so the credentials set in
            // generateLoginModule are in place when the login itself runs.
            LoginModule module = generateLoginModule(login);
            if (module != null) {
                module.loadRequestParameters();
                module.loginModule();
            }

        } else {
            persistentLoginDAO.remove(cookie);
        }

    }

    private LoginModule generateLoginModule(PersistentLogin login) {
        // The modules come from LoginUtils with this bean and connectionErrorEvent; the stored
        // module name is matched case-insensitively, and findAny picks any one match if several
        // share it.
        List<LoginModule> modules = loginUtils.getLoginModules(sessionManager, webUPConfig, this, null, null, connectionErrorEvent, null);
        LoginModule module = modules.stream().filter(m -> m.getName().equalsIgnoreCase(login.getLoginModule())).findAny().orElse(null);
        if (module != null) {
            module.setSystem(login.getSystem());
            module.setEnvironment(login.getEnvironment());
            module.setProvider(login.getProvider());
            // DIRECT and USRPRF modules take the stored credentials as user and password, FUN and
            // ROLESFUN take them as the fun user and password after a cast, and any other type
            // gets system, environment and provider only.
            switch (module.getType()) {
                case DIRECT:
                case USRPRF:
                    module.setPassword(login.getPassword());
                    module.setUser(login.getUser());
                    break;
                case FUN:
                    ((FunLogin) module).setFunPassword(login.getPassword());
                    ((FunLogin) module).setFunUser(login.getUser());
                    break;
                case ROLESFUN:
                    ((RolesFunLogin) module).setFunPassword(login.getPassword());
                    ((RolesFunLogin) module).setFunUser(login.getUser());
                    break;
                default:
                    break;
            }
        }
        return module;
    }

    public List<PersistentLogin> getLogins() {
        // Loaded on first access with the current usernameOfSearch and kept until search or delete
        // nulls it.
        if (logins == null) {
            logins = persistentLoginDAO.findByUsername(getUsernameOfSearch());
        }
        return logins;
    }

    public void setLogins(List<PersistentLogin> logins) {
        this.logins = logins;
    }

    /**
     * When the user logout his persistent login is deleted
     * @param logoutTime
     */
    public void onLogout(@Observes @UpdatePersistentLogin Date logoutTime) {
        // The cookies are expired even when the request held no complete set, so partial leftovers
        // are cleared too.
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        LoginCookie cookie = retrieveCookie(req);
        if (null != cookie) {
            persistentLoginDAO.remove(cookie);
        }
        putCookieInRequest(res, null);
    }

    public String getUsernameOfSearch() {
        return usernameOfSearch;
    }

    public void setUsernameOfSearch(String usernameOfSearch) {
        this.usernameOfSearch = usernameOfSearch;
    }

    /**
     * Only drops the cache; the next getLogins call reloads the list with the current
     * usernameOfSearch.
     */
    public void search() {
        logins = null;
    }

    public void delete(PersistentLogin login) {
        // Clearing the cache after the removal makes the next getLogins call return a list without
        // the deleted entry.
        persistentLoginDAO.remove(login);
        search();
    }

    public void onConnectionError(@Observes @ConnectionError LoginModule module) {
        // Same clean-up as onLogout: a failed connection removes the stored entry and expires the
        // cookies, so the next visit does not replay it.
        HttpServletRequest req = (HttpServletRequest) FacesContext.getCurrentInstance().getExternalContext().getRequest();
        HttpServletResponse res = (HttpServletResponse) FacesContext.getCurrentInstance().getExternalContext().getResponse();
        LoginCookie cookie = retrieveCookie(req);
        if (null != cookie) {
            persistentLoginDAO.remove(cookie);
        }
        putCookieInRequest(res, null);
    }
}
