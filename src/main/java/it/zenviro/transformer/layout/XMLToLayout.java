/*
 * Parses an XML layout section into a NodeLayout tree. apply first scans forward to the first
 * Layout or Sez start tag and creates the root node. It then passes the reader, the root, the Sez
 * tag name and an anonymous NestedTagTransformer to XMLToNestedNode.complete. That transformer
 * creates each child node from a start element, copies the element's attributes onto it, sets the
 * parent's orientation and links child and parent both ways. The content transformer is stored on
 * the anonymous transformer, where the nesting code reads it through getContentTransformer, so it
 * has to be set before apply is called.
 */
package it.zenviro.transformer.layout;

import static it.zenviro.transformer.layout.NodeLayout.*;

import it.zenviro.transformer.util.NestedTagTransformer;
import it.zenviro.transformer.util.XMLToNestedNode;

import java.io.Serializable;
import java.util.Iterator;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * This class moves the reading pointer to the <code>Layout</code> or <code>Sez</code> tag and maps the following
 * elements into a tree of <code>NodeLayout</code>.
 *
 * @param <T> Type of content, typically BoxObject, configured to be processed when visiting the leaves.
 */
public class XMLToLayout<T extends Serializable> implements Function<XMLEventReader, NodeLayout<T>> {
  // ---------------------------------------------------------------------------------------------------------------
  // Constants
  // ---------------------------------------------------------------------------------------------------------------
  private static final Logger LOGGER = Logger.getLogger(XMLToLayout.class.getName());
  private static final String SEZ_TAG_NAME = "Sez";
  private static final String LAYOUT_TAG_NAME = "Layout";

  /**
   * The matching start tag is only peeked, never consumed, so the reader is still on it when the
   * nesting code takes over; every event before it is consumed. If neither tag appears, an empty
   * root is returned with the reader exhausted.
   */
  private static <T extends Serializable> NodeLayout<T> createNodeLayout(XMLEventReader reader) throws XMLStreamException {
    XMLEvent event;
    StartElement startElement;
    NodeLayout<T> layout = new NodeLayout<>();
    while (reader.hasNext()) {
      event = reader.peek();
      if (event.isStartElement()) {
        startElement = event.asStartElement();
        final String tagName = startElement.getName().getLocalPart();
        if (LAYOUT_TAG_NAME.equals(tagName)) {
          startElement.getAttributes().forEachRemaining(v -> {
            Attribute attribute = v;
            // Here the key is the QName's string form, which carries a {namespace} prefix when the
            // attribute has one, whereas child nodes use the local part only.
            layout.getAttributes().put(attribute.getName().toString(), attribute.getValue());
          });

          return layout;
        } else if (SEZ_TAG_NAME.equals(tagName)) {
          // A Sez root gets no attributes copied from its tag.
          return layout;
        }
      }
      reader.nextEvent();
    }

    return layout;
  }
  // ---------------------------------------------------------------------------------------------------------------
  // Members
  // ---------------------------------------------------------------------------------------------------------------
  private final NestedTagTransformer<T, NodeLayout<T>> transformer = new NestedTagTransformer<>() {
    private Function<XMLEventReader, T> contentTransformer;

    // ---------------------------------------------------------------------------------------------------------------
    // Private Methods
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * Add Parameters to node
     */
    private void addParameters(NodeLayout<?> parent, NodeLayout<?> node, XMLEvent event) {
      // The cast holds because createNode passes a StartElement.
      final Iterator<Attribute> iterator = ((StartElement) event).getAttributes();

      while (iterator.hasNext()) {
        Attribute attribute = iterator.next();
        String localPart = attribute.getName().getLocalPart();
        String value = attribute.getValue();

        switch (localPart) {
          // Left or Right makes the parent split horizontally and Top or Bottom vertically, so
          // each child overwrites the parent's flag and the last child read decides it; a child
          // with Left="30%" sets the parent horizontal and its own dim to "30%".
          case LEFT_ATTR_NAME:
          case RIGHT_ATTR_NAME:
            parent.setHorizontal(true);
            node.setDim(value);
            break;
          case TOP_ATTR_NAME:
          case BOTTOM_ATTR_NAME:
            parent.setHorizontal(false);
            node.setDim(value);
            break;
          // Name and Nam are stored under both keys and also become the id, so lookups by either
          // name find the same value.
          case NAME_ATTR_NAME:
          case NAM_ATTR_NAME:
            node.setId(value);
            node.getAttributes().put(NAME_ATTR_NAME, value);
            node.getAttributes().put(NAM_ATTR_NAME, value);
            break;
          case TITLE_ATTR_NAME:
            node.getAttributes().put(TITLE_ATTR_NAME, value);
            break;
          case STY_ATTR_NAME:
            node.getAttributes().put(STY_ATTR_NAME, value);
            break;
          case STYLE_ATTR_NAME:
            node.getAttributes().put(STYLE_ATTR_NAME, value);
            break;
          case TYPE_ATTR_NAME:
            node.getAttributes().put(TYPE_ATTR_NAME, value);
            break;
          case VAL_ATTR_NAME:
            node.getAttributes().put(VAL_ATTR_NAME, value);
            break;
          case TXT_ATTR_NAME:
            node.getAttributes().put(TXT_ATTR_NAME, value);
            break;
          case CLASS_ATTR_NAME:
            node.getAttributes().put(CLASS_ATTR_NAME, value);
            break;
          case COLUMNS_ATTR_NAME:
            // A non-numeric value only prints a stack trace, and columns keeps its previous value,
            // which is 0 for a new node.
            try {
              node.setColumns(Integer.parseInt(value));
            } catch (NumberFormatException e) {
              e.printStackTrace();
            }
            break;
          case LABEL_POSITION_ATTR_NAME:
            node.getAttributes().put(LABEL_POSITION_ATTR_NAME, value);
            break;
          case PADDING_ATTR_NAME:
            node.getAttributes().put(PADDING_ATTR_NAME, value);
            break;
          case COLLAPSIBLE_ATTR_NAME:
            node.getAttributes().put(COLLAPSIBLE_ATTR_NAME, value);
            break;
          case BORDER_POSITION:
            node.getAttributes().put(BORDER_POSITION, value);
            break;
          // Unrecognised attributes are logged at FINE and not stored on the node.
          default:
            LOGGER.log(Level.FINE, "Attribute {0} not managed", localPart);
            break;
        }
      }
    }

    /**
     * Add the child to the NodeLayout Object
     */
    private NodeLayout<T> createNode(NodeLayout<T> parent, StartElement startElement) {
      final NodeLayout<T> node = new NodeLayout<>();
      // Attributes are read before linking because they can change the parent's orientation as
      // well as the new node.
      addParameters(parent, node, startElement);
      parent.getChildren().add(node);
      node.setParent(parent);
      return node;
    }

    @Override
    public Function<XMLEventReader, T> getContentTransformer() {
      return this.contentTransformer;
    }

    @Override
    public void setContentTransformer(Function<XMLEventReader, T> contentTransformer) {
      this.contentTransformer = contentTransformer;
    }

    @Override
    public NodeLayout<T> transform(StartElement startElement, NodeLayout<T> parent) {
      NodeLayout<T> nodeLayout = null;
      nodeLayout = createNode(parent, startElement);
      return nodeLayout;
    }
  };

  // ---------------------------------------------------------------------------------------------------------------
  // Public Methods
  // ---------------------------------------------------------------------------------------------------------------
  @Override
  public final NodeLayout<T> apply(final XMLEventReader reader) {
    // An XMLStreamException is rethrown wrapped in an unchecked RuntimeException, so callers
    // cannot catch it as an XMLStreamException.
    NodeLayout<T> layout = null;

    try {
      layout = createNodeLayout(reader);
      XMLToNestedNode.complete(reader, this.getTransformer(), layout, SEZ_TAG_NAME);
    } catch (XMLStreamException e) {
      throw new RuntimeException(e);
    }
    return layout;
  }

  public Function<XMLEventReader, T> getContentTransformer() {
    return this.transformer.getContentTransformer();
  }

  NestedTagTransformer<T, NodeLayout<T>> getTransformer() {
    return this.transformer;
  }

  /**
   * This delegates to the anonymous transformer, so the setting applies to every later apply call
   * on this instance.
   */
  public void setContentTransformer(Function<XMLEventReader, T> transformer) {
    this.transformer.setContentTransformer(transformer);
  }

}
