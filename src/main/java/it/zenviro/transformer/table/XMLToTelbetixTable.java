package it.zenviro.transformer.table;

import it.zenviro.transformer.Service;
import it.zenviro.transformer.XMLToService;

import java.util.LinkedHashMap;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Reads the table of a backend answer:
 * <pre>
 * &lt;Service TSep="." DSep=","/&gt;
 * &lt;Griglia&gt;&lt;Colonna Cod="A" Txt="..." Ogg="CL" .../&gt;...&lt;/Griglia&gt;
 * &lt;Righe&gt;&lt;Riga Fld="a|b" Style="..."/&gt;...&lt;/Righe&gt;
 * </pre>
 * Every element after the Griglia that carries a Fld attribute is a row, its fields in column
 * order.
 */
public class XMLToTelbetixTable {

	private static final QName FLD = new QName("Fld");

	private XMLToTelbetixTable() {
	}

	public static TelbetixTable toTelbetixTable(XMLEventReader reader) throws XMLStreamException {
		TelbetixTableImpl table = new TelbetixTableImpl();
		Service service = XMLToService.extractService(reader, TelbetixTableUtils.GRIGLIA_TAG_NAME);
		if (null != service) {
			table.setService(service);
			if (null != service.getDecimalSeparator()) {
				table.setDecimalSeparator(String.valueOf(service.getDecimalSeparator()));
			}
			table.setThousandSeparator(String.valueOf(service.getGroupingSeparator()));
		}
		LinkedHashMap<String, Column> columns = new LinkedHashMap<>();
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (!event.isStartElement()) {
				continue;
			}
			StartElement element = event.asStartElement();
			if (TelbetixTableUtils.GRIGLIA_TAG_NAME.equals(element.getName().getLocalPart())) {
				columns = TelbetixTableUtils.extractColumns(reader);
				// putAll merges, so with a second Griglia the table keeps the earlier columns and
				// overwrites any with the same key, while rows after it use only the new columns.
				table.getColumnsMap().putAll(columns);
			} else if (null != element.getAttributeByName(FLD)) {
				// Rows met before any Griglia get no columns, and service is null here when
				// extractService found none.
				table.addRow(TelbetixTableUtils.toRow(service, columns.values(), element));
			}
		}
		// Runs once, after every row has been added.
		TelbetixTableUtils.initGColumnsValues(table);
		return table;
	}
}
