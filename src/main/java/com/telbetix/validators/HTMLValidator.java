/*
 * Checks and normalizes markup with jsoup, parsing only text that holds something tag-like and
 * tracking at most 50 parse errors. Validators use the XML parser to report errors. parse instead
 * rewrites a TelbetixObject's codice with the HTML parser's output when that parser finds errors.
 */
package com.telbetix.validators;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.List;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

import org.jsoup.parser.ParseError;
import org.jsoup.parser.Parser;

@Named("HTMLValidator")
@RequestScoped
public class HTMLValidator {

	private static boolean hasHTMLTags(String value) {
		// (?s) lets . span newlines, so any < followed by non-> characters and a > anywhere
		// matches, as in "a <b> c".
		return value.matches("(?s).*\\<[^>]+>.*");
	}

	static boolean validateErrors(List<ParseError> errors) {
		return errors == null || errors.isEmpty();
	}
	
	static List<ParseError> getErrors(String value) {
		if (hasHTMLTags(value)) {
			Parser p = Parser.xmlParser().setTrackErrors(50);
			p.parseInput(value, "");
			return p.getErrors();
		}
		return null;
	}

	//replace the code with the html normalized by the parser when the original has errors
	public static String parse(TelbetixObject so) {
		if (hasHTMLTags(so.getCodice())) {
			Parser p = Parser.htmlParser().setTrackErrors(50);
			String parsed = p.parseInput(so.getCodice(), "").toString();
			if (!validateErrors(p.getErrors())) {
				so.setCodice(parsed);
			}
		}
		return so.getCodice();
	}

	public boolean isValid(String value) {
		return validateErrors(getErrors(value));
	}
	
}
