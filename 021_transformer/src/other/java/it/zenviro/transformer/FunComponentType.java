/*
 * Maps each FUN component code to the CDI TypeLiteral of the data structure its result is expected
 * to have, and resolves a component type from a FUN string. The string can be resolved through the
 * parsed program field or through the CGr setup variable. Both entry points go through one private
 * lookup that returns null for a missing or unrecognized code instead of throwing.
 */
package it.zenviro.transformer;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.form.TelbetixFormData;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.ted.TelbetixTED;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.util.TypeLiteral;

/**
 * Each constant pairs its code with the TelbetixDataStructure type expected for that component. The
 * code always equals the constant name, and lookup relies on valueOf over the names, so a renamed
 * constant no longer matches its code.
 */
public enum FunComponentType {
	/**
	 * Each trailing {} creates an anonymous TypeLiteral subclass, which is how TypeLiteral keeps
	 * the generic argument available at runtime.
	 */
	EXD("EXD", new TypeLiteral<UnknownDataStructure>(){}),
	TRE("TRE", new TypeLiteral<TelbetixTreeNode>(){}),
	ACC("ACC", new TypeLiteral<TelbetixTreeNode>(){}),
	EXB("EXB", new TypeLiteral<TelbetixTable>(){}),
	PGB("PGB", new TypeLiteral<TelbetixTable>(){}),
	BTN("BTN", new TypeLiteral<TelbetixTreeNode>(){}),
	LAB("LAB", new TypeLiteral<TelbetixTreeNode>(){}),
	CHA("CHA", new TypeLiteral<TelbetixTable>(){}),
	IMG("IMG", new TypeLiteral<UnknownDataStructure>(){}),
	IML("IML", new TypeLiteral<TelbetixTreeNode>(){}),
	GEO("GEO", new TypeLiteral<TelbetixTable>(){}),
	DYN("DYN", new TypeLiteral<UnknownDataStructure>(){}),
	INP("INP", new TypeLiteral<TelbetixTable>(){}),
	HTM("HTM", new TypeLiteral<TelbetixHtm>(){}),
	UNK("UNK", new TypeLiteral<UnknownDataStructure>(){}),
	/**
	 * Because WUP carries null, getDataStructure returns null for it, so callers must check before
	 * using the literal.
	 */
	WUP("WUP", null),//non prevede una DataStructure di ritorno da elaborate
	FBK("FBK", new TypeLiteral<FBKData>(){}),
	ACT("ACT", new TypeLiteral<FBKData>(){}),
	INT("INT", new TypeLiteral<FBKData>(){}),
	CAL("CAL", new TypeLiteral<TelbetixTable>(){}),
	SPL("SPL", new TypeLiteral<TelbetixTreeNode>(){}),
	BOX("BOX", new TypeLiteral<TelbetixTable>(){}),
	GAU("GAU", new TypeLiteral<UnknownDataStructure>(){}),
	SEM("SEM", new TypeLiteral<UnknownDataStructure>(){}),
	G53("G53", new TypeLiteral<UnknownDataStructure>(){}),
	IMD("IMD", new TypeLiteral<UnknownDataStructure>(){}),
	OPN("OPN", new TypeLiteral<UnknownDataStructure>(){}),
	EXC("EXC", new TypeLiteral<UnknownDataStructure>(){}),
	REP("REP", new TypeLiteral<UnknownDataStructure>(){}),
	EXU("EXU", new TypeLiteral<InputPanelResponse>(){}),
	PAY("PAY", new TypeLiteral<TelbetixTable>(){}),
	EMU("EMU", new TypeLiteral<TelbetixTable>(){}),
	FLU("FLU", new TypeLiteral<UnknownDataStructure>(){}),
	EDT("EDT", new TypeLiteral<UnknownDataStructure>(){}),
	TED("TED", new TypeLiteral<TelbetixTED>(){}),
	SVF("SVF", new TypeLiteral<UnknownDataStructure>(){}),
	TML("TML", new TypeLiteral<TelbetixTable>(){}),
	FLD("FLD", new TypeLiteral<TelbetixTreeNode>(){}),
	OUT("OUT", new TypeLiteral<TelbetixTable>(){}),
	GNT("GNT", new TypeLiteral<TelbetixTable>(){}),
	MIN("MIN", new TypeLiteral<TelbetixTreeNode>(){}),
	TCL("TCL", new TypeLiteral<TelbetixTable>(){}),
	SHE("SHE", new TypeLiteral<TelbetixTable>(){}),
	IFL("IFL", new TypeLiteral<TelbetixTreeNode>(){}),
	OGN("OGN", new TypeLiteral<TelbetixTreeNode>(){}),
	HTR("HTR", new TypeLiteral<TelbetixTreeNode>(){}),
	PDF("PDF", new TypeLiteral<TelbetixTreeNode>(){}),
	CDE("CDE", new TypeLiteral<UnknownDataStructure>(){}),
	TMP("TMP", new TypeLiteral<TelbetixTreeNode>(){}),
	CAM("CAM", new TypeLiteral<UnknownDataStructure>(){}),
	JSO("JSO", new TypeLiteral<UnknownDataStructure>(){}),
	FOR("FOR", new TypeLiteral<TelbetixFormData>(){}),
	;
	

	/**
	 * The bound restricts every literal to a TelbetixDataStructure subtype, checked at compile
	 * time for each constant above.
	 */
	private final TypeLiteral<? extends TelbetixDataStructure> dataStructure;
	private final String value;

	FunComponentType(String value, TypeLiteral<? extends TelbetixDataStructure> dataStructure) {
		this.dataStructure = dataStructure;
		this.value=value;
	}

	public TypeLiteral<? extends TelbetixDataStructure> getDataStructure() {
		return dataStructure;
	}
	
	public String getValue() {
		return value;
	}
	
	/**
	 * Parses the whole FUN with a fresh FUNParser and resolves the program field; for example, a
	 * program of "TRE" yields TRE, while a program that is null or not a constant name yields
	 * null.
	 */
	public static FunComponentType getFromProgrammaInFun (String fun) {
		//analizzo fun
        FUNParser funParser = new FUNParser();
        FUN f = funParser.parse(fun);
        return getFunComponentTypeFromString(f.getProgramma());
	}
	
	/**
	 * Uses only the CGr setup variable read from the FUN text, without a full parse; the value is
	 * then resolved by the same exact-name lookup.
	 */
	public static FunComponentType getFromCGrInFun (String fun) {
		String cgr = AssigmentExecutor.getSetupSetupVarValue(fun, "CGr");
        return getFunComponentTypeFromString(cgr);
	}

	/**
	 * valueOf matches names exactly and is case-sensitive, so "tre" or " TRE" resolve to null
	 * rather than TRE.
	 */
	private static FunComponentType getFunComponentTypeFromString(String funComponentTypeString) {
		FunComponentType funComponentType = null;
		
		// The guard is needed because valueOf throws NullPointerException on null, and the catch
		// below only handles IllegalArgumentException.
		if (funComponentTypeString==null) return null;
		
		// An unmatched code throws IllegalArgumentException, which is swallowed so the initial
		// null is what the method returns.
		try {
			funComponentType = FunComponentType.valueOf(funComponentTypeString);
		} catch (IllegalArgumentException e) {
			// unknown component type: null is returned
		}
		
		return funComponentType;
	}
}
