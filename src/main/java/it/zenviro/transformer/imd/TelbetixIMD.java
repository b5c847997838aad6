package it.zenviro.transformer.imd;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * The answer to an IMD (document download) FUN: the link or path of the document.
 */
public interface TelbetixIMD extends TelbetixDataStructure {

	/**
	 * Either the Link URL or the Contenuto text, with nothing saying which one.
	 */
	String getData();

	void setData(String data);

	void setMessages(List<TelbeTixMessage> messages);
}
