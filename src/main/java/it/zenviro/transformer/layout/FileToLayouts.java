/*
 * Builds box layouts from an XML layout stream and fills their leaves, either with the visible
 * columns of a table or with fixed texts from a list of objects. transform parses the stream into
 * a single layout tree with a caller-supplied content transformer and closes the reader
 * afterwards. fillLayout and fillLayoutFromObjects then walk the leaves in order, pairing each
 * with the next column or object until one side runs out.
 */
package it.zenviro.transformer.layout;

import it.zenviro.loocup.connector.TelbeTixException;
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
     * Closes the reader even when parsing fails; a TelbeTixException is logged and rethrown, and a
     * close failure is only logged.
     */
    private static NodeLayout<LinkedList<BoxObject>> transform(XMLEventReader reader,
            Function<XMLEventReader, LinkedList<BoxObject>> contentTransformer) {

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
            } catch (XMLStreamException ex) {
                LOGGER.log(Level.SEVERE, ex.getMessage());
            }
        }

        return node;
    }

    public static List<NodeLayout<LinkedList<BoxObject>>> transform(InputStream is, TelbetixTable data, Function<XMLEventReader, LinkedList<BoxObject>> contentTransformer)
            throws XMLStreamException {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        // Do not resolve external entities from the layout file
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        Reader reader = new InputStreamReader(is);
        // The result holds exactly one layout; Arrays.asList gives a fixed-size list, so callers
        // cannot add or remove layouts.
        return Arrays.asList(transform(factory.createXMLEventReader(reader), contentTransformer));
    }

    public static List<NodeLayout<LinkedList<BoxObject>>> fillLayout(NodeLayout<LinkedList<BoxObject>> node, TelbetixTable data) {
        // With no table the layout is not touched and null, not a list, is returned.
        if (null == data) {
            return null;
        }

        // Leaves and visible columns advance together: an empty leaf gets a new BoxObject bound to
        // the column, a leaf whose first box has a null or whitespace-only name takes the column
        // code as name, and any other leaf just consumes the column. Example: leaves [empty,
        // named, blank] with columns A, B: A fills the first leaf, B is consumed by the second,
        // and the third stays as is because no columns remain.
        Iterator<Column> visible = data.getVisibleColumns().iterator();
        node.getLeaves().forEach(l -> {
            if (visible.hasNext()) {
                if (l.getContent() == null) { // Put the column
                    Column current = visible.next();
                    BoxObject obj = new BoxObject();
                    obj.setTable(data);
                    obj.setColumn(current);
                    obj.setName(current.getCode());
                    LinkedList<BoxObject> ll = new LinkedList<>();
                    ll.add(obj);
                    l.setContent(ll);
                } else {
                    if (l.getContent() != null && (l.getContent().get(0).getName() == null || l.getContent().get(0).getName().trim().isEmpty())) {
                        l.getContent().get(0).setName(visible.next().getCode());
                    } else {
                        visible.next();
                    }
                }
            }
        });

        // The same node, changed in place, is wrapped in a one-element list.
        return Arrays.asList(node);
    }

    public static void fillLayoutFromObjects(List<NodeLayout<LinkedList<BoxObject>>> l, List<TelbetixObject> objects) {
        l.forEach(layout -> {
            // The iterator is recreated per layout, so every layout receives the same objects
            // starting from the first; leaves beyond the number of objects keep their content,
            // earlier leaves have theirs replaced.
            Iterator<TelbetixObject> visible = objects.iterator();
            layout.getLeaves().forEach(n -> {
                if (visible.hasNext()) {
                    TelbetixObject so = visible.next();

                    BoxObject bo = new BoxObject();
                    // Each new box carries the object's Testo as its fixed value, with oggField
                    // set to two spaces.
                    bo.setOggField("  ");
                    bo.setFixedValue(so.getTesto());
                    LinkedList<BoxObject> ll = new LinkedList<>();
                    ll.add(bo);
                    n.setContent(ll);
                }
            });
        });
    }
}
