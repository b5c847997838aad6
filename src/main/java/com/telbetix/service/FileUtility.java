/*
 * Cleans path strings so they work as file names on the running system, with OS flags set once at
 * class load from the os.name property. validateStringAsCompletePath splits a full path on either
 * slash style, keeps the first element as it is, and passes every later element through
 * validateStringAsPath before joining them with File.separator. validateStringAsPath swaps
 * reserved device names and forbidden characters for a substitute string, "-" by default.
 */
package com.telbetix.service;

import com.telbetix.util.StringUtility;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileUtility {

	public final static String OS_NAME = System.getProperty("os.name");
	public final static boolean IS_OS_LINUX = getOSMatches("Linux") || getOSMatches("LINUX");
	public final static boolean IS_OS_WINDOWS = getOSMatches("Win");

	// Parole riservate di Windows per i nomi di file e cartelle
	private static final String[] INVALID_WINDOWS_PATH_NAME = { "CON", "PRN", "AUX", "NUL", "COM1", "COM2", "COM3", "COM4", "COM5", "COM6", "COM7", "COM8", "COM9", "LPT1", "LPT2", "LPT3", "LPT4", "LPT5", "LPT6", "LPT7", "LPT8", "LPT9" };
	private static final String[] INVALID_FILE_NAME_STRINGS = { "\\", "/", ":", "*", "?", "\"", "<", ">", "|" };
	
	//Compiling the regex pattern only once
	private final static Pattern telbetixProviderVariablePattern = Pattern.compile("[$][{].+[}][$]");
	
	/**
	 * Ritorna true se il SO e' di tipo OSName*, false altrimenti.
	 *
	 * @param osNamePrefix
	 *          Prefisso del tipo di SO da controllare
	 */

	private static boolean getOSMatches(final String osNamePrefix) {
		if (OS_NAME == null) {
			return false;
		}
		return OS_NAME.startsWith(osNamePrefix);
	}
	
	public static String validateStringAsCompletePath(String aCompletePath)
	{
		return validateStringAsCompletePath(aCompletePath, false);
	}
	
	/**
	 * When aCheckRemoteVariable is true, segments holding such a token are copied unchanged. The
	 * first element, such as a drive or root, is never cleaned.
	 */
	public static String validateStringAsCompletePath(String aCompletePath, boolean aCheckRemoteVariable)
	{
		String vCanonicalPath = null;
		if( aCompletePath != null )
		{
			StringBuilder vRet = new StringBuilder();
			String[] vSplitted = null;
			if( IS_OS_LINUX )
			{
				//	Le stringhe che partono con \\ sono path remoti: il prefisso viene
				//	conservato come // sul primo elemento
				if( aCompletePath.startsWith("\\\\") )
				{
					// On Linux, "\\srv\share" loses its two leading backslashes and becomes
					// "//srv" plus "share", which keeps the remote prefix.
					vCanonicalPath = StringUtility.replace(aCompletePath.substring(2), "\\", "/");										
					vSplitted = vCanonicalPath.split("/");
					vSplitted[0] = "//" + vSplitted[0];
				}
				else
				{
					vCanonicalPath = StringUtility.replace(aCompletePath, "\\", "/");
					vSplitted = vCanonicalPath.split("/");
				}					
			}
			else
			{
				// On any system other than Linux, forward slashes become backslashes before the
				// split.
				vCanonicalPath = StringUtility.replace(aCompletePath, "/", "\\");
				vSplitted = vCanonicalPath.split("\\\\");
			}
			vRet.append(vSplitted[0]);
			for(int i=1;i<vSplitted.length;i++)
			{
				vRet.append(File.separator);
				if (aCheckRemoteVariable) {
					Matcher m = telbetixProviderVariablePattern.matcher(vSplitted[i]);
					if (m.find()) {
						vRet.append(vSplitted[i]);
					} else {
						vRet.append(validateStringAsPath(vSplitted[i]));
					}
				} else {
					vRet.append(validateStringAsPath(vSplitted[i]));
				}
			}
			// "C:" becomes "C:\", because a bare drive letter means the drive's current folder
			// rather than its root.
			if( IS_OS_WINDOWS && vRet.length() > 0 )
			{
				if( vRet.charAt(vRet.length()-1) == ':' )
				{
					vRet.append("\\");
				}
			}
			return vRet.toString();
		}
		return null;
	}
	
	public static String validateStringAsPath(String aStr)
	{
		return validateStringAsPath(aStr, "-");
	}
	
	public static String validateStringAsPath(String aStr, String aSubStr)
	{
		String vRet = aStr;
		if( aStr == null )
		{
			return null;
		}
		// The base name ends at the first dot; a name starting with a dot keeps its whole text as
		// the base.
		int vPosDot = aStr.indexOf('.');
		String vStr = aStr;
		if( vPosDot > 0 )
		{
			vStr = aStr.substring(0, vPosDot);
		}
		if( StringUtility.startsWith(vStr, "NUL", 0, true) )
		{
			if( vPosDot > 0 )
			{
				// "NUL.txt" becomes "-NUL-.txt", and the null vStr then makes the reserved-name
				// loop below match nothing.
				vRet = aSubStr + vStr + aSubStr + aStr.substring(vPosDot);
			}
			else
			{
				vRet = aSubStr + vStr + aSubStr;
			}
			aStr = vRet;
			vStr = null;
		}
		for (int i = 0; i < INVALID_WINDOWS_PATH_NAME.length; i++)
		{
			if (INVALID_WINDOWS_PATH_NAME[i].equalsIgnoreCase(vStr)
					)
			{
				if( vPosDot > 0 )
				{
					vRet = aSubStr + vStr + aSubStr + aStr.substring(vPosDot);
				}
				else
				{
					vRet = aSubStr + vStr + aSubStr;
				}
				// Reserved names return right away without character replacement, so "com1.log"
				// becomes "-com1-.log".
				return vRet;
			}			
		}
		// One substitute for each of the nine forbidden characters, so "a:b?c" becomes "a-b-c".
		String[] vReplaces = new String[] { aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr, aSubStr };
		vRet = null;
		try {
			vRet = StringUtility.replacePatterns(aStr, INVALID_FILE_NAME_STRINGS, vReplaces);
		}catch(Exception e) {
			//Gestiamo l'eccezione e lasciamo vRet a null.
		}
		return vRet;
	}
}
