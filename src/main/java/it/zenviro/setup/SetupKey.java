/*
 * Lists three-letter setup keys; many match FunComponentType codes, but the two sets differ, with
 * CHA only there and FLT, MAP or ALL only here.
 */
package it.zenviro.setup;

public enum SetupKey {
  FLT, EXD, TRE, ACC, EXB, PGB, BTN, LAB, EXA, IMG, IML, MAP, GEO, DYN, INP,
  HTM, UNK, WUP, FBK, ACT, INT, CAL, SPL, BOX, GAU, SEM, G53, IMD, OPN, EXC, REP,
  EXU, PAY, EMU, SPC, FRM, FLU, CFG, EDT, TML, FLD, OUT, GNT, SVF, MIN, SHE, TCL, IFL,
  OGN, HTR, PDF, CDE, TMP, CAM, JSO, XED, ATM, KNO, LIN, PAT, MSS, EML, RDS, CND, DSH,
  FIS, TED, ALL, PLN, DFT, FOR
}
