/*
 * Builds a NodeLayout tree from nested "Sez" tags read from an XML event stream.
 * XMLToTelbetixNestedNode.complete drives the inner NodeLayoutTransformer for each tag, which
 * creates a child under the current parent and reads its attributes. writeKeys then walks the
 * finished tree and gives each node the key of the scheda Section whose OID equals the node's id.
 * Callers use the two-argument transform, because the single-element one always throws.
 */
package com.telbetix.comp.scheda.dao;

import com.selranix.util.collections.Transformer;

import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToTelbetixNestedNode;

import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * A {@link Transformer} that transforms the XML layout of a scheda into a 
 * {@link NodeLayout}
 *
 */
public class XMLToLayout implements Transformer<StartElement, NodeLayout<Section>> {
	
	   /**
	    * Each start element becomes a new node appended to its parent's children, so siblings keep
	    * document order.
	    */
	   final class NodeLayoutTransformer implements NestedTagTransformer<Section, NodeLayout<Section>> {

		    @Override
		    public NodeLayout<Section> transform(StartElement toBeTransfomed, NodeLayout<Section> parent) {
		      NodeLayout<Section> nodeLayout = createLayoutNode(parent, toBeTransfomed);
		      
		      return nodeLayout;
		    }

		    private NodeLayout<Section> createLayoutNode(NodeLayout<Section> parent, StartElement startElement) {
		      NodeLayout<Section> node = new NodeLayout<>();
		      addParameters(parent, node, startElement);
		      parent.getChildren().add(node);
		      node.setParent(parent);
		      return node;
		    }

		    private void addParameters(NodeLayout<Section> parent, NodeLayout<Section> node, XMLEvent event) {
		      StartElement startElement = (StartElement) event;
		      Iterator<Attribute> iterator = startElement.getAttributes();
		      while(iterator.hasNext()) {
		        Attribute attribute = iterator.next();
		        QName name = attribute.getName();
		        String value = attribute.getValue();
		        // Example: Sez Top="30%" sets the parent to vertical (horizontal false) and the
		        // node's dim to "30%". Left or Right sets the parent to horizontal instead. If
		        // siblings mix these, the last one processed decides the parent's orientation.
		        // Attributes not named here are ignored.
		        if(name.equals(new QName(TOP_ATTR_NAME)) || name.equals(new QName(BOTTOM_ATTR_NAME)) ) {
		        	parent.setHorizontal(false);
		        	node.setDim(value);
		        }else if(name.equals(new QName(LEFT_ATTR_NAME)) || name.equals(new QName(RIGHT_ATTR_NAME)) ) {
		        	parent.setHorizontal(true);
		        	node.setDim(value);
		        }else if(name.equals(new QName(NAME_ATTR_NAME))) {
		        	node.setId(value);
		        }else if(name.equals(new QName(STYLE_ATTR_NAME))) {
		        	node.getAttributes().put(STYLE_ATTR_NAME, value);
		        }
		      }
		    }
		  }
	
	/**
	 * The inner transformer keeps no state of its own, so one instance serves every call.
	 */
	private final NodeLayoutTransformer transformer = new NodeLayoutTransformer();
	
	private static final String TOP_ATTR_NAME = "Top";
	private static final String BOTTOM_ATTR_NAME = "Bottom";
	private static final String LEFT_ATTR_NAME = "Left";
	private static final String RIGHT_ATTR_NAME = "Right";
	private static final String SEZ_TAG_NAME = "Sez";
	private static final String NAME_ATTR_NAME = "Name";
	private static final String STYLE_ATTR_NAME = "Style";

	/**
	 * A layout cannot be built from a single element,
	 * therefore the use of this method throws an {@link UnsupportedOperationException}
	 */
	@Override
	public NodeLayout<Section> transform(StartElement toBeTransfomed) {
		throw new UnsupportedOperationException("Not supported yet."); 
	}

	/**
	 * Reads the nested section tags from the reader into a {@link NodeLayout} tree
	 * and assigns to each node the key of the matching section of the scheda.
	 * 
	 * @param c
	 * @param reader
	 * @return
	 * @throws XMLStreamException
	 */
	public NodeLayout<Section> transform(Scheda c, XMLEventReader reader) throws XMLStreamException {
		// This root receives the top-level Sez nodes as its children.
		NodeLayout<Section> layout = new NodeLayout<>();
		XMLToTelbetixNestedNode.complete(reader, null, transformer , layout, SEZ_TAG_NAME);
		writeKeys(c, layout);
		return layout;
	}
	
	/**
	 * A node with no matching section keeps its key unset. If several sections share an OID,
	 * findAny may pick any of them. Recursion goes as deep as the tag nesting.
	 */
	private void writeKeys(Scheda s, NodeLayout<Section> layout) {
		s.descendantsStream()
			.filter(c -> c instanceof Section)
			.map(c -> (Section) c)
			.filter(c -> c.getOID().equals(layout.getId()))
			.findAny()
			.ifPresent(c -> layout.setKey(c.getKey()));
		
		layout.getChildren()
			.stream()
			.forEach(l -> writeKeys(s, l));
	}

}
