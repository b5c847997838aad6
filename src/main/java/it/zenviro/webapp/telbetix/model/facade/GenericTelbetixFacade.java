package it.zenviro.webapp.telbetix.model.facade;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.GenericTelbetixDAO;

import java.io.Serializable;

import javax.inject.Inject;

/**
 * What the generic screens ask of the backend, handed to the {@link GenericTelbetixDAO}.
 */
public class GenericTelbetixFacade implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Shared empty array for the calls without parameters; any placeholder in such a template
	 * stays as written.
	 */
	private static final String[] NO_PARAMS = new String[0];

	@Inject
	private GenericTelbetixDAO genericTelbetixDAO;

	/**
	 * @return the table answered by the FUN configured under the name, filled with the parameters
	 */
	public TelbetixTable getTelbetixTable(String funName, String... params) {
		// The parameters fill the template's placeholders in order, {0} first.
		return genericTelbetixDAO.getTelbetixTable(funName, params);
	}

	/**
	 * @return the XML answered by the FUN configured under the name
	 */
	public String getTelbetixXML(String funName) {
		return genericTelbetixDAO.getTelbetixXML(funName, NO_PARAMS);
	}

	/**
	 * @return the XML answered by the FUN given as it is
	 */
	public String getTelbetixXMLByLiteralFUN(String fun) {
		return genericTelbetixDAO.getTelbetixXMLByLiteralFUN(fun, NO_PARAMS);
	}

	public String getConnectionMetaData() {
		return genericTelbetixDAO.getConnectionMetaData();
	}

}
