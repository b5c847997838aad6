/*
 * Specializes FUNToLayouts for input panels: both constructors install toGroup as the content
 * transformer, and newLayout supplies LayoutInputPanel instances. toGroup turns the part of the
 * answer it is given into one group, collecting the Fld elements through XMLToList. For each Fld,
 * toField builds one InputFieldPlaceHolder from its attributes; an attribute that is absent leaves
 * its setter uncalled, so the placeholder keeps its default there. The transform override only
 * narrows the return type.
 */
package it.zenviro.transformer.layout;

import com.telbetix.telbetix.connector.Connection;

import it.zenviro.transformer.smeupobj.input.GraphComp;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.util.XMLToList;

import java.util.Optional;
import java.util.function.Consumer;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;

/**
 * Reads the layout of an input panel: each leaf Sez holds the fields it shows,
 * <code>&lt;Fld Nam="F1" Txt="..." IO="B" UseAs="..." Obb="..." Ctl="..." AutoEnter="true" Cmp="..."
 * Ext="..." DynSea="..." TfK="..." PfK="..." SfK="..." nonEsi="..." FldSty="..." LblSty="..."
 * Row="1" Col="1"/&gt;</code>. The fields carry only what the layout says;
 * LayoutHelper merges them into the fields of the form.
 */
public class FUNToInputPanelLayouts extends FUNToLayouts<InputFieldGroup> {

	/**
	 * Local name of the elements that XMLToList collects as fields.
	 */
	private static final String FLD_TAG_NAME = "Fld";

	public FUNToInputPanelLayouts() {
		// The content transformer has to be set before transform runs, which is why each
		// constructor sets it.
		setContentTransformer(FUNToInputPanelLayouts::toGroup);
	}

	public FUNToInputPanelLayouts(Connection connection) {
		super(connection);
		setContentTransformer(FUNToInputPanelLayouts::toGroup);
	}

	@Override
	protected Layout<InputFieldGroup> newLayout() {
		return new LayoutInputPanel();
	}

	@Override
	public LayoutInputPanel transform(String funAsString) {
		return (LayoutInputPanel) super.transform(funAsString);
	}

	private static InputFieldGroup toGroup(XMLEventReader reader) {
		InputFieldGroup group = new InputFieldGroup(null);
		try {
			group.getFields().addAll(XMLToList.extractList(FUNToInputPanelLayouts::toField, FLD_TAG_NAME, reader));
		} catch (XMLStreamException e) {
			// A stream error leaves as an unchecked RuntimeException with the original as its
			// cause.
			throw new RuntimeException(e);
		}
		return group;
	}

	private static InputField toField(XMLEventReader reader) {
		StartElement element;
		try {
			// peek reads the Fld start element without consuming it.
			element = reader.peek().asStartElement();
		} catch (XMLStreamException e) {
			throw new RuntimeException(e);
		}
		// For example <Fld Nam="F1" Row="2" AutoEnter="yes"/> sets name F1, row "2" as text, and
		// autoEnter false, since Boolean.valueOf is true only for "true" in any case.
		InputFieldPlaceHolder f = new InputFieldPlaceHolder();
		set(element, "Nam", f::setName);
		set(element, "Txt", f::setFieldText);
		set(element, "IO", f::setIO);
		set(element, "UseAs", f::setUseAs);
		set(element, "Obb", f::setObb);
		set(element, "Ctl", f::setCtl);
		set(element, "AutoEnter", v -> f.setAutoEnter(Boolean.valueOf(v)));
		set(element, "Cmp", v -> f.setGraphComp(GraphComp.fromString(v)));
		set(element, "Ext", f::setExtension);
		set(element, "DynSea", f::setDynamicSearch);
		set(element, "TfK", f::setTfk);
		set(element, "PfK", f::setPfk);
		set(element, "SfK", f::setSfk);
		set(element, "nonEsi", f::setNonEsi);
		set(element, "FldSty", f::setFieldStyle);
		set(element, "LblSty", f::setLabelStyle);
		set(element, "Row", f::setRow);
		set(element, "Col", f::setCol);
		return f;
	}

	private static void set(StartElement element, String name, Consumer<String> setter) {
		// Names are matched with no namespace; an absent attribute gives an empty Optional and
		// skips the setter, while an empty value "" still calls it.
		Optional.ofNullable(element.getAttributeByName(new QName(name))).map(Attribute::getValue).ifPresent(setter);
	}
}
