package it.zenviro.transformer.rep;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * The data of a component read from a backend answer: the report an REP answer carries, with its debug info and messages.
 */
public interface TelbetixREP extends TelbetixDataStructure {

	String getData();

	void setData(String data);

	void setMessages(List<TelbeTixMessage> messages);

	/**
	 * isLink and isDocument are separate flags; TelbetixREPImpl lets both be true, or both false,
	 * at once.
	 */
	boolean isLink();

	void setLink(boolean link);

	boolean isDocument();

	void setDocument(boolean document);
}
