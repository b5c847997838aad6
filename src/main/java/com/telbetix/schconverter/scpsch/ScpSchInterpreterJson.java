package com.telbetix.schconverter.scpsch;

import com.google.gson.GsonBuilder;
import com.telbetix.schconverter.xml2json.CardConverter;
import com.telbetix.schconverter.xml2json.dto.Card;
import com.telbetix.telbetix.connector.fun.FUN;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Turns the script of a schema member into the JSON of its {@link Card}: the XML written by
 * {@link ScpSchInterpreter}, read by {@link CardConverter}.
 */
public class ScpSchInterpreterJson {

	private final ScpSchInterpreterUser user;

	public ScpSchInterpreterJson(ScpSchInterpreterUser user) {
		this.user = user;
	}

	/**
	 * The JSON of the card; its info is the FUN that loads the schema.
	 */
	public String interpretate(ArrayList<String> script, String fileName, String mbr, FUN fun) throws Exception {
		ScpSchInterpreter interpreter = new ScpSchInterpreter(script, mbr, fun);
		interpreter.setFileName(fileName);
		interpreter.setUser(user);
		String xml = interpreter.interpretate();
		// The XML is encoded in UTF-8, the encoding both its prolog and CardConverter's reader
		// use.
		Card card = CardConverter.getCardInstance(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
				null == fun ? null : fun.toString());
		// HTML escaping is off, so characters such as < and = stay as written instead of becoming
		// unicode escapes in the JSON.
		return new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create().toJson(card);
	}
}
