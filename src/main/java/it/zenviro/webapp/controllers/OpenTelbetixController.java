/*
 * A debug view of raw XML from the generic facade: connection data, connection metadata, or the
 * answer to a fun string set from the page. formatXML pretty-prints each through a JAXP
 * transformer. On any transformer failure, formatXML prints the stack trace and returns null, so
 * the page gets null instead of the raw XML.
 */
package it.zenviro.webapp.controllers;

import it.zenviro.webapp.telbetix.model.facade.GenericTelbetixFacade;
import it.zenviro.webapp.test.util.Test;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.enterprise.context.SessionScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

@Named
@SessionScoped
public class OpenTelbetixController implements Serializable {
	private static final long serialVersionUID = 1L;

	@Inject
	private GenericTelbetixFacade genericTelbetixFacade;

	/**
	 * Set from the page; getDataAsXML sends it to the facade as is.
	 */
	private String fun;

	public String formatXML(String in) {
		String out = null;

		try {
			// No stylesheet is given, so the transformer copies the input and only applies the
			// output properties.
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			// Sets the declared encoding. The output itself goes to a StringWriter as characters.
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");

			StreamResult result = new StreamResult(new StringWriter());
			StreamSource source = new StreamSource(new StringReader(in));
			// Malformed input makes transform throw TransformerException, caught below, which
			// leaves out null.
			transformer.transform(source, result);
			out = result.getWriter().toString();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}

		return out;
	}

	public String getConnectionData() {
		return formatXML(getGenericTelbetixFacade().getTelbetixXML("debugConnectionData"));
	}

	public String getDataAsXML() {
		// When Test.isNothing holds for fun, the facade is not called and an empty string is
		// shown.
		return Test.isNothing(getFun()) ? "" : formatXML(getGenericTelbetixFacade().getTelbetixXMLByLiteralFUN(getFun()));
	}

	public String getConnectionMetaData() {
		return formatXML(getGenericTelbetixFacade().getConnectionMetaData());
	}

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public GenericTelbetixFacade getGenericTelbetixFacade() {
		return genericTelbetixFacade;
	}

	public void setGenericTelbetixFacade(GenericTelbetixFacade genericTelbetixFacade) {
		this.genericTelbetixFacade = genericTelbetixFacade;
	}
}
