/*
 * Writes two input panel requests to XML with TelbetixToXMLUtils.requestsToTelbetixXML, then reads
 * the text back with XMLToInputPanelRequests over a StAX event reader. The checks confirm the
 * count, the order, the operation index, and the field name and value before and after each
 * change. The helpers build each request with one field before and one field after.
 */
package com.telbetix.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelRequests;
import it.zenviro.transformer.table.form.InputPanelRequest;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;

import org.junit.jupiter.api.Test;

/**
 * The changes of an input panel are sent as XML that XMLToInputPanelRequests reads back: one
 * request a Line, in order, with the old and new value of each field.
 */
class TelbetixToXMLUtilsTest {

	@Test
	void writesRequestsThatAreReadBack() throws Exception {
		// The ampersand and angle brackets must be escaped on writing and restored on reading;
		// otherwise the XML would not parse or the value would change.
		InputPanelRequest first = request(0, field("F1", "old & <x>"), field("F1", "new"));
		// An empty old value must come back as an empty string, not be lost.
		InputPanelRequest second = request(1, field("F2", ""), field("F2", "B"));

		String xml = TelbetixToXMLUtils.requestsToTelbetixXML(Arrays.asList(first, second));
		List<InputPanelRequest> read = XMLToInputPanelRequests
				.toInputPanelRequests(XMLInputFactory.newInstance().createXMLEventReader(new StringReader(xml)));

		assertEquals(2, read.size());
		assertEquals(0, read.get(0).getOpIndex());
		assertEquals("F1", read.get(0).getBefore().get(0).getName());
		assertEquals("old & <x>", read.get(0).getBefore().get(0).getValue());
		assertEquals("new", read.get(0).getAfter().get(0).getValue());
		assertEquals(1, read.get(1).getOpIndex());
		assertEquals("", read.get(1).getBefore().get(0).getValue());
		assertEquals("B", read.get(1).getAfter().get(0).getValue());
	}

	private static InputPanelRequest request(int index, InputField before, InputField after) {
		InputPanelRequest r = new InputPanelRequest();
		r.setOpIndex(index);
		r.setBefore(Arrays.asList(before));
		r.setAfter(Arrays.asList(after));
		return r;
	}

	private static InputField field(String name, String value) {
		// Fields are built through the InputFieldPlaceHolder implementation, and only their name
		// and value are set.
		InputField f = new InputFieldPlaceHolder();
		f.setName(name);
		f.setValue(value);
		return f;
	}
}
