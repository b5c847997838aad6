package it.zenviro.setup;

/**
 * Constant names are the keys themselves. Several here (EXA, MAP, SPC, FRM, CFG, XED, ATM, KNO,
 * LIN, PAT) have no counterpart in FunComponentType, and CHA exists only there, so the two enums
 * are not interchangeable. Inserting or reordering constants changes ordinal() values, so append
 * new keys at the end.
 */
public enum SetupKey {
	EXD, // Formatta una data in base alla versione.
	TRE, // Albero di dati 
	ACC, // Albero (accordion) di dati
	// (Data table):
	// tabella con possibili righe splittate a più livelli (Split).
	// Prima riga: nomi delle colonne.
	// Eventuali filtri in JFilter
	// Eventuali colonne calcolate in JAgg e JAggRows
	// Colonne raggruppabili con Pivottabella
	// Supporto a chiave in KeyField e CodeCols
	// eventuale formattazione colonne con CodeCols
	// Possibile barra di invio Button questa sotto forma di INP
	EXB,
	PGB, // Tabella - Pagboard
	BTN, // Bottoni
	LAB, // Etichette in un formato tabellare
	EXA,
	IMG, // Immagine - Se il primo elemento è image allora non serve il primo :
	IML, // Mappa (solo Open Street Maps)
	MAP,
	GEO, // Mappa (non più OSM)
	DYN, // Contenuto dinamico (non in AGD)
	INP, // Form di immissione dati Input panel
	HTM, // HTML custom
	UNK, // Carica tramite il supporto setup dello UI Server
	WUP, // Apre una finestra di dialogo
	FBK, // Apre una finestra con la risposta in formato testo
	ACT, // Fornisce via @@OPT informazioni sulla login
	INT, // Apre immediatamente la operatività corrente
	CAL, // Calendario
	SPL, // Albero con Drag
	BOX, // Lista con check
	GAU, // Khronos
	SEM, // Symbols
	G53, // Mappa VeL
	IMD, // Immagine
	OPN, // Testata di evento (pagina)
	EXC, // Esecuzione comando con possibilità di definire contenuto del Setup dinamicamente con @AGDNewSetup
	REP, // REP
	EXU, // DEbug
	PAY, // PayBoard
	EMU, // EM Board
	SPC, // DataStorm-SpraySkunk
	FRM, // Form
	FLU, // flash untype
	CFG, //PopUp Config moduli
	EDT, //Mappa gestore eventi
	TML, // Editor Testo strutturato
	FLD, // Albero nell editor flusso
	OUT, // Lista iframe
	GNT, // Grafica specifica Gantt
	SVF, // Scostamenti pesi
	MIN, // Albero in standard Ext Minim
	SHE, // Tabella UPS Sheets non usa data table ma switch su AGD
	TCL, // Toolbar
	IFL, // Albero condizioni
	OGN, // Albero personalizzato ObjectAgent
	HTR, // Mappa con freccie
	PDF, // PDF Viewer (non usabile essendo specifico del formato)
	CDE, // Customer Engagment
	TMP, // Salva il risultato in TMP
	CAM, // Camera
	JSO, // Ritorna una stringa come JSON objects
	XED,
	ATM,
	KNO,
	LIN,
	PAT
}
