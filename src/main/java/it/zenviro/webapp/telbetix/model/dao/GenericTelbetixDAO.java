package it.zenviro.webapp.telbetix.model.dao;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;

/**
 * Runs configured or literal FUNs on the backend and gives their answer as a table, a tree or the
 * raw XML. Configured FUNs are named templates whose placeholders the parameters fill in order.
 */
public interface GenericTelbetixDAO extends Serializable {

	TelbetixTable getTelbetixTable(String funName, String... params);

	TelbetixTreeNode getTelbetixTreeNode(String funName, String... params);

	/**
	 * The parameters come as an array, so a call without parameters passes an empty one.
	 */
	String getTelbetixXML(String funName, String[] params);

	/**
	 * The literal FUN still goes through MessageFormat, so its quotes and braces are read as
	 * format syntax.
	 */
	String getTelbetixXMLByLiteralFUN(String fun, String[] params);

	/**
	 * @return the XML the backend gave at login
	 */
	String getConnectionMetaData();

}
