package it.zenviro.transformer.exc;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * The data of a component read from a backend answer: the text an EXC (spreadsheet) answer carries, with its debug info and messages.
 */
public interface TelbetixEXC extends TelbetixDataStructure {

	String getData();

	void setData(String data);

	/**
	 * Declared here because TelbetixDataStructure offers only getMessages.
	 */
	void setMessages(List<TelbeTixMessage> messages);

	boolean isLink();

	void setLink(boolean link);

	boolean isDocument();

	void setDocument(boolean document);
}
