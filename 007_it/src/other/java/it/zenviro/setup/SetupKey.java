/*
 * Fixed set of component codes keying setups and their stored XML.
 */
package it.zenviro.setup;

public enum SetupKey {

	EXD, TRE, ACC, EXB, PGB, BTN, LAB, EXA, IMG, IML, MAP, GEO, DYN, INP,
	HTM, UNK, WUP, FBK, ACT, INT, CAL, SPL, BOX, GAU, SEM, G53, OPN, EXC,
	REP, EXU, PAY, EMU, SPC, FRM, FLU, CFG, EDT, TML, FLD, OUT, GNT, SVF;
	
}
