/*
 * Builds one layout tree from an XML stream and then fills the tree's leaves, either with the
 * visible columns of a table or with a list of objects. The public transform wraps the stream in a
 * StAX event reader and hands it to the private overload, which runs XMLToLayout with the given
 * content transformer and then closes the reader. fillLayout and fillLayoutFromObjects both walk
 * the leaves in depth-first order and pair each leaf with the next item from an iterator.
 */
package it.zenviro.transformer.layout;

import com.telbetix.telbetix.connector.TelbeTixException;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.function.Function;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class FileToLayouts {
  private static final Logger LOGGER = Logger.getLogger(FUNToLayouts.class.getName());

  /**
   * The reader is closed in the finally block even when parsing throws; a failure while closing is
   * only logged, so the parsed node is still returned.
   */
  private static NodeLayout<LinkedList<BoxObject>> transform(XMLEventReader reader, Function<XMLEventReader, LinkedList<BoxObject>> contentTransformer) {
    NodeLayout<LinkedList<BoxObject>> node = null;

    try {
      XMLToLayout<LinkedList<BoxObject>> toLayout = new XMLToLayout<>();
      toLayout.setContentTransformer(contentTransformer);
      node = toLayout.apply(reader);
    } catch (TelbeTixException ex) {
      LOGGER.log(Level.SEVERE, null, ex);
      throw ex;
    } finally {
      try {
        if (null != reader) {
          reader.close();
        }
      } catch (XMLStreamException exception) {
        LOGGER.log(Level.SEVERE, exception.getMessage());
      }
    }
    return node;
  }

  /**
   * From inputStream creates one or more <code>NodeLayout</code>.
   *
   * @throws javax.xml.stream.XMLStreamException
   */
  public static List<NodeLayout<LinkedList<BoxObject>>> transform(InputStream inputStream, TelbetixTable data, Function<XMLEventReader, LinkedList<BoxObject>> contentTransformer) throws XMLStreamException {
    XMLInputFactory factory = XMLInputFactory.newInstance();
    Reader reader = new InputStreamReader(inputStream);

    // The result is a fixed-size list holding exactly one tree.
    return Arrays.asList(transform(factory.createXMLEventReader(reader), contentTransformer));
  }

  /**
   * Fill the fields in the layout with the data contained in <code>TelbetixTable</code>
   */
  public static List<NodeLayout<LinkedList<BoxObject>>> fillLayout(NodeLayout<LinkedList<BoxObject>> node, TelbetixTable data) {
    // A null table gives null, not an empty list, and leaves the node untouched.
    if (null == data) {
      return null;
    }
    // One iterator is shared by all leaves, so the columns are used up in leaf order; once they
    // run out, the remaining leaves are left as they are.
    Iterator<Column> visible = data.getVisibleColumns().iterator();
    node.getLeaves().forEach(leaf -> {
      if (visible.hasNext()) {
        if (leaf.getContent() == null) {
          Column current = visible.next();
          BoxObject obj = new BoxObject(data);
          obj.setColumn(current);

          LinkedList<BoxObject> ll = new LinkedList<>();
          ll.add(obj);

          leaf.setContent(ll);
        } else if (leaf.getContent() != null && leaf.getContent().get(0).getColumn() == null && !leaf.getContent().get(0).hasFixedValue()) {
          leaf.getContent().get(0).setColumn(visible.next());
        } else {
          visible.next();
        }

      }
    });
    return Arrays.asList(node);
  }

  public static void fillLayoutFromObjects(List<NodeLayout<LinkedList<BoxObject>>> layouts, List<TelbetixObject> objects) {
    layouts.forEach(layout -> {
      // The iterator restarts for each layout, so every layout receives the same objects starting
      // from the first one.
      Iterator<TelbetixObject> visible = objects.iterator();
      layout.getLeaves().forEach(leaf -> {
        if (visible.hasNext()) {
          TelbetixObject so = visible.next();
          // Existing leaf content is replaced whatever it was; the box has no table and shows the
          // object's text and exec as fixed values.
          BoxObject bo = new BoxObject(null);
          bo.setOggField("  ");
          bo.setFixedValue(so.getTesto());
          bo.setFixedExec(so.getExec());

          LinkedList<BoxObject> ll = new LinkedList<>();
          ll.add(bo);
          
          leaf.setContent(ll);
        } 
      });
    });
  }

}
