package com.telbetix.util;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtility {
    /** Nome del Sistema Operativo come restituito dalla JVM */
    public static final String OS_NAME = System.getProperty("os.name");
    /**
     * OS_NAME must stay declared above these flags, or it is still null when they are computed and
     * both become false.
     */
    public static final boolean IS_OS_LINUX = getOSMatches("Linux") || getOSMatches("LINUX");
    public static final boolean IS_OS_WINDOWS = getOSMatches("Win");
    
    ///////////////////////////////////////////////////////////////////////////////////
    // VAR
    // ///////////////////////////////////////////////////////////////////////////////

    /**
     * Windows non permette la gestione di determinati nomi per file, e lancia
     * un'eccezione se si prova a usare questi nomi per un path. Questi nomi
     * sono:
     */
    private static final String[] INVALID_WINDOWS_PATH_NAME = { "CON", "PRN", "AUX", "NUL",
                                                                "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9",
                                                                "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };

    /**
     * Windows non permette la gestione di determinati caratteri per file, e lancia
     * un'eccezione se si prova a usare questi nomi per un path. Questi caratteri
     * sono:
     */
    private static final String[] INVALID_FILE_NAME_STRINGS = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };
    
    // Variabile nella forma ${...}$
    private static final Pattern telbetixProviderVariablePattern = Pattern.compile("[$][{].+[}][$]");
    /**
     * A null os.name matches nothing, so both flags are false and paths are handled the
     * non-Windows way.
     */
    private static boolean getOSMatches(String osNamePrefix) {
        if (OS_NAME == null) {
            return false;
        }
        return OS_NAME.startsWith(osNamePrefix);
    }
    
    ///////////////////////////////////////////////////////////////////////////////////
    // FUN
    // ///////////////////////////////////////////////////////////////////////////////

    /**
     * Convalida una stringa come percorso completo: rimuove i caratteri
     * non consentiti dal path Richiama la validateStringAsPath su ogni stringa
     * di catalogo
     * 
     * @param aCompletePath
     * @return il percorso convalidato, oppure null se aCompletePath e' null
     */
    public static String validateStringAsCompletePath(String aCompletePath) {
        return validateStringAsCompletePath(aCompletePath, false);
    }

    /**
     * Convalida una stringa come percorso completo: rimuove i caratteri
     * non consentiti dal path Richiama la validateStringAsPath su ogni stringa
     * di catalogo
     * 
     * @param aCompletePath
     * @param aCheckRemoteVariable se true, le parti contenenti una variabile ${...}$ non vengono convalidate
     * @return il percorso convalidato, oppure null se aCompletePath e' null
     */
    public static String validateStringAsCompletePath(String aCompletePath, boolean aCheckRemoteVariable) {
        String vCanonicalPath = null;
        if (aCompletePath != null) {
            StringBuilder vRet = new StringBuilder();
            String[] vSplitted = null;
            if (!IS_OS_WINDOWS) {
                // I path che iniziano con \\ sono UNC (Universal Naming Convention),
                //    e devono mantenere i separatori iniziali
                if (aCompletePath.startsWith("\\\\")) {
                    // The two leading backslashes are dropped before conversion and put back as
                    // "//" on the first segment, so "\\srv\share\x" gives "//srv/share/x".
                    vCanonicalPath = StringUtility.replace(aCompletePath.substring(2), "\\", "/");
                    vSplitted = vCanonicalPath.split("/");
                    vSplitted[0] = "//" + vSplitted[0];
                } else {
                    vCanonicalPath = StringUtility.replace(aCompletePath, "\\", "/");
                    vSplitted = vCanonicalPath.split("/");
                }
            } else {
                vCanonicalPath = StringUtility.replace(aCompletePath, "/", "\\");
                // split takes a regex, so four escaped backslashes match a single separator.
                vSplitted = vCanonicalPath.split("\\\\");
            }
            // The first segment (drive, UNC host or the empty root of "/a/b") is never validated,
            // so "C:" keeps its colon. split drops trailing empty strings, so "a/b/" gives "a/b".
            vRet.append(vSplitted[0]);
            for (int i = 1; i < vSplitted.length; i++) {
                vRet.append(File.separator);
                if (aCheckRemoteVariable) {
                    // A segment holding a ${...}$ variable anywhere is copied untouched.
                    Matcher m = telbetixProviderVariablePattern.matcher(vSplitted[i]);
                    if (m.find()) {
                        vRet.append(vSplitted[i]);
                    }else {
                        vRet.append(validateStringAsPath(vSplitted[i]));
                    }
                } else {// ignoro la remote var
                    vRet.append(validateStringAsPath(vSplitted[i]));
                }
            }

            // Risolvo il problema dei path su windows, per i quali un ':' richede un '\' finale
            //   (e.g. aFile = "C:" e' invalido ma aFile = "C:\" e' valido).
            if (IS_OS_WINDOWS && vRet.length() > 0
                && vRet.charAt(vRet.length() - 1) == ':') {
                vRet.append("\\");
            }
            return vRet.toString();
        } else {
            return null;
        }
    }

    /**
     * Convalida una stringa come nome di riga da usare per un path; rimuove i
     * caratteri non consentiti dal path
     * 
     * @param aStr
     * @return la stringa convalidata
     */
    public static String validateStringAsPath(String aStr) {
        return validateStringAsPath(aStr, "-");
    }

    /**
     * Convalida una stringa come nome di riga da usare per un path; rimuove i
     * caratteri non consentiti dal path
     * 
     * @param aStr
     * @param aSubStr
     * @return la stringa convalidata
     */
    public static String validateStringAsPath(String aStr, String aSubStr) {
        if (aStr == null) {
            return null;
        }
        // Only the text before the first dot is checked against reserved names; a leading dot
        // leaves the whole string as the base name.
        int vPosDot = aStr.indexOf('.');
        String vStr = aStr;
        if (vPosDot > 0) {
            vStr = aStr.substring(0, vPosDot);
        }

        // Controllo i nomi riservati senza distinzione tra maiuscole e minuscole
        if (StringUtility.startsWith(vStr, "NUL", 0, true)) {
            if (vPosDot > 0) {
                aStr = aSubStr + vStr + aSubStr + aStr.substring(vPosDot);
            } else {
                aStr = aSubStr + vStr + aSubStr;
            }
        } else {
            // Reserved names are matched ignoring case and wrapped in the substitute, so
            // "com1.txt" gives "-com1-.txt"; such names return here without character replacement.
            for (int i = 0; i < INVALID_WINDOWS_PATH_NAME.length; i++) {
                if (INVALID_WINDOWS_PATH_NAME[i].equalsIgnoreCase(vStr)) {
                    if (vPosDot > 0) {
                        return aSubStr + vStr + aSubStr + aStr.substring(vPosDot);
                    } else {
                        return aSubStr + vStr + aSubStr;
                    }
                }
            }
        }
        // One substitute per entry of INVALID_FILE_NAME_STRINGS; both arrays must keep the same
        // length, entry for entry.
        String[] vReplaces = { aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr };
        String vRes = null;
        // Any failure during replacement makes the result null.
        try {
            vRes = StringUtility.replacePatterns(aStr, INVALID_FILE_NAME_STRINGS, vReplaces);
        } catch (Exception e) {
        }
        return vRes;
    }

}
