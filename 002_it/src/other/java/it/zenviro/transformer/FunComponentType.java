/*
 * Maps three-letter component codes to the data-structure type each component yields, held as a
 * CDI TypeLiteral bounded by TelbetixDataStructure. Two static entry points take the code from a
 * fun string: one from the programma of the parsed FUN, the other from its CGr setup variable.
 * Both hand the code to a private lookup that matches constant names and returns null, rather than
 * throwing, for a missing or unknown code.
 */
package it.zenviro.transformer;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.fbk.FBKData;
import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelResponse;
import it.zenviro.transformer.ted.TelbetixTED;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import javax.enterprise.util.TypeLiteral;

public enum FunComponentType {
  // @formatter:off
  EXD("EXD", new TypeLiteral<UnknownDataStructure>() {}),
  TRE("TRE", new TypeLiteral<TelbetixTreeNode>() {}),
  ACC("ACC", new TypeLiteral<TelbetixTreeNode>() {}),
  EXB("EXB", new TypeLiteral<TelbetixTable>() {}),
  PGB("PGB", new TypeLiteral<TelbetixTable>() {}),
  BTN("BTN", new TypeLiteral<TelbetixTreeNode>() {}),
  LAB("LAB", new TypeLiteral<TelbetixTreeNode>() {}),
  CHA("CHA", new TypeLiteral<TelbetixTable>() {}),
  IMG("IMG", new TypeLiteral<UnknownDataStructure>() {}),
  IML("IML", new TypeLiteral<TelbetixTreeNode>() {}),
  GEO("GEO", new TypeLiteral<TelbetixTable>() {}),
  DYN("DYN", new TypeLiteral<UnknownDataStructure>() {}),
  INP("INP", new TypeLiteral<TelbetixTable>() {}),
  HTM("HTM", new TypeLiteral<TelbetixHtm>() {}),
  UNK("UNK", new TypeLiteral<UnknownDataStructure>() {}),
  /**
   * WUP is the only constant with no data-structure type, so getDataStructure returns null for it
   * and callers must check before use.
   */
  WUP("WUP", null),
  FBK("FBK", new TypeLiteral<FBKData>() {}),
  ACT("ACT", new TypeLiteral<UnknownDataStructure>() {}),
  INT("INT", new TypeLiteral<FBKData>() {}),
  CAL("CAL", new TypeLiteral<TelbetixTable>() {}),
  SPL("SPL", new TypeLiteral<TelbetixTreeNode>() {}),
  BOX("BOX", new TypeLiteral<TelbetixTable>() {}),
  GAU("GAU", new TypeLiteral<UnknownDataStructure>() {}),
  SEM("SEM", new TypeLiteral<UnknownDataStructure>() {}),
  G53("G53", new TypeLiteral<UnknownDataStructure>() {}),
  IMD("IMD", new TypeLiteral<UnknownDataStructure>() {}),
  OPN("OPN", new TypeLiteral<UnknownDataStructure>() {}),
  EXC("EXC", new TypeLiteral<UnknownDataStructure>() {}),
  REP("REP", new TypeLiteral<UnknownDataStructure>() {}),
  EXU("EXU", new TypeLiteral<InputPanelResponse>() {}),
  PAY("PAY", new TypeLiteral<TelbetixTable>() {}),
  EMU("EMU", new TypeLiteral<TelbetixTable>() {}),
  FLU("FLU", new TypeLiteral<UnknownDataStructure>() {}),
  EDT("EDT", new TypeLiteral<UnknownDataStructure>() {}),
  TED("TED", new TypeLiteral<TelbetixTED>() {}),
  SVF("SVF", new TypeLiteral<UnknownDataStructure>() {}),
  TML("TML", new TypeLiteral<TelbetixTable>() {}),
  FLD("FLD", new TypeLiteral<TelbetixTreeNode>() {}),
  OUT("OUT", new TypeLiteral<TelbetixTable>() {}),
  GNT("GNT", new TypeLiteral<TelbetixTable>() {}),
  MIN("MIN", new TypeLiteral<TelbetixTreeNode>() {}),
  TCL("TCL", new TypeLiteral<TelbetixTable>() {}),
  SHE("SHE", new TypeLiteral<TelbetixTable>() {}),
  IFL("IFL", new TypeLiteral<TelbetixTreeNode>() {}),
  OGN("OGN", new TypeLiteral<TelbetixTreeNode>() {}),
  HTR("HTR", new TypeLiteral<TelbetixTreeNode>() {}),
  PDF("PDF", new TypeLiteral<TelbetixTreeNode>() {}),
  CDE("CDE", new TypeLiteral<UnknownDataStructure>() {}),
  TMP("TMP", new TypeLiteral<TelbetixTreeNode>() {}),
  CAM("CAM", new TypeLiteral<UnknownDataStructure>() {}),
  JSO("JSO", new TypeLiteral<UnknownDataStructure>() {});
  //@formatter:on

  private final TypeLiteral<? extends TelbetixDataStructure> dataStructure;
  /**
   * In every constant this code equals the constant name, and the name-based lookup below depends
   * on that.
   */
  private final String value;

  private FunComponentType(
      String value, TypeLiteral<? extends TelbetixDataStructure> dataStructure) {
    this.dataStructure = dataStructure;
    this.value = value;
  }

  public TypeLiteral<? extends TelbetixDataStructure> getDataStructure() {
    return dataStructure;
  }

  public String getValue() {
    return value;
  }

  /**
   * Takes the programma of the parsed FUN as the code, so a programma of HTM yields HTM, and a
   * null or unlisted programma yields null.
   */
  public static FunComponentType getFromProgrammaInFun(String fun) {
    FUNParser funParser = new FUNParser();
    FUN f = funParser.parse(fun);
    return getFunComponentTypeFromString(f.getProgramma());
  }

  /**
   * Reads the CGr setup variable without parsing a FUN; its value, such as TRE, goes through the
   * same lookup, so a null value gives null.
   */
  public static FunComponentType getFromCGrInFun(String fun) {
    String cgr = AssigmentExecutor.getSetupSetupVarValue(fun, "CGr");
    return getFunComponentTypeFromString(cgr);
  }

  private static FunComponentType getFunComponentTypeFromString(String funComponentTypeString) {
    FunComponentType funComponentType = null;
    // Needed because valueOf throws NullPointerException on null, which the catch below would not
    // handle.
    if (funComponentTypeString == null) {
      return null;
    }
    try {
      // valueOf is exact and case-sensitive: TRE resolves, but tre or TRE with a trailing space
      // throws IllegalArgumentException and leaves the result null.
      funComponentType = valueOf(funComponentTypeString);
    } catch (IllegalArgumentException e) {
      //ignored
    }
    return funComponentType;
  }
}
