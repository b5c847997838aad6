/*
 * Builds a tree of NodeLayout nodes from a StAX event stream. createNodeLayout moves the reader to
 * the first Layout or Sez start element and fills the root's attributes from Layout. transform
 * then hands the reader, the root and the Sez tag name to XMLToTelbetixNestedNode.complete
 * together with TRANSFORMER. Each TRANSFORMER.transform call creates one child under the given
 * parent and copies that element's recognised attributes onto it, so a parent's orientation comes
 * from where its children are placed.
 */
package com.telbetix.comp.scheda.dao;

import it.zenviro.comp.scheda.layout.NodeLayout;
import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToTelbetixNestedNode;

import java.io.Serializable;
import java.util.Iterator;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class XMLToLayout{
    private static final String TOP_ATTR_NAME = "Top";
    private static final String BOTTOM_ATTR_NAME = "Bottom";
    private static final String LEFT_ATTR_NAME = "Left";
    private static final String RIGHT_ATTR_NAME = "Right";
    private static final String SEZ_TAG_NAME = "Sez";
    private static final String LAYOUT_TAG_NAME = "Layout";
    private static final String NAME_ATTR_NAME = "Name";
    private static final String TYPE_ATTR_NAME = "Type";
    private static final String VAL_ATTR_NAME = "Val";
    private static final String STYLE_ATTR_NAME = "Style";
	
    /**
     * Static and shared by every transform call; it keeps no state of its own, and each call only
     * touches the parent it receives and the node it creates.
     */
    private static final NestedTagTransformer<NodeLayout<?>> TRANSFORMER = new NestedTagTransformer<NodeLayout<?>>() {

		private void addParameters( NodeLayout<?> parent, NodeLayout<?> node, XMLEvent event ) {
	    	Iterator<Attribute> it = event.asStartElement().getAttributes();
	    	
	    	while ( it.hasNext() ) {
	    		Attribute att = it.next();
	    		QName name = att.getName();
	    		
	    		String value = att.getValue();
	    		
	    		// Top or Bottom stacks the parent's children vertically, and Left or Right sets
	    		// them side by side. Either way the attribute value becomes this node's dim.
	    		// Because setHorizontal asserts a consistent orientation, a Top child followed by
	    		// a Left sibling fails when assertions are enabled. If one element has several
	    		// positional attributes, the last one read sets dim.
	    		if ( name.equals ( new QName ( TOP_ATTR_NAME ) ) || name.equals ( new QName ( BOTTOM_ATTR_NAME ) ) ) {
	    			parent.setHorizontal ( false );
	    			
	    			node.setDim ( value );
	    		} else if ( name.equals ( new QName ( LEFT_ATTR_NAME ) ) || name.equals ( new QName ( RIGHT_ATTR_NAME ) ) ) {
	    			parent.setHorizontal ( true );
	    			
	    			node.setDim ( value );
	    		} else {
	    			// Name becomes the id, and Style, Type and Val are stored under those same
	    			// keys; every other attribute on a child element is dropped.
	    			if ( name.equals ( new QName ( NAME_ATTR_NAME ) ) ) {
	    				node.setId ( value );
	    			} else if ( name.equals ( new QName ( STYLE_ATTR_NAME ) ) ) {
	    				node.getAttributes().put ( STYLE_ATTR_NAME, value );
	    			} else if ( name.equals ( new QName ( TYPE_ATTR_NAME ) ) ) {
	    				node.getAttributes().put ( TYPE_ATTR_NAME, value );
	    			} else if ( name.equals ( new QName ( VAL_ATTR_NAME ) ) ) {
	    				node.getAttributes().put ( VAL_ATTR_NAME, value );
	    			}
	    		}
	    	}
	    }
	    
	    @SuppressWarnings("unchecked")
		private <T extends Serializable> NodeLayout<T> createNode( NodeLayout<T> parent, StartElement startElement ) {
    		NodeLayout<T> node = new NodeLayout<T>();
	    	
	    	addParameters( parent, node, startElement );
	    	
	    	// Links both ways before returning, so the new node is reachable from the parent's
	    	// children and can walk back up through getParent.
	    	parent.getChildren().add ( node );
	    	
	    	node.setParent ( parent );
	    	
	    	return node;
	    }

		@Override
	    public NodeLayout<?> transform ( StartElement startElement, NodeLayout<?> parent ) {
	    	NodeLayout<?> nodeLayout = createNode ( parent, startElement );
	    	
			return nodeLayout;
	    }
	};
	
	/**
	 * The root keeps whatever attributes the Layout element had; if the stream has no Layout
	 * element, the root's attribute map stays empty.
	 */
	public static <T extends Serializable> NodeLayout<T> transform ( XMLEventReader reader ) throws XMLStreamException {
		NodeLayout<T> layout = createNodeLayout(reader);
		
		XMLToTelbetixNestedNode.complete( reader, null, TRANSFORMER, layout, SEZ_TAG_NAME, null );
		
		return layout;
	}
	
	private static <T extends Serializable> NodeLayout<T> createNodeLayout(XMLEventReader reader) throws XMLStreamException {
		NodeLayout<T> layout = new NodeLayout<T>();
		
		// peek is used so a Sez start element is left unread for complete to process, while a
		// Layout start element is consumed here. If neither element appears, every event is
		// consumed and an empty root is returned.
		while ( reader.hasNext() ) {
			XMLEvent event = reader.peek();
			
			if ( event.isStartElement() && LAYOUT_TAG_NAME.equals( event.asStartElement().getName().getLocalPart() ) ){
				StartElement startElement = (StartElement) reader.nextEvent();

				Iterator<Attribute> it = startElement.getAttributes();

				while ( it.hasNext() ) {
					Attribute att = it.next();
					// Keys come from QName.toString, so a plain attribute keeps its local name and
					// a namespaced one is keyed as {uri}local. Unlike child elements, the root
					// keeps all of its attributes.
					layout.getAttributes().put( att.getName().toString(), att.getValue() );
				}
				
				break;
			}
			else if ( event.isStartElement() && SEZ_TAG_NAME.equals( event.asStartElement().getName().getLocalPart() ) ){
				break;
			}
			else{
				reader.nextEvent();
			}
		}
		
		return layout;
	}
}
