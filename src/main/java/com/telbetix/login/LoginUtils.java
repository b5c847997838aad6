/*
 * Validates signed external login requests and builds login modules from configuration.
 * getLoginModules reads one properties file per configured mode, picks a CDI-provided module by
 * its type and gives it shared context. One of the setModuleParams overloads then copies request
 * values (timestamp, hash, callback, function names, environment) into the module, taking them
 * from either an ExternalLoginManager or a LoginManager. checkLogin(LoginModule) dispatches on the
 * module type to a static checker, which gathers error codes from a configuration check, a
 * time-window check and a hash check. getErrorResponsePage turns a non-empty list of codes into a
 * page address carrying them as query parameters.
 */
package com.telbetix.login;

import com.telbetix.user.ExternalLoginManager;
import com.telbetix.user.SessionManager;
import com.telbetix.user.loginModules.DirectLogin;
import com.telbetix.user.loginModules.FunLogin;
import com.telbetix.user.loginModules.IdpLogin;
import com.telbetix.user.loginModules.LoginModule;
import com.telbetix.user.loginModules.RolesFunLogin;
import com.telbetix.user.loginModules.UserProfileLogin;
import com.telbetix.webup.config.WebUPConfig;
import com.telbetix.webup.servlets.listeners.PersistentLoginManager;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Serializable;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the CDI providers for each kind of login module plus the shared BasicLoginManager, which
 * getLoginModules needs; every other method is static and uses no instance state.
 */
public class LoginUtils implements Serializable {

    private static final Logger LOGGER = LoggerFactory.getLogger(LoginUtils.class);
    private static final long serialVersionUID = 1L;

    /**
     * Each provider's get() supplies the module object for one type value in getLoginModules;
     * GOOGLE and IDP both draw from idpLogin.
     */
    @Inject
    private Instance<DirectLogin> directLogin;
    @Inject
    private Instance<FunLogin> funLogin;
    @Inject
    private Instance<RolesFunLogin> rolesFunLogin;
    @Inject
    private Instance<UserProfileLogin> userProfileLogin;
    @Inject
    private Instance<IdpLogin> idpLogin;
    /**
     * Injected once and handed to every module that getLoginModules builds.
     */
    @Inject
    private BasicLoginManager basicLoginManager;
    /**
     * Pattern for request timestamps parsed in checkTime: fourteen digits from year down to
     * second, with no zone, compared against the current UTC time.
     */
    private static final String FORMAT_DATE_TIME = "yyyyMMddHHmmss";

    /**
     * Runs the three checks independently, so one request can collect several codes; an empty list
     * means every check passed. The login-function name is not required here, because
     * checkLoginFun is passed as false.
     */
    public static List<String> checkDirectLogin(String hashSecret, Charset encoding, String hashingAlgorithm,
            Long elapsedToleranceSeconds, String timestamp, String hash, String callback, String sfunction, String var,
            String fun, String envFromUrl, String p) {
        // Codes are appended in a fixed order: configCheckError, timeError, hashError.
        List<String> errorList = new ArrayList<>();
        if (hashSecret != null && !hashSecret.isEmpty()) {
            if (!isConfCheckPassed(hashSecret, hashingAlgorithm, elapsedToleranceSeconds, null, false)) {
                errorList.add("configCheckError");
            }
            if (!isTimeCheckPassed(timestamp, elapsedToleranceSeconds)) {
                errorList.add("timeError");
            }
            // The signed string for a direct login is p, timestamp, hashSecret, callback,
            // sfunction, var, fun and envFromUrl concatenated in that order with nulls dropped;
            // the sender must hash the same layout.
            if (!checkHash(hash, hashingAlgorithm,
                    p, timestamp,
                    hashSecret, callback, sfunction, var, fun, envFromUrl)) {
                errorList.add("hashError");
            }
        }
        return errorList;
    }

    /**
     * Same steps as checkDirectLogin, but p and fun are not part of the signed string.
     */
    public static List<String> checkUserProfileLogin(String hashSecret, Charset encoding, String hashingAlgorithm,
            Long elapsedToleranceSeconds, String timestamp, String hash, String callback, String sfunction, String var, String envFromUrl) {
        List<String> errorList = new ArrayList<>();
        if (hashSecret != null && !hashSecret.isEmpty()) {
            if (!isConfCheckPassed(hashSecret, hashingAlgorithm, elapsedToleranceSeconds, null, false)) {
                errorList.add("configCheckError");
            }
            if (!isTimeCheckPassed(timestamp, elapsedToleranceSeconds)) {
                errorList.add("timeError");
            }
            // Signed string order: timestamp, hashSecret, callback, sfunction, var, envFromUrl.
            if (!checkHash(hash, hashingAlgorithm,
                    timestamp,
                    hashSecret, callback, sfunction, var, envFromUrl)) {
                errorList.add("hashError");
            }
        }
        return errorList;
    }

    /**
     * Adds oauthProxyError to the codes from checkLogin, so an IDP or GOOGLE module also fails
     * when its proxy setting is null or empty, whatever the time and hash checks found.
     */
    public static List<String> checkIdpLogin(String hashSecret, Charset encoding, String hashingAlgorithm,
            Long elapsedToleranceSeconds, String loginFunExternal, String timestamp, String hash, String funUser,
            String callback, String sfunction, String var, String envFromUrl, String oauthProxy) {
        List<String> errorList = checkLogin(hashSecret, encoding, hashingAlgorithm,
                elapsedToleranceSeconds, loginFunExternal, timestamp, hash, funUser,
                callback, sfunction, var, envFromUrl);
        if (oauthProxy == null || oauthProxy.isEmpty()) {
            errorList.add("oauthProxyError");
        }
        return errorList;
    }

    /**
     * Serves FUN and ROLESFUN directly and IDP and GOOGLE through checkIdpLogin; unlike the direct
     * and user-profile checks, it also requires a non-empty loginFunExternal.
     */
    public static List<String> checkLogin(String hashSecret, Charset encoding, String hashingAlgorithm, Long elapsedToleranceSeconds,
            String loginFunExternal, String timestamp, String hash, String funUser, String callback, String sfunction, String var, String envFromUrl) {
        List<String> errorList = new ArrayList<>();
        if (hashSecret != null && !hashSecret.isEmpty()) {
            if (!isConfCheckPassed(hashSecret, hashingAlgorithm, elapsedToleranceSeconds, loginFunExternal, true)) {
                errorList.add("configCheckError");
            }

            if (!isTimeCheckPassed(timestamp, elapsedToleranceSeconds)) {
                errorList.add("timeError");
            }
            // Signed string order: funUser, timestamp, hashSecret, callback, sfunction, var,
            // envFromUrl.
            if (!isHashCheckPassed(hash, encoding, hashingAlgorithm, funUser, timestamp, hashSecret, callback, sfunction, var, envFromUrl)) {
                errorList.add("hashError");
            }
        }
        return errorList;
    }

    /**
     * Returns null when there is nothing to report, so a null result means no error page is
     * needed.
     */
    public static String getErrorResponsePage(List<String> errors, String callback, boolean isWeb,
            String shortWebLoginPage, String shortMobileLoginPage, String moduleName) {
        if (null != errors && !errors.isEmpty()) {
            // Codes are joined with commas; for example [timeError, hashError] gives
            // timeError,hashError.
            String errorList = errors.stream().collect(Collectors.joining(","));
            if (callback == null) {
                // Example: with isWeb true, shortWebLoginPage login.xhtml and moduleName m1, the
                // result is web/login.xhtml?error=timeError,hashError&mod=m1; the mod parameter is
                // left out when moduleName is null or empty.
                String returnPage = (isWeb ? "web/" + shortWebLoginPage : "mobile/" + shortMobileLoginPage) + "?error=" + errorList;
                return (returnPage + (moduleName != null && !moduleName.isEmpty() ? "&mod=" + moduleName : ""));
            } else {
                // Chooses the separator so that an existing query string is extended: callback
                // page?a=1 yields page?a=1&error=..., while callback page yields page?error=....
                String concat = callback.contains("?") ? "&" : "?";
                return callback + concat + "error=" + errorList + (moduleName != null && !moduleName.isEmpty() ? "&mod=" + moduleName : "");
            }
        }
        return null;
    }

    /**
     * Checks the settings in order and stops at the first missing one, logging which it was;
     * loginFunExternal is only required when checkLoginFun is true.
     */
    private static Boolean isConfCheckPassed(String hashSecret, String hashingAlgorithm,
            Long elapsedToleranceSeconds, String loginFunExternal, boolean checkLoginFun) {
        if (null == hashSecret || "".equals(hashSecret)) {
            LOGGER.error("Empty hashSecret.");
            return false;
        } else if (null == hashingAlgorithm || "".equals(hashingAlgorithm)) {
            LOGGER.error("Empty hashingAlgorithm.");
            return false;
        } else if (checkLoginFun && (null == loginFunExternal || "".equals(loginFunExternal))) {
            LOGGER.error("Empty loginFunExt.");
            return false;
        }
        return true;
    }

    /**
     * Fixes the signed-string layout for fun-style logins, so checkLogin and checkExternalLogin
     * hash the same field order.
     */
    private static Boolean isHashCheckPassed(String hash, Charset encoding, String hashingAlgorithm,
            String funUser, String timestamp, String hashSecret, String callback, String sfunction, String var, String envFromUrl) {
        return checkHash(hash, hashingAlgorithm,
                funUser, timestamp,
                hashSecret, callback, sfunction, var, envFromUrl);
    }

    /**
     * Recomputes the hex digest of the concatenated params and compares its bytes with the request
     * hash. Because stringToHash emits lowercase hex, a request hash written in uppercase fails. A
     * null request hash, or a null digest from an unknown algorithm, fails the check without
     * throwing.
     */
    public static final boolean checkHash(String hash,
            String algorithm,
            String... params) {
        Charset encoding = StandardCharsets.UTF_8;
        byte[] hashInRequest = hash != null ? hash.getBytes(encoding) : null;
        String inputToHash = getInputToHash(encoding, params);
        // The digest is computed only when the request carries a hash.
        byte[] hashCalculated = hash != null ? stringToHash(inputToHash, algorithm, encoding) : null;
        // MessageDigest.isEqual also returns false when the lengths differ, e.g. a 40-character
        // request hash against the 64-character hex text of a SHA-256 digest.
        boolean hashCheckPassed = hashInRequest != null
                && hashCalculated != null
                && MessageDigest.isEqual(hashInRequest, hashCalculated);
        if (!hashCheckPassed) {
            LOGGER.error("Hash check not passed.");
            // Null values are logged as empty brackets instead of failing the log call.
            LOGGER.error("Hash in request [" + new String(hashInRequest == null ? new byte[]{} : hashInRequest) + "]");
            // The input string contains the hash secret, so it is not logged
            LOGGER.error("String calculated with URL params");
            LOGGER.error("Hash of string calculated [" + new String(hashCalculated == null ? new byte[]{} : hashCalculated) + "] with URL params");
        }
        return hashCheckPassed;
    }

    /**
     * Concatenates the non-null params in argument order with no separator, e.g. (u1, null, abc)
     * gives u1abc. If every param is null, the Optional is empty and get() throws
     * NoSuchElementException; callers in this class always pass hashSecret among the params.
     */
    public static final String getInputToHash(Charset encoding, String... params) {
        return Arrays.stream(params)
                .filter(p -> p != null)
                .reduce(String::concat).get();
    }

    /**
     * Reads <extResourceRoot>/login/<name>.properties as UTF-8, whereas Properties.load on a bare
     * InputStream would decode ISO-8859-1. A missing file yields an empty Properties object, which
     * getLoginModules then skips because it has no type.
     */
    private static Properties loadLoginProperties(String name, WebUPConfig webUPConfig) throws IOException {
        Properties loginModeProperties = new Properties();
        Path source = Paths.get(webUPConfig.getExtResourceRoot(), "login", name + ".properties");
        if (source.toFile().exists()) {
            // try-with-resources closes the reader, and with it the file stream, even when load
            // throws.
            try ( Reader input = new InputStreamReader(new FileInputStream(source.toFile()), "UTF-8")) {
                loginModeProperties.load(input);
            }
        }
        return loginModeProperties;
    }

    /**
     * Copies request values from an ExternalLoginManager into the fields of the module's type and
     * returns true when the type is handled. A null module or an unlisted type returns false. Each
     * cast requires getType to match the module's class, otherwise a ClassCastException is thrown.
     */
    public static boolean setModuleParams(LoginModule loginModule, ExternalLoginManager loginManager) {
        boolean isModuleValid = false;
        if (null != loginModule) {
            // The embedded flag is set before the type switch, so it is applied even when the type
            // is unhandled and false is returned.
            loginModule.setEmbedded(loginManager.isEmbedded());
            switch (loginModule.getType()) {
                case DIRECT:
                    ((DirectLogin) loginModule).setSfunction(loginManager.getSfunction());
                    ((DirectLogin) loginModule).setVar(loginManager.getVar());
                    ((DirectLogin) loginModule).setCallBack(loginManager.getCallBack());
                    ((DirectLogin) loginModule).setTimestamp(loginManager.getTime());
                    ((DirectLogin) loginModule).setHash(loginManager.getHash());
                    ((DirectLogin) loginModule).setFun(loginManager.getFun());
                    ((DirectLogin) loginModule).setEnvironmentFromUrl(loginManager.getEnvFromUrl());
                    isModuleValid = true;
                    break;
                case FUN:
                    ((FunLogin) loginModule).setFunUser(loginManager.getParam());
                    ((FunLogin) loginModule).setTimestamp(loginManager.getTime());
                    ((FunLogin) loginModule).setHash(loginManager.getHash());
                    ((FunLogin) loginModule).setCallBack(loginManager.getCallBack());
                    ((FunLogin) loginModule).setSfunction(loginManager.getSfunction());
                    ((FunLogin) loginModule).setVar(loginManager.getVar());
                    ((FunLogin) loginModule).setEnvironmentFromUrl(loginManager.getEnvFromUrl());
                    isModuleValid = true;
                    break;
                case ROLESFUN:
                    ((RolesFunLogin) loginModule).setFunUser(loginManager.getParam());
                    ((RolesFunLogin) loginModule).setTimestamp(loginManager.getTime());
                    ((RolesFunLogin) loginModule).setHash(loginManager.getHash());
                    ((RolesFunLogin) loginModule).setCallBack(loginManager.getCallBack());
                    ((RolesFunLogin) loginModule).setSfunction(loginManager.getSfunction());
                    ((RolesFunLogin) loginModule).setVar(loginManager.getVar());
                    ((RolesFunLogin) loginModule).setEnvironmentFromUrl(loginManager.getEnvFromUrl());
                    isModuleValid = true;
                    break;
                // User-profile modules receive only the environment from this overload.
                case USRPRF:
                    ((UserProfileLogin) loginModule).setEnvironmentFromUrl(loginManager.getEnvFromUrl());
                    isModuleValid = true;
                    break;
                // IDP and GOOGLE share the IdpLogin class and therefore receive the same fields.
                case IDP:
                case GOOGLE:
                    ((IdpLogin) loginModule).setFunUser(loginManager.getParam());
                    ((IdpLogin) loginModule).setTimestamp(loginManager.getTime());
                    ((IdpLogin) loginModule).setHash(loginManager.getHash());
                    ((IdpLogin) loginModule).setCallBack(loginManager.getCallBack());
                    ((IdpLogin) loginModule).setSfunction(loginManager.getSfunction());
                    ((IdpLogin) loginModule).setVar(loginManager.getVar());
                    ((IdpLogin) loginModule).setEnvironmentFromUrl(loginManager.getEnvFromUrl());
                    isModuleValid = true;
                    break;
                default:
                    isModuleValid = false;
                    break;
            }
        }
        return isModuleValid;
    }

    /**
     * Same purpose as the ExternalLoginManager overload, but the values come from the
     * LoginManager's session manager and the environment from its BasicLoginManager. There is no
     * null guard here, so a null module or manager throws NullPointerException.
     */
    public static boolean setModuleParams(LoginModule loginModule, LoginManager loginManager) {
        loginModule.setEmbedded(loginManager.getSessionManager().isEmbedded());
        boolean isModuleValid = false;
        // For DIRECT, FUN and ROLESFUN, the session manager's fun value becomes the module's
        // sfunction, and its logout callback page becomes the module's callback in every handled
        // case.
        switch (loginModule.getType()) {
            // The DIRECT module reads its p value from the session manager itself through
            // setPFromParams, instead of receiving a single value.
            case DIRECT:
                ((DirectLogin) loginModule).setPFromParams(loginManager.getSessionManager());
                ((DirectLogin) loginModule).setSfunction(loginManager.getSessionManager().getFun());
                ((DirectLogin) loginModule).setVar(loginManager.getSessionManager().getVar());
                ((DirectLogin) loginModule).setCallBack(loginManager.getSessionManager().getCallBackPageOnLogout());
                ((DirectLogin) loginModule).setTimestamp(loginManager.getSessionManager().getTime());
                ((DirectLogin) loginModule).setHash(loginManager.getSessionManager().getHash());
                ((DirectLogin) loginModule).setEnvironmentFromUrl(loginManager.getBasicLoginManager().getEnvFromUrl());
                isModuleValid = true;
                break;
            case FUN:
                ((FunLogin) loginModule).setFunUser(loginManager.getSessionManager().getParam());
                ((FunLogin) loginModule).setTimestamp(loginManager.getSessionManager().getTime());
                ((FunLogin) loginModule).setHash(loginManager.getSessionManager().getHash());
                ((FunLogin) loginModule).setCallBack(loginManager.getSessionManager().getCallBackPageOnLogout());
                ((FunLogin) loginModule).setSfunction(loginManager.getSessionManager().getFun());
                ((FunLogin) loginModule).setVar(loginManager.getSessionManager().getVar());
                ((FunLogin) loginModule).setEnvironmentFromUrl(loginManager.getBasicLoginManager().getEnvFromUrl());
                isModuleValid = true;
                break;
            case ROLESFUN:
                ((RolesFunLogin) loginModule).setFunUser(loginManager.getSessionManager().getParam());
                ((RolesFunLogin) loginModule).setTimestamp(loginManager.getSessionManager().getTime());
                ((RolesFunLogin) loginModule).setHash(loginManager.getSessionManager().getHash());
                ((RolesFunLogin) loginModule).setCallBack(loginManager.getSessionManager().getCallBackPageOnLogout());
                ((RolesFunLogin) loginModule).setSfunction(loginManager.getSessionManager().getFun());
                ((RolesFunLogin) loginModule).setVar(loginManager.getSessionManager().getVar());
                ((RolesFunLogin) loginModule).setEnvironmentFromUrl(loginManager.getBasicLoginManager().getEnvFromUrl());
                isModuleValid = true;
                break;
            // USRPRF and IDP keep fun and sfunction apart, taking each from its own getter.
            case USRPRF:
                ((UserProfileLogin) loginModule).setTimestamp(loginManager.getSessionManager().getTime());
                ((UserProfileLogin) loginModule).setHash(loginManager.getSessionManager().getHash());
                ((UserProfileLogin) loginModule).setCallBack(loginManager.getSessionManager().getCallBackPageOnLogout());
                ((UserProfileLogin) loginModule).setFun(loginManager.getSessionManager().getFun());
                ((UserProfileLogin) loginModule).setSfunction(loginManager.getSessionManager().getSfunction());
                ((UserProfileLogin) loginModule).setVar(loginManager.getSessionManager().getVar());
                ((UserProfileLogin) loginModule).setEnvironmentFromUrl(loginManager.getBasicLoginManager().getEnvFromUrl());
                isModuleValid = true;
                break;
            case IDP:
            case GOOGLE:
                ((IdpLogin) loginModule).setTimestamp(loginManager.getSessionManager().getTime());
                ((IdpLogin) loginModule).setHash(loginManager.getSessionManager().getHash());
                ((IdpLogin) loginModule).setCallBack(loginManager.getSessionManager().getCallBackPageOnLogout());
                ((IdpLogin) loginModule).setFun(loginManager.getSessionManager().getFun());
                ((IdpLogin) loginModule).setSfunction(loginManager.getSessionManager().getSfunction());
                ((IdpLogin) loginModule).setVar(loginManager.getSessionManager().getVar());
                ((IdpLogin) loginModule).setEnvironmentFromUrl(loginManager.getBasicLoginManager().getEnvFromUrl());
                isModuleValid = true;
                break;
            default:
                isModuleValid = false;
                break;
        }
        return isModuleValid;
    }

    /**
     * Dispatches on getType to the checker whose signed-string layout fits the module and returns
     * its error codes. An unhandled type returns null instead of a list, so callers must tell null
     * (no check run) apart from empty (all checks passed).
     */
    public static List<String> checkLogin(LoginModule loginModule) {
        List<String> errorList = null;
        switch (loginModule.getType()) {
            case DIRECT:
                errorList = checkDirectLogin(((DirectLogin) loginModule).getHashSecret(),
                        ((DirectLogin) loginModule).getNioCharset(), ((DirectLogin) loginModule).getHashingAlgorithm(),
                        ((DirectLogin) loginModule).getElapsedToleranceSeconds(),
                        ((DirectLogin) loginModule).getTimestamp(), ((DirectLogin) loginModule).getHash(),
                        ((DirectLogin) loginModule).getCallBack(), ((DirectLogin) loginModule).getSfunction(),
                        ((DirectLogin) loginModule).getVar(), ((DirectLogin) loginModule).getFun(),
                        ((DirectLogin) loginModule).getEnvironmentFromUrl(), ((DirectLogin) loginModule).getP());
                break;
            case FUN:
                errorList = checkLogin(((FunLogin) loginModule).getHashSecret(),
                        ((FunLogin) loginModule).getNioCharset(), ((FunLogin) loginModule).getHashingAlgorithm(),
                        ((FunLogin) loginModule).getElapsedToleranceSeconds(),
                        ((FunLogin) loginModule).getLoginFunExt(), ((FunLogin) loginModule).getTimestamp(),
                        ((FunLogin) loginModule).getHash(), ((FunLogin) loginModule).getFunUser(),
                        ((FunLogin) loginModule).getCallBack(), ((FunLogin) loginModule).getSfunction(),
                        ((FunLogin) loginModule).getVar(), ((FunLogin) loginModule).getEnvironmentFromUrl());
                break;
            case ROLESFUN:
                errorList = checkLogin(((RolesFunLogin) loginModule).getHashSecret(),
                        ((RolesFunLogin) loginModule).getNioCharset(),
                        ((RolesFunLogin) loginModule).getHashingAlgorithm(),
                        ((RolesFunLogin) loginModule).getElapsedToleranceSeconds(),
                        ((RolesFunLogin) loginModule).getLoginFunExt(), ((RolesFunLogin) loginModule).getTimestamp(),
                        ((RolesFunLogin) loginModule).getHash(), ((RolesFunLogin) loginModule).getFunUser(),
                        ((RolesFunLogin) loginModule).getCallBack(), ((RolesFunLogin) loginModule).getSfunction(),
                        ((RolesFunLogin) loginModule).getVar(), ((RolesFunLogin) loginModule).getEnvironmentFromUrl());
                break;
            // For USRPRF, the module's fun value fills the checker's sfunction argument, so it
            // takes sfunction's place in the signed string.
            case USRPRF:
                errorList = checkUserProfileLogin(((UserProfileLogin) loginModule).getHashSecret(),
                        ((UserProfileLogin) loginModule).getNioCharset(),
                        ((UserProfileLogin) loginModule).getHashingAlgorithm(),
                        ((UserProfileLogin) loginModule).getElapsedToleranceSeconds(),
                        ((UserProfileLogin) loginModule).getTimestamp(), ((UserProfileLogin) loginModule).getHash(),
                        ((UserProfileLogin) loginModule).getCallBack(), ((UserProfileLogin) loginModule).getFun(),
                        ((UserProfileLogin) loginModule).getVar(), ((UserProfileLogin) loginModule).getEnvironmentFromUrl());
                break;
            // GOOGLE goes through the same IdpLogin checks, including the oauth proxy requirement.
            case IDP:
            case GOOGLE:
                errorList = checkIdpLogin(((IdpLogin) loginModule).getHashSecret(),
                        ((IdpLogin) loginModule).getNioCharset(), ((IdpLogin) loginModule).getHashingAlgorithm(),
                        ((IdpLogin) loginModule).getElapsedToleranceSeconds(),
                        ((IdpLogin) loginModule).getLoginFunExt(), ((IdpLogin) loginModule).getTimestamp(),
                        ((IdpLogin) loginModule).getHash(), ((IdpLogin) loginModule).getFunUser(),
                        ((IdpLogin) loginModule).getCallBack(), ((IdpLogin) loginModule).getSfunction(),
                        ((IdpLogin) loginModule).getVar(), ((IdpLogin) loginModule).getEnvironmentFromUrl(),
                        ((IdpLogin) loginModule).getOauthProxy());
                break;
            default:
                errorList = null;
                break;
        }
        return errorList;
    }

    /**
     * Checks the configuration, the timestamp and the hash of an external
     * login request.
     *
     * @param hashSecret secret key used to create the hash checksum
     * @param elapsedToleranceSeconds time interval in seconds. Specify -1 to
     * skip time check
     * @param loginFunExternal name of external user profile function to be used
     * for validation
     * @param timestamp date-time to be compared to the current time
     *
     * @return list of error codes, empty if no check failed
     */
    public static List<String> checkExternalLogin(String hashSecret, Charset encoding, String hashingAlgorithm, Long elapsedToleranceSeconds,
            String loginFunExternal, String timestamp, String hash, String funUser, String callback, String sfunction, String var, String envFromUrl) {
        List<String> errorList = new ArrayList<>();
        if (hashSecret != null && !hashSecret.isEmpty()) {
            // loginFunExternal is required here, because checkLoginFun is passed as true.
            if (!isConfCheckPassed(hashSecret, hashingAlgorithm, elapsedToleranceSeconds, loginFunExternal, true)) {
                errorList.add("configCheckError");
            }

            if (!isTimeCheckPassed(timestamp, elapsedToleranceSeconds)) {
                errorList.add("timeError");
            }
            // The signed string has the same layout as in checkLogin: funUser, timestamp,
            // hashSecret, callback, sfunction, var, envFromUrl.
            if (!isHashCheckPassed(hash, encoding, hashingAlgorithm, funUser, timestamp, hashSecret, callback, sfunction, var, envFromUrl)) {
                errorList.add("hashError");
            }
        }
        return errorList;
    }

    /**
     * Unboxes elapsedToleranceSeconds into checkTime's long parameter, so a null tolerance throws
     * NullPointerException before any time comparison.
     */
    private static Boolean isTimeCheckPassed(String timestamp, Long elapsedToleranceSeconds) {
        return checkTime(timestamp, elapsedToleranceSeconds);
    }

    /**
     * Passes when the request time lies within tolerance seconds on either side of the current UTC
     * time; a negative tolerance skips the check, and a null timestamp fails it.
     */
    private static boolean checkTime(String t, long tolerance) {
        if (tolerance < 0) {
            return true;
        }
        Long elapsedSeconds = null;
        if (t != null) {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(FORMAT_DATE_TIME);
            LocalDateTime currentDateTime = LocalDateTime.now(ZoneOffset.UTC);
            // The trimmed timestamp must match yyyyMMddHHmmss exactly; an unparsable value throws
            // DateTimeParseException, which no method in this class catches.
            LocalDateTime dateTimeInRequest = LocalDateTime.parse(t.trim(), formatter);
            // until returns negative seconds for a timestamp in the future, hence the absolute
            // value taken below.
            elapsedSeconds
                    = dateTimeInRequest.until(currentDateTime, ChronoUnit.SECONDS);
        }
        // The comparison is strict: with tolerance 300, a stamp 240 seconds old passes, one
        // exactly 300 seconds old fails, and one 120 seconds ahead passes.
        return elapsedSeconds != null ? tolerance < 0 || Math.abs(elapsedSeconds) < tolerance : false;
    }

    /**
     * Digests the input with the named JCA algorithm and returns the lowercase hex text of the
     * digest, encoded as bytes, rather than the raw digest. An unknown algorithm prints the stack
     * trace and returns null.
     */
    public static byte[] stringToHash(String inputToHash, String algorithm, Charset encoding) {

        byte[] hash = null;
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            byte[] hashedBytes = md.digest(inputToHash.getBytes(encoding));
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < hashedBytes.length; i++) {
                // Adding 0x100 forces three hex digits, so substring(1) keeps a zero-padded pair:
                // byte 0x0a gives 266, hex 10a, then 0a; byte -1 masks to 255, gives 511, hex 1ff,
                // then ff.
                stringBuffer.append(Integer.toString((hashedBytes[i] & 0xff) + 0x100, 16).substring(1));
            }
            hash = stringBuffer.toString().getBytes(encoding);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return hash;
    }

    /**
     * Builds one module per configured mode name, in configuration order, and gives each its
     * properties, the shared config, the error event, the request values, the managers and a
     * cleared password-expired flag.
     */
    public List<LoginModule> getLoginModules(SessionManager sessionManager, WebUPConfig webUPConfig, PersistentLoginManager persistentLoginManager, String var, String sFunction,
            Event<LoginModule> connectionErrorEvent, String fun) {
        List<LoginModule> loginModules = new LinkedList<>();
        try {
            for (String mode
                    : webUPConfig.getConfig().getBasic().getAvailableLoginModules().getTarget()) {
                // Modes whose properties file is missing, or whose type is blank, are skipped
                // without logging.
                Properties loginP = loadLoginProperties(mode, webUPConfig);
                if (null != loginP.getProperty("type") && !loginP.getProperty("type").trim().isEmpty()) {
                    LoginModule loginModule;
                    // The type is matched without regard to case, so fun and FUN select the same
                    // provider.
                    String type = loginP.getProperty("type").toUpperCase();
                    switch (type) {
                        case "DIRECT":
                            loginModule = directLogin.get();
                            break;
                        case "USRPRF":
                            loginModule = userProfileLogin.get();
                            break;
                        case "GOOGLE":
                        case "IDP":
                            loginModule = idpLogin.get();
                            break;
                        case "FUN":
                            loginModule = funLogin.get();
                            break;
                        case "ROLESFUN":
                            loginModule = rolesFunLogin.get();
                            break;
                        default:
                            // An unrecognized type throws IllegalArgumentException out of this
                            // method, since only IOException is caught below.
                            throw new IllegalArgumentException(loginP.getProperty("type") + " unknownn");
                    }
                    // The module takes the mode name, not the type, as its name, so several modes
                    // can share one type and still be told apart.
                    loginModule.setName(mode);
                    loginModule.setProp(loginP);
                    loginModule.setWebUPConfig(webUPConfig);
                    loginModule.setConnectionErrorEvent(connectionErrorEvent);
                    loginModule.setVar(var);
                    loginModule.setSfunction(sFunction);
                    loginModule.setFun(fun);
                    loginModule.setSessionManager(sessionManager);
                    loginModule.setBasicLoginManager(basicLoginManager);
                    loginModule.setPersistentLoginManager(persistentLoginManager);
                    loginModule.setPasswordExpiredModule(false);
                    loginModules.add(loginModule);
                }
            }
        } catch (IOException ex) {
            // An IOException from any properties file ends the loop; modules built before it are
            // still returned.
            LOGGER.error(null, ex);
        }
        return loginModules;
    }
}
