package com.telbetix.masquerade;

import com.telbetix.telbetix.connector.Connection;

import it.zenviro.transformer.smeupobj.TelbetixClass;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Masks the data of a table when the configuration asks for it: the objects of the classes that
 * name people and companies (contacts, type CN) get a pseudonym made of their class and a number
 * derived from their code, so equal codes keep equal pseudonyms.
 */
public final class MasqueratorHelper {

	/**
	 * Only type CN is masked; the class type is trimmed and upper-cased before the lookup.
	 */
	private static final Set<String> MASKED_TYPES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("CN")));

	private static final MasqueratorHelper INSTANCE = new MasqueratorHelper();

	private MasqueratorHelper() {
	}

	/**
	 * The helper for the tables read through the connection.
	 */
	public static MasqueratorHelper getInstance(Connection connection) {
		// The connection is not used; every caller shares one instance.
		return INSTANCE;
	}

	/**
	 * True when the objects of the class must be masked.
	 */
	public boolean mustBeMasked(TelbetixClass telbetixClass) {
		return null != telbetixClass && null != telbetixClass.getTipo() && MASKED_TYPES.contains(telbetixClass.getTipo().trim().toUpperCase());
	}

	/**
	 * The pseudonym of the object: its type and parameter and a number of up to five digits derived
	 * from its code, e.g. "CNCLI 04217".
	 */
	public String maskedText(Connection connection, TelbetixObject telbetixObject) {
		TelbetixClass cls = telbetixObject.getTelbetixClass();
		// A null code counts as "", whose hashCode is 0, giving "00000".
		String code = null != telbetixObject.getCodice() ? telbetixObject.getCodice().trim() : "";
		// floorMod keeps the number in 0..99999 even for a negative hashCode: -7 gives 99993.
		// Different codes can share a number.
		int number = Math.floorMod(code.hashCode(), 100000);
		return (cls.getTipo() + (null != cls.getParametro() ? cls.getParametro() : "")).trim() + " " + String.format("%05d", number);
	}
}
