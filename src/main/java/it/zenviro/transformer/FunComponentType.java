package it.zenviro.transformer;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.util.TypeLiteral;

/**
 * Each constant pairs its code with the data structure type tied to that component. The code
 * string always equals the constant name.
 */
public enum FunComponentType {
	/**
	 * The trailing {} creates an anonymous subclass, which is how TypeLiteral keeps its type
	 * argument at runtime. TypeLiteral's constructor is protected, so it cannot be created without
	 * the braces.
	 */
	EXD("EXD", new TypeLiteral<UnknownDataStructure>() {}), // Formatta una data in base alla versione.
	TRE("TRE", new TypeLiteral<TelbetixTreeNode>() {}), // Albero di dati
	ACC("ACC", new TypeLiteral<TelbetixTreeNode>() {}), // Albero (accordion) di dati
	// (Data table):
	// tabella con possibili righe splittate a più livelli (Split).
	// Prima riga: nomi delle colonne.
	// Eventuali filtri in JFilter
	// Eventuali colonne calcolate in JAgg e JAggRows
	// Colonne raggruppabili con Pivottabella
	// Supporto a chiave in KeyField e CodeCols
	// eventuale formattazione colonne con CodeCols
	// Possibile barra di invio Button questa sotto forma di INP
	EXB("EXB", new TypeLiteral<TelbetixTable>() {}), PGB("PGB", new TypeLiteral<TelbetixTable>() {}), // Tabella - Pagboard
	BTN("BTN", new TypeLiteral<TelbetixTreeNode>() {}), // Bottoni
	LAB("LAB", new TypeLiteral<TelbetixTreeNode>() {}), // Etichette in un formato tabellare
	CHA("CHA", new TypeLiteral<TelbetixTable>() {}), // Grafico
	IMG("IMG", new TypeLiteral<UnknownDataStructure>() {}), // Immagine - Se il primo elemento è image allora non serve il primo :
	IML("IML", new TypeLiteral<TelbetixTreeNode>() {}), // Mappa (solo Open Street Maps) - Stessa sintassi di CHA
	GEO("GEO", new TypeLiteral<TelbetixTable>() {}), // Mappa (non più OSM) - Stessa sintassi di CHA
	DYN("DYN", new TypeLiteral<UnknownDataStructure>() {}), // Contenuto dinamico (non in AGD)
	INP("INP", new TypeLiteral<InputPanelResponse>() {}), // Form di immissione dati Input panel
	HTM("HTM", new TypeLiteral<UnknownDataStructure>() {}), // HTML custom
	UNK("UNK", new TypeLiteral<UnknownDataStructure>() {}), // Carica tramite il supporto setup dello UI Server
	/**
	 * WUP carries no data structure, so getDataStructure() returns null for it and callers must
	 * allow for that.
	 */
	WUP("WUP", null), // Apre una finestra di dialogo
	FBK("FBK", new TypeLiteral<FBKData>() {}), // Apre una finestra con la risposta in formato testo
	ACT("ACT", new TypeLiteral<UnknownDataStructure>() {}), // Fornisce via @@OPT informazioni sulla login
	INT("INT", new TypeLiteral<FBKData>() {}), // Apre immediatamente la operatività corrente
	CAL("CAL", new TypeLiteral<TelbetixTable>() {}), // Calendario
	SPL("SPL", new TypeLiteral<TelbetixTreeNode>() {}), // Albero con Drag
	BOX("BOX", new TypeLiteral<TelbetixTable>() {}), // Lista con check
	GAU("GAU", new TypeLiteral<UnknownDataStructure>() {}), // Khronos
	SEM("SEM", new TypeLiteral<UnknownDataStructure>() {}), // Symbols
	G53("G53", new TypeLiteral<UnknownDataStructure>() {}), // Mappa VeL
	IMD("IMD", new TypeLiteral<UnknownDataStructure>() {}), // Immagine
	OPN("OPN", new TypeLiteral<UnknownDataStructure>() {}), // Testata di evento (pagina)
	EXC("EXC", new TypeLiteral<UnknownDataStructure>() {}), // Esecuzione comando con possibilità di definire contenuto del Setup
			// dinamicamente con @AGDNewSetup
	REP("REP", new TypeLiteral<UnknownDataStructure>() {}), // REP
	EXU("EXU", new TypeLiteral<InputPanelResponse>() {}), // DEbug
	PAY("PAY", new TypeLiteral<TelbetixTable>() {}), // PayBoard
	EMU("EMU", new TypeLiteral<TelbetixTable>() {}), // EM Board
	FLU("FLU", new TypeLiteral<UnknownDataStructure>() {}), // flash untype
	EDT("EDT", new TypeLiteral<UnknownDataStructure>() {}), // Mappa gestore eventi
	SVF("SVF", new TypeLiteral<UnknownDataStructure>() {}), // Scostamenti pesi
	TML("TML", new TypeLiteral<TelbetixTable>() {}), // Editor Testo strutturato
	FLD("FLD", new TypeLiteral<TelbetixTreeNode>() {}), // Albero nell editor flusso
	OUT("OUT", new TypeLiteral<TelbetixTable>() {}), // Lista iframe
	GNT("GNT", new TypeLiteral<TelbetixTable>() {}), // Grafica specifica Gantt
	MIN("MIN", new TypeLiteral<TelbetixTreeNode>() {}), // Albero in standard Ext Minim
	TCL("TCL", new TypeLiteral<TelbetixTable>() {}), // Toolbar
	SHE("SHE", new TypeLiteral<TelbetixTable>() {}), // Tabella UPS Sheets non usa data table ma switch su AGD
	IFL("IFL", new TypeLiteral<TelbetixTreeNode>() {}), // Albero condizioni
	OGN("OGN", new TypeLiteral<TelbetixTreeNode>() {}), // Albero personalizzato ObjectAgent
	HTR("HTR", new TypeLiteral<TelbetixTreeNode>() {}), // Mappa con freccie
	PDF("PDF", new TypeLiteral<TelbetixTreeNode>() {}), // PDF Viewer (non usabile essendo specifico del formato)
	CDE("CDE", new TypeLiteral<UnknownDataStructure>() {}), // Customer Engagment
	TMP("TMP", new TypeLiteral<TelbetixTreeNode>() {}), // Salva il risultato in TMP
	CAM("CAM", new TypeLiteral<UnknownDataStructure>() {}), // Camera
	JSO("JSO", new TypeLiteral<UnknownDataStructure>() {}), // Ritorna una stringa come JSON objects
	JSN("JSN", new TypeLiteral<UnknownDataStructure>() {}); // FUN name of the JSO component

	private final TypeLiteral<?> dataStructure;

	private final String value;

	/**
	 * value is always passed identically to name(), so getValue() and name() agree for every
	 * constant.
	 */
	private FunComponentType(String value, TypeLiteral<?> dataStructure) {
		this.dataStructure = dataStructure;
		this.value = value;
	}

	public TypeLiteral<?> getDataStructure() {
		return this.dataStructure;
	}

	public String getValue() {
		return this.value;
	}

	/**
	 * The component code is taken from the programma part of the parsed FUN. A null programma or
	 * an unknown code gives null, not an exception.
	 */
	public static FunComponentType getFromProgrammaInFun(String fun) {
		FUNParser funParser = new FUNParser();
		FUN parsed = funParser.parse(fun);
		return getFunComponentTypeFromString(parsed.getProgramma());
	}

	/**
	 * The component code is read from the "CGr" setup variable of the FUN. It goes through the
	 * same null-on-miss lookup.
	 */
	public static FunComponentType getFromCGrInFun(String fun) {
		String cgr = AssigmentExecutor.getSetupSetupVarValue(fun, "CGr");
		return getFunComponentTypeFromString(cgr);
	}

	/**
	 * valueOf needs an exact, case-sensitive match, so "tre" or " TRE" yields null. valueOf throws
	 * NullPointerException on null, hence the explicit check first.
	 */
	private static FunComponentType getFunComponentTypeFromString(String funComponentTypeString) {
		FunComponentType funComponentType = null;
		if (null == funComponentTypeString) {
			return null;
		}
		try {
			funComponentType = FunComponentType.valueOf(funComponentTypeString);
		} catch (IllegalArgumentException e) {
			// unknown names yield null
		}
		return funComponentType;
	}

}
