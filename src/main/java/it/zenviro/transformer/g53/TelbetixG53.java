package it.zenviro.transformer.g53;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * The data of a component read from a backend answer: the content a G53 answer carries, with its debug info and messages.
 */
public interface TelbetixG53 extends TelbetixDataStructure {

	/**
	 * Either Contenuto text or a Link URL. This interface has no flag to tell which.
	 */
	String getData();

	void setData(String data);

	void setMessages(List<TelbeTixMessage> messages);
}
