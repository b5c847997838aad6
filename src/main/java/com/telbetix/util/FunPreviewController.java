/*
 * View-scoped JSF bean that fetches XML from FunUtilityDAO for a FUN string and returns it
 * pretty-printed for display. Two getters look up fixed FUN strings in WebUpFUNProvider, for
 * connection data and connection metadata. A third uses the fun property set from the view. Each
 * getter passes the DAO's XML through formatXML.
 */
package com.telbetix.util;

import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.webup.model.dao.impl.telbetix.conf.WebUpFUNProvider;

import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;

import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;
import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

@Named
@ViewScoped
public class FunPreviewController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Inject
	private FunUtilityDAO funUtilityDAO; 
	@Inject
	private WebUpFUNProvider webUpFUNProvider;
	
	private String fun;

	/**
	 * Runs an identity transform from the input string into a string writer, with indentation on
	 * and ISO-8859-1 declared as the output encoding; any configuration or transform failure is
	 * printed and null is returned instead of the text.
	 */
	public String formatXML(String in) {
		String out = null;
		try {
			TransformerFactory factory = TransformerFactory.newInstance();
			// no external DTDs or stylesheets while parsing the input
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			Transformer transformer = factory.newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.setOutputProperty(OutputKeys.ENCODING, "ISO-8859-1");
			StreamResult result = new StreamResult(new StringWriter());
			StreamSource source = new StreamSource(new StringReader(in));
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
		String connectionDataFun = webUpFUNProvider.getFUN("debugConnectionData");
		return formatXML(getFunUtilityDAO().getXML(connectionDataFun));
	}
	
	public String getDataAsXML() {
		// When fun is null or empty, this returns an empty string without calling the DAO.
		return getFun() != null && !getFun().isEmpty() ? formatXML(getFunUtilityDAO().getXML(getFun())) : "";
	}

	public String getConnectionMetaData() {
		String connectionMetaDataFun = webUpFUNProvider.getFUN(WebUpFUNProvider.DEBUG_CONNECTION_METADATA);
		return formatXML(getFunUtilityDAO().getXML(connectionMetaDataFun));
	}
	
	public String getFun() {
		return fun;
	}
	
	public void setFun(String fun) {
		this.fun = fun;
	}

	/**
	 * Package-private accessors let code in the same package replace the injected DAO.
	 */
	FunUtilityDAO getFunUtilityDAO() {
		return funUtilityDAO;
	}

	void setFunUtilityDAO(FunUtilityDAO funUtilityDAO) {
		this.funUtilityDAO = funUtilityDAO;
	}	
}
