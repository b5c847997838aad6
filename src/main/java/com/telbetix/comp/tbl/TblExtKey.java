package com.telbetix.comp.tbl;

/**
 * Reordering or inserting constants changes the ordinal() and values() order.
 */
public enum TblExtKey {
      TblMap
    , ColSel
    , ShwHdr
    , ShwGrd
    , ShwTot
    , EnbSrt
    , RowPag
    , MltSel
    , ShwTip
    , DblClickCol
    , GrpKey	// Nome colonna/chiave per raggruppa cella
}
