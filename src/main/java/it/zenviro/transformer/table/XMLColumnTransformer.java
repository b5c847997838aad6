/*
 * Builds a Column from the attributes of a single XML start element read through StAX. transform
 * peeks at the reader's next event, and each private setter looks up one attribute whose name is a
 * ColumnAttribute constant and copies its value into the column. An attribute missing from the
 * element leaves the matching Column property untouched. Because the event is only peeked and
 * never consumed, the reader stays positioned on the same start element, and the caller must
 * advance it.
 */
package it.zenviro.transformer.table;

import it.zenviro.transformer.smeupobj.input.GraphComp;

import java.io.Serializable;
import java.util.Optional;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.StartElement;

/**
 * XML Column Transformer class.
 *
 */
class XMLColumnTransformer implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The constant names are the exact XML attribute names, so lookup is case-sensitive: renaming
	 * a constant changes which attribute is read, and an attribute written as "cod" is not matched
	 * by Cod.
	 */
	private enum ColumnAttribute { Cod, Txt, Tip, Lun, Ogg, Fill, IO, Dpy, Aut, ETxt, Grp, Cmp, Ext, Formula, TfK, PfK, SfK, Fmt }

	/**
	 * Each setter follows one pattern: getAttributeByName returns null when the attribute is
	 * missing, Optional.ofNullable turns that into an empty Optional, and ifPresent then skips the
	 * write, so no exception is raised for an absent attribute.
	 */
	private static void setAut(Column c, StartElement startElement ) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Aut.name()))).ifPresent(attr -> c.setAut(attr.getValue()));
	}
	private static void setCode(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Cod.name()))).ifPresent(attr -> c.setCode(attr.getValue()));
	}
	private static void setDpy(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Dpy.name()))).ifPresent(attr -> c.setDpy(attr.getValue()));
	}
	private static void setETxt(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.ETxt.name()))).ifPresent(attr -> c.setETxt(attr.getValue()));
	}
	private static void setFill(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Fill.name()))).ifPresent(attr -> c.setFill(attr.getValue()));
	}
	private static void setGrp(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Grp.name()))).ifPresent(attr -> c.setGrp(attr.getValue()));
	}
	/**
	 * Reads the IO attribute and stores it through setIO.
	 */
	private static void setInputOutput(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.IO.name()))).ifPresent(attr -> c.setIO(attr.getValue()));
	}
	private static void setFormula(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Formula.name()))).ifPresent(attr -> c.setFormula(attr.getValue()));
	}
	private static void setLun(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Lun.name()))).ifPresent(attr -> c.setLun(attr.getValue()));
	}
	/**
	 * Reads the Ogg attribute and stores it through setOgg.
	 */
	private static void setTelbetixClass(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Ogg.name()))).ifPresent(attr -> c.setOgg(attr.getValue()));
	}
	private static void setText(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Txt.name()))).ifPresent(attr -> c.setText(attr.getValue()));
	}
	private static void setTip(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Tip.name()))).ifPresent(attr -> c.setTip(attr.getValue()));
	}
	/**
	 * Only the Cmp attribute fills two properties: the raw string, and a GraphComp derived from
	 * that same string by GraphComp.fromString; both are skipped when the attribute is absent.
	 */
	private static void setCmp(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Cmp.name()))).map(attr -> attr.getValue()).ifPresent(value -> {
			c.setCmp(value);
			c.setGraphComp(GraphComp.fromString(value));
		});
	}
	private static void setExt(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Ext.name()))).ifPresent(attr -> c.setExtension(attr.getValue()));
	}
	private static void setTfK(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.TfK.name()))).ifPresent(attr -> c.setTfk(attr.getValue()));
	}
	private static void setPfK(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.PfK.name()))).ifPresent(attr -> c.setPfk(attr.getValue()));
	}
	private static void setFmt(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.Fmt.name()))).ifPresent(attr -> c.setFmt(attr.getValue()));
	}
	private static void setSfK(Column c, StartElement startElement) {
		Optional.ofNullable(startElement.getAttributeByName(new QName(ColumnAttribute.SfK.name()))).ifPresent(attr -> c.setSfk(attr.getValue()));
	}

	/**
	 * Transform an XML Element in an SIL Column
	 * @param reader reader positioned before the column start element
	 * @return the column read from the element's attributes
	 */
	public static Column transform(final XMLEventReader reader) {

		// The column is created before the try block, so it is returned with every property still
		// at its default if no attribute matches.
		Column column = new Column();
		try {
			// peek reads ahead without consuming the event, and asStartElement requires that event
			// to be a start element; StAX documents a ClassCastException for any other event type.
			StartElement startElement = reader.peek().asStartElement();

			setCode(column, startElement);
			setText(column, startElement);
			setLun(column, startElement);
			setFill(column, startElement);
			setDpy(column, startElement);
			setTip(column, startElement);
			setAut(column, startElement);
			setETxt(column, startElement);
			setGrp(column, startElement);
			setTelbetixClass(column, startElement);
			setInputOutput(column, startElement);
			setCmp(column, startElement);
			setExt(column, startElement);
			setFormula(column, startElement);
			setTfK(column, startElement);
			setPfK(column, startElement);
			setSfK(column, startElement);
			setFmt(column, startElement);
		} catch (XMLStreamException e) { throw new RuntimeException(e); }
		return column;
	}
}
