package it.zenviro.transformer.box;

import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.util.XMLToList;

import java.util.LinkedList;
import java.util.Optional;
import java.util.function.Function;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * Turns each Fld element inside a Sez section into a BoxObject bound to the given table.
 */
public class BoxObjectTransformer  implements Function<XMLEventReader, LinkedList<BoxObject>>  {
	
	private static final String SOURCE = "Ori";
	private static final String DERIVED = "D";
	private static final String FIXED_VALUE = "FIX";
	private static final String PARAMETER = "Par";
	private static final String HEAD_VALUE = "HEAD";
	private static final String EXT = "Ext";

	private final TelbetixTable table;
	
	/**
	 * Peeks rather than reads, so the reader stays on the Fld start element for the list
	 * extractor.
	 */
	private static BoxObject transform(XMLEventReader reader, TelbetixTable table) {
		BoxObject bo = new BoxObject();
		bo.setTable(table);
		try {
			StartElement element = reader.peek().asStartElement();
			String name = null;
			if (element.getAttributeByName(new QName("Nam")) != null) {
				name = element.getAttributeByName(new QName("Nam")).getValue();
			}
			String ogg = null;
			if (element.getAttributeByName(new QName("Ogg")) != null) {
				ogg = element.getAttributeByName(new QName("Ogg")).getValue();
			}
			String graphComp = null;
			if (element.getAttributeByName(new QName("Cmp")) != null) {
				graphComp = element.getAttributeByName(new QName("Cmp")).getValue();
			}
			String fixedValue = null;
			boolean columnText = false;

			// Only fields with Ori="D" are derived; Fun="FIX" gives a fixed value and Fun="HEAD"
			// shows the column header, other functions set neither.
			if (element.getAttributeByName(new QName(SOURCE)) != null && DERIVED.equals(element.getAttributeByName(new QName(SOURCE)).getValue())) {
				if (element.getAttributeByName(new QName("Fun")) != null) {
					if (FIXED_VALUE.equals(element.getAttributeByName(new QName("Fun")).getValue())) {
						// A FIX field without Par still counts as fixed, with an empty value, so
						// initType treats it as text.
						fixedValue = element.getAttributeByName(new QName(PARAMETER)) != null ? getValueFromConstant(element.getAttributeByName(new QName(PARAMETER)).getValue()) : "";
					} else if (HEAD_VALUE.equals(element.getAttributeByName(new QName("Fun")).getValue())) {
						columnText = true;
					}
				}

			}
			// Name may match no column, or the table may be null; the box then has no column until
			// LayoutHelper binds it to the table by its name.
			bo.setName(name);
			bo.setColumn(table!=null ? table.getColumnByName(name) : null);
			bo.setGraphComp(GraphComp.fromString(graphComp));
			bo.setFixedValue(fixedValue);
			bo.setColumnText(columnText);
			bo.setOggField(ogg);

			// Applied after setColumn because setExtension writes to the column; without a column
			// the extension is kept and applied when LayoutHelper finds the column.
			Optional.ofNullable(element.getAttributeByName(new QName(EXT))).map(attr -> attr.getValue()).ifPresent(val -> {
				bo.setXmlExtension(val);
				if (null != bo.getColumn()) {
					bo.setExtension(val);
				}
			});
		
			return bo;
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}	

	/**
	 * Boxes not bound to a table: LayoutHelper binds them later.
	 */
	public BoxObjectTransformer(){
		this(null);
	}

	public BoxObjectTransformer(TelbetixTable table){
		this.table = table;
	}
	
	
	@Override
	public LinkedList<BoxObject> apply(XMLEventReader reader) {
		LinkedList<BoxObject> obj = new LinkedList<BoxObject>();
		try {
			obj.addAll(XMLToList.extractList(t -> transform(t, table), "Fld", reader, "Sez"));
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
		return obj;
	}

	public TelbetixTable getTelbetixTable() {
		return this.table;
	}

	/** Strips the first four characters and the last one from a constant parameter. */
	private static String getValueFromConstant(String value) {
		return value.substring(4, value.length() - 1);
	}


}
