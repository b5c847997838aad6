/*
 * Feeds a fixed XML answer to FUNToEmulationRequest through a Connection whose statements return
 * that XML for any FUN. It checks the next FUN, the stack, the buffer and the message read from
 * the answer.
 */
package it.zenviro.transformer.emulator;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.PreparedStatement;

import java.io.StringReader;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.junit.jupiter.api.Test;

/**
 * An emulation answer tells the client which FUN to run next, with the stack and the buffer of the
 * emulated program, and the first message of the answer.
 */
class FUNToEmulationRequestTest {

	/**
	 * There are two messages, and the second has no Livello. The request is expected to carry only
	 * the first.
	 */
	private static final String ANSWER = "<Base><Emulazione Fun=\"F(EXB;SRV;MET)\" Stack=\"S1\" Buffer=\"B1\"/>"
			+ "<Messaggi><Messaggio Testo=\"first\" Livello=\"10\"/><Messaggio Testo=\"second\"/></Messaggi></Base>";

	@Test
	void anEmulationAnswerGivesTheNextFun() {
		// AnswerConnection ignores the FUN given here, so only ANSWER decides the result.
		EmulationRequest request = new FUNToEmulationRequest(new AnswerConnection(ANSWER)).transform("F(EMU;X;Y)");

		assertEquals("F(EXB;SRV;MET)", request.getFun());
		assertEquals("S1", request.getStack());
		assertEquals("B1", request.getBuffer());
		assertEquals("first", request.getMsg().getMessage());
	}

	/** A connection whose statements answer the given XML. */
	private static final class AnswerConnection implements Connection {
		/**
		 * The same text is returned by every statement this connection prepares.
		 */
		private final String xml;

		AnswerConnection(String xml) {
			this.xml = xml;
		}

		@Override
		public PreparedStatement prepareStatement(String fun) {
			return new PreparedStatement() {
				@Override
				public XMLEventReader executeQuery(String f) throws XMLStreamException {
					return executeQuery();
				}

				@Override
				public XMLEventReader executeQuery() throws XMLStreamException {
					// Creates a new event reader on every call, because a StAX reader is used up
					// as it is read.
					return XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml));
				}

				@Override
				public String executeToXMLString() {
					return xml;
				}

				@Override
				public String getDebugInfo() {
					return "";
				}
			};
		}

		@Override
		public String getMetaData() {
			return "";
		}

		@Override
		public void close() {
		}
	}
}
