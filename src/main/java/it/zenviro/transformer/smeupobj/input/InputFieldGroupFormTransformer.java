/*
 * Builds an InputFieldGroup from an XML event stream by passing each "Fld" element to transform,
 * which finds the form's field of the same name and sets on it whichever attributes the element
 * carries. The form is fixed at construction and used for every lookup, and streaming errors are
 * rethrown unchecked.
 */
package it.zenviro.transformer.smeupobj.input;

import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.util.XMLToList;

import java.util.Optional;
import java.util.function.Function;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

public class InputFieldGroupFormTransformer implements Function<XMLEventReader, InputFieldGroup> {
	
	private static final Logger LOGGER = Logger.getLogger(InputFieldGroupFormTransformer.class.getName());
	/**
	 * Reads the attributes without consuming the event, so the reader must already be positioned
	 * on a Fld start element. Any attribute missing from the element leaves the matching property
	 * of the field as it was.
	 */
	private static InputField transform(XMLEventReader reader, TelbetixForm form) {
		try {
			StartElement element = reader.peek().asStartElement();
			Optional<Attribute> io = Optional.ofNullable(element.getAttributeByName(new QName("IO")));
			Optional<Attribute> name = Optional.ofNullable(element.getAttributeByName(new QName("Nam")));
			Optional<Attribute> useAs = Optional.ofNullable(element.getAttributeByName(new QName("UseAs")));
			Optional<Attribute> obb = Optional.ofNullable(element.getAttributeByName(new QName("Obb")));
			Optional<Attribute> ctl = Optional.ofNullable(element.getAttributeByName(new QName("Ctl")));
			Optional<Attribute> autoEnter = Optional.ofNullable(element.getAttributeByName(new QName("AutoEnter")));
			Optional<Attribute> graphComp = Optional.ofNullable(element.getAttributeByName(new QName("Cmp")));
			Optional<Attribute> extension = Optional.ofNullable(element.getAttributeByName(new QName("Ext")));
			Optional<Attribute> dynSea = Optional.ofNullable(element.getAttributeByName(new QName("DynSea")));
			Optional<Attribute> tfk = Optional.ofNullable(element.getAttributeByName(new QName("TfK")));
			Optional<Attribute> pfk = Optional.ofNullable(element.getAttributeByName(new QName("PfK")));
			Optional<Attribute> nonEsi = Optional.ofNullable(element.getAttributeByName(new QName("nonEsi")));

			// A Fld with no Nam attribute is looked up with a null name.
			InputField i = form.getInputFieldByName(name.map(att -> att.getValue()).orElse(null));

			// When no field matches, null is returned and goes into the group's list;
			// getVisibleFields drops null entries, so it never reaches the layout.
			if (i != null) {
				io.ifPresent(att -> i.setIO(att.getValue()));
				useAs.ifPresent(att -> i.setUseAs(att.getValue()));
				obb.ifPresent(att -> i.setObb(att.getValue()));
				ctl.ifPresent(att -> i.setCtl(att.getValue()));
				autoEnter.ifPresent(att -> i.setAutoEnter(Boolean.valueOf(att.getValue())));
				graphComp.ifPresent(att -> i.setGraphComp(GraphComp.fromString(att.getValue())));
				extension.ifPresent(att -> i.setExtension(att.getValue()));
				dynSea.ifPresent(att -> i.setDynamicSearch(att.getValue()));
				tfk.ifPresent(att -> i.setTfk(att.getValue()));
				pfk.ifPresent(att -> i.setPfk(att.getValue()));
				nonEsi.ifPresent(att -> i.setNonEsi(att.getValue()));
			} else {
				LOGGER.warning(String.format("Field %s not found.", name));
			}

			return i;

		} catch (XMLStreamException e) {
			// Wraps the checked exception so the method can be used as a lambda body.
			throw new RuntimeException(e);
		}
	}

	private final TelbetixForm form;

	public InputFieldGroupFormTransformer(TelbetixForm form) {
		super();
		this.form = form;
	}

	@Override
	public InputFieldGroup apply(XMLEventReader reader) {
		
		// The title stays null, and the name and position are never set here.
		InputFieldGroup fieldGroup = new InputFieldGroup(null);
		
		// collects every "Fld" element as a field of the group
        try {
            // Fields are appended in document order, which is the order getVisibleFieldsReordered
            // later uses to fill the grid column by column.
            fieldGroup.getFields().addAll(
            	XMLToList.extractList(
            		t -> transform(t, form), 
            		"Fld", 
            		reader));
			return fieldGroup;
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
	}
	
	public TelbetixForm getForm() {
		return form;
	}
}
