package it.zenviro.transformer.ted;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.TelbetixDataStructure;

import java.util.List;

/**
 * The answer to a text editor FUN: the text of the member and whether it may be updated.
 */
public interface TelbetixTED extends TelbetixDataStructure {

	/**
	 * Null when the answer had no Contenuto element, empty when the element had no text.
	 */
	String getContent();

	void setContent(String content);

	/**
	 * True when the backend lets the member be updated (Upd="Yes").
	 */
	boolean isUpdate();

	void setUpdate(boolean update);

	void setMessages(List<TelbeTixMessage> messages);
}
