/*
 * Lists six login kinds as plain constants with no other state.
 */
package com.telbetix.user.loginModules;

public enum LoginType {

	DIRECT,
	USRPRF,
	ROLESFUN,
	FUN,
	GOOGLE,
	IDP,

	;

}
