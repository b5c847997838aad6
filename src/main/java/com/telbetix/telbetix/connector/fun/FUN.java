package com.telbetix.telbetix.connector.fun;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A FUN: the call that the client sends to the backend (or to an internal service), e.g.
 * "F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;X) 2(;;Y) P(Par(1)) INPUT(...) SS(CONAP(WE)) G(NFIR)".
 * <p>
 * The head is "F(component;service;method)" for a FUN and "A(component;service;method)" for an
 * action ("AZI"). Objects 1 to 6 are "tipo;parametro;codice", P holds the parameters, INPUT the
 * input, SS/SG/SP the setup (setup, graphic setup, parameter setup), G the graphic mode and NOTIFY
 * the components to notify. A virtual FUN ("*CLOSE", "*REFRESH(F(...))", ...) is a command that the
 * client runs itself. Parts that the parser does not know are kept and written back as they were.
 * {@link #toString()} gives the FUN in its canonical form; {@link FUNParser} reads it back.
 */
public class FUN implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Number of object slots ("1(...)" to "6(...)"). */
	public static final int OBJECTS = 6;

	static final String FUN_TYPE = "FUN";
	static final String ACTION_TYPE = "AZI";

	/**
	 * The commands that the client runs itself; a virtual FUN is written "*" followed by the
	 * name, e.g. "*CLOSE" or "*LOAD(id)".
	 */
	public enum VirtualFUN {
		CLOSE, CLOSEW, UPDATE, EXIT, LOAD, RELOAD, DINAMIC, REFRESH, HARDREFRESH, POPUP, EXECUTE, RETURNVALUE, BEEP,
		ERRORBEEP, VIBRATE, SPEAKS;

		@Override
		public String toString() {
			return "*" + name();
		}

		/**
		 * The virtual FUN named by a token such as "*close", or null.
		 */
		static VirtualFUN fromToken(String token) {
			// Matching ignores case but needs the leading "*": "*close" gives CLOSE, "close" gives
			// null.
			for (VirtualFUN v : values()) {
				if (v.toString().equalsIgnoreCase(token)) {
					return v;
				}
			}
			return null;
		}
	}

	private String messaggio = FUN_TYPE;
	private String programma = "";
	private String funzione = "";
	private String metodo = "";
	/**
	 * Always six slots, never null: the setter swaps null for an empty object, and toString relies
	 * on this.
	 */
	private TelbetixObject[] telbetixObjs = emptyObjects();
	private String parametro = "";
	private String input = "";
	private String setupSetup = "";
	private String setupGrafico = "";
	private String setupParametro = "";
	private String graphicMode = "";
	private String notify = "";
	private String cro = "";
	private Map<String, String> otherParts = new LinkedHashMap<>();
	/**
	 * Null for a normal FUN; when set, toString writes only the virtual form and ignores every
	 * other part.
	 */
	private VirtualFUN virtualFUN;
	private String virtualFUNParam;

	private static TelbetixObject[] emptyObjects() {
		TelbetixObject[] objs = new TelbetixObject[OBJECTS];
		for (int i = 0; i < OBJECTS; i++) {
			objs[i] = new TelbetixObject();
		}
		return objs;
	}

	private static String nvl(String s) {
		return null == s ? "" : s;
	}

	/**
	 * "FUN" for a F(...) call, "AZI" for an A(...) action.
	 */
	public String getMessaggio() {
		return messaggio;
	}

	/**
	 * Not checked: any value other than "AZI" writes an "F" head.
	 */
	void setMessaggio(String messaggio) {
		this.messaggio = messaggio;
	}

	/**
	 * The component, e.g. "EXB".
	 */
	public String getProgramma() {
		return programma;
	}

	void setProgramma(String programma) {
		this.programma = nvl(programma);
	}

	/**
	 * The service, e.g. "B£SER_46".
	 */
	public String getFunzione() {
		return funzione;
	}

	public void setFunzione(String funzione) {
		this.funzione = nvl(funzione);
	}

	/**
	 * The service, the same as {@link #getFunzione()}.
	 */
	public String getService() {
		return getFunzione();
	}

	/**
	 * The method (function of the service), e.g. "WRK.SXM".
	 */
	public String getMetodo() {
		return metodo;
	}

	void setMetodo(String metodo) {
		this.metodo = nvl(metodo);
	}

	/**
	 * The head of the FUN, e.g. "F(EXB;B£SER_46;WRK.SXM)".
	 */
	public String getFunction() {
		return (ACTION_TYPE.equals(messaggio) ? "A" : "F") + "(" + programma + ";" + funzione + ";" + metodo + ")";
	}

	/**
	 * The objects 1 to 6 (index 0 to 5); a slot not given in the FUN holds an empty object.
	 */
	public TelbetixObject[] getTelbetixObjs() {
		return telbetixObjs;
	}

	public TelbetixObject getTelbetixObjs(int index) {
		// Index 0 to 5 stands for objects 1 to 6; other indexes throw
		// ArrayIndexOutOfBoundsException.
		return telbetixObjs[index];
	}

	public void setTelbetixObjs(int index, TelbetixObject telbetixObject) {
		telbetixObjs[index] = null == telbetixObject ? new TelbetixObject() : telbetixObject;
	}

	public String getParametro() {
		return parametro;
	}

	public void setParametro(String parametro) {
		this.parametro = nvl(parametro);
	}

	public String getInput() {
		return input;
	}

	public void setInput(String input) {
		this.input = nvl(input);
	}

	public String getSetupSetup() {
		return setupSetup;
	}

	public void setSetupSetup(String setupSetup) {
		this.setupSetup = nvl(setupSetup);
	}

	public String getSetupGrafico() {
		return setupGrafico;
	}

	public void setSetupGrafico(String setupGrafico) {
		this.setupGrafico = nvl(setupGrafico);
	}

	public String getSetupParametro() {
		return setupParametro;
	}

	void setSetupParametro(String setupParametro) {
		this.setupParametro = nvl(setupParametro);
	}

	public String getGraphicMode() {
		return graphicMode;
	}

	public void setGraphicMode(String graphicMode) {
		this.graphicMode = nvl(graphicMode);
	}

	public String getNotify() {
		return notify;
	}

	public void setNotify(String notify) {
		this.notify = nvl(notify);
	}

	/**
	 * The chronology part ("CRO(...)"), "" when the FUN has none.
	 */
	public String getCro() {
		return cro;
	}

	void setCro(String cro) {
		this.cro = nvl(cro);
	}

	void putOtherPart(String name, String value) {
		otherParts.put(name, value);
	}

	public boolean isVirtual() {
		return null != virtualFUN;
	}

	public VirtualFUN getVirtualFUN() {
		return virtualFUN;
	}

	void setVirtualFUN(VirtualFUN virtualFUN) {
		this.virtualFUN = virtualFUN;
	}

	/**
	 * The argument of a virtual FUN, e.g. "id" for "*LOAD(id)"; null when it has none.
	 */
	public String getVirtualFUNParam() {
		return virtualFUNParam;
	}

	void setVirtualFUNParam(String virtualFUNParam) {
		this.virtualFUNParam = virtualFUNParam;
	}

	/**
	 * True for a FUN that names neither component, service nor method and is no virtual FUN,
	 * e.g. "F(;;)" or "".
	 */
	public boolean isEmpty() {
		// Objects and parameters are ignored: "F(;;) 1(A;B;C)" is empty too.
		return !isVirtual() && programma.isEmpty() && funzione.isEmpty() && metodo.isEmpty();
	}

	/**
	 * Takes over every part of the given FUN.
	 */
	public void updateFun(FUN other) {
		this.messaggio = other.messaggio;
		this.programma = other.programma;
		this.funzione = other.funzione;
		this.metodo = other.metodo;
		// Only the array is copied; the TelbetixObject instances stay shared with the other FUN.
		this.telbetixObjs = Arrays.copyOf(other.telbetixObjs, OBJECTS);
		this.parametro = other.parametro;
		this.input = other.input;
		this.setupSetup = other.setupSetup;
		this.setupGrafico = other.setupGrafico;
		this.setupParametro = other.setupParametro;
		this.graphicMode = other.graphicMode;
		this.notify = other.notify;
		this.cro = other.cro;
		// Copied so later puts do not reach the other FUN; insertion order is kept, so parts are
		// written back in the order read.
		this.otherParts = new LinkedHashMap<>(other.otherParts);
		this.virtualFUN = other.virtualFUN;
		this.virtualFUNParam = other.virtualFUNParam;
	}

	private static void appendPart(StringBuilder sb, String name, String value) {
		// Empty parts are dropped, so "P()" does not survive a round trip.
		if (!value.isEmpty()) {
			sb.append(' ').append(name).append('(').append(value).append(')');
		}
	}

	/**
	 * The canonical form: the head, the objects that are not empty, then P, INPUT, SS, SG, SP, G,
	 * NOTIFY, CRO and the parts the parser did not know, each only when it is not empty.
	 */
	@Override
	public String toString() {
		if (isVirtual()) {
			// "*LOAD(id)" when the param is "id", "*LOAD" when it is null, "*LOAD()" when it is
			// "".
			return virtualFUN.toString() + (null == virtualFUNParam ? "" : "(" + virtualFUNParam + ")");
		}
		StringBuilder sb = new StringBuilder(getFunction());
		for (int i = 0; i < OBJECTS; i++) {
			TelbetixObject o = telbetixObjs[i];
			// An object is written as i + 1 only if its type, parameter or code is set. Only the
			// code is null-guarded; type and parameter must not be null.
			if (!(o.getTipo().isEmpty() && o.getParametro().isEmpty() && nvl(o.getCodice()).isEmpty())) {
				sb.append(' ').append(i + 1).append('(').append(o.getCanonicalForm()).append(')');
			}
		}
		appendPart(sb, "P", parametro);
		appendPart(sb, "INPUT", input);
		appendPart(sb, "SS", setupSetup);
		appendPart(sb, "SG", setupGrafico);
		appendPart(sb, "SP", setupParametro);
		appendPart(sb, "G", graphicMode);
		appendPart(sb, "NOTIFY", notify);
		appendPart(sb, "CRO", cro);
		// Unknown parts are written even when their value is empty, unlike the named parts above.
		otherParts.forEach((k, v) -> sb.append(' ').append(k).append('(').append(v).append(')'));
		return sb.toString();
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is on the canonical text, so FUNs differing only in empty parts are equal;
		// hashCode uses the same text to stay consistent.
		return obj instanceof FUN && toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
