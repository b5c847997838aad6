/*
 * Fetches a token for a field by calling a backend service through TelbetixServiceGateway and
 * reading the returned table. The service and method names come from the field's FUP extension
 * attributes "Tks" and "Tkm". One specific service name maps to a fixed function string, and any
 * other name is built as F(EXB;service;method).
 */
package com.telbetix.field;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class FUPController implements Serializable {

	@Inject private TelbetixServiceGateway telbetixServiceGateway;
	private static final long serialVersionUID = 1L;

	public String getGCSToken (InputField field) {
		TelbetixTable tokenTable;
		String token = "";
		String gcsTokenService = field.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Tks");
		String gcsTokenMethod = field.getExtAttributeByName(GraphComp.FUP.getXmlAttributeValue(), "Tkm");
		String fun ="";
		// For this one service the method attribute is ignored and a fixed function with extra
		// parameters is used.
		if("B\u00a3SER_46".equals(gcsTokenService)) {
			fun = "F(EXB;B\u00a3SER_46;WRK.SCP) 1(MB;SCP_SET;WETEST_FLD) 2(;;GGSTOK)";
		}else {
			fun = "F(EXB;" +gcsTokenService +";" +gcsTokenMethod +")";
		}
		// The function string is parsed by FUNParser into the request that the gateway sends, and
		// the reply is read as a table.
		tokenTable = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun));
		// Each row overwrites the token, so the TOK column of the last row wins; with no rows the
		// empty string is returned.
		for(Row tokenRow: tokenTable.getRows()) {
			token = tokenRow.get("TOK").getTelbetixObject().getCodice();
		}
		return token;
	}
	
	public TelbetixServiceGateway getTelbetixServiceGateway() {
		return this.telbetixServiceGateway;
	}
}
