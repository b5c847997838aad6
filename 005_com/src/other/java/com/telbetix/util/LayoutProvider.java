/*
 * Produces the node layouts a component is drawn with. getLayout reads an XML layout from the
 * classpath and falls back to PS01. The loadLayout pair runs a FUN built from the box's Layout
 * attribute over a connection. adjustLayouts then gives each empty leaf a BoxObject bound to a
 * visible column of the box's table, and the result is stored on the box.
 */
package com.telbetix.util;

import com.telbetix.annotation.ExternalResources;
import com.telbetix.annotation.RootConfigPath;
import com.telbetix.data.TelbeTixConnectionFactory;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.box.BoxObjectTransformer;
import it.zenviro.transformer.layout.FUNToLayouts;
import it.zenviro.transformer.layout.FileToLayouts;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.dao.impl.conf.FUNProvider;

import java.io.InputStream;
import java.text.MessageFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.inject.Instance;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;

public class LayoutProvider {
    
    /**
     * Fallback layout name that getLayout uses when the requested layout yields null.
     */
    private static final String DEFAULT_LAYOUT = "PS01";
    
    /**
     * Classpath folder of the standard layouts; a name N resolves to /layouts/N.xml.
     */
    private static final String STANDARD_LAYOUT_LOCATION = "/layouts/";
    
    /**
     * Attribute that names the layout a box wants; it is read from the box and checked in the
     * setup.
     */
    private static final String LAYOUT = "Layout";
    
    private static final Logger LOGGER = Logger.getLogger(LayoutProvider.class.getName());
    
    @Inject @ExternalResources
    private Instance<Map<String, String>> externalResourcesInstance;
    
    Instance<Map<String, String>> getExternalResourcesInstance() {
        return this.externalResourcesInstance;
    }
    
    @Inject
    private TelbeTixConnectionFactory connectionFactory;
   
    @Inject
    private FUNProvider fp;
   
    @Inject @RootConfigPath
    private Instance<String> rootConfigPathInstance;
    
    /**
     * Only the text before the first '|' is used, so "PS02|x" loads /layouts/PS02.xml. If that
     * gives null the PS01 layout is tried, and null is returned when both fail.
     */
    public List<NodeLayout<LinkedList<BoxObject>>> getLayout(String name, Matrix matrix){
        String formattedName = name!=null?name.split("\\|")[0]:null;
        List<NodeLayout<LinkedList<BoxObject>>> layouts = null;
        // ** Standard layouts lookup
        layouts = getStandardLayout(formattedName, matrix);
        if (layouts==null){
            layouts = getStandardLayout(DEFAULT_LAYOUT, matrix);
        }
        return layouts;
    }

    Instance<String> getRootConfigPathInstance() {
        return this.rootConfigPathInstance;
    }
    
    /**
     * Any failure while opening or transforming the resource is printed and turned into null,
     * which getLayout treats as a miss. A null name returns null at once.
     */
    private List<NodeLayout<LinkedList<BoxObject>>> getStandardLayout(String name, Matrix matrix){
        if (name != null){
            try (InputStream is = this.getClass().getResourceAsStream(STANDARD_LAYOUT_LOCATION + name + ".xml")){
                return FileToLayouts.transform(is, matrix.getData());
            }catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    void setExternalResourcesInstance(Instance<Map<String, String>> externalResourcesInstance) {
        this.externalResourcesInstance = externalResourcesInstance;
    }

    void setRootConfigPathInstance(Instance<String> rootConfigPathInstance) {
        this.rootConfigPathInstance = rootConfigPathInstance;
    }

    /**
     * The "layout_handler" FUN pattern gets the layout name as argument {0} and is run on the
     * given connection, with a transformer over the box's data. This method does not close the
     * connection.
     */
    public void loadLayout(Connection connection, Box box) {
        String layoutName = box.getResolvedAttributeValue(ComponentType.BOX, LAYOUT);
        String fun = MessageFormat.format(getFp().getFUN("layout_handler"), layoutName);
        List<NodeLayout<LinkedList<BoxObject>>> l = null;
        try {
            FUNToLayouts<LinkedList<BoxObject>> fl = new FUNToLayouts<>();
                fl.setConnection(connection);
                fl.setContentTransformer(new BoxObjectTransformer(box.getData()));
                l = fl.transform(fun);
                box.setExtendedDebug(fl.getDebugInfo());
        } catch (FactoryConfigurationError ex) {
            LOGGER.severe(ex.getMessage());
        }
        adjustLayouts(l, box.getData());
        box.setLayouts(l);
    }

    /**
     * Runs only when the setup defines the Layout attribute for BOX. The FUN is built here as well
     * so a connection can be obtained for it, and that connection is closed in finally once
     * obtained, whether loading succeeds or throws.
     */
    public void loadLayout(Box box, Setup setup) {
        if (setup != null && setup.existsAttribute(SetupKey.BOX, LAYOUT)){
            Connection conn = null;           
            try{
                String layoutName = box.getResolvedAttributeValue(ComponentType.BOX, LAYOUT);
                String fun = MessageFormat.format(getFp().getFUN("layout_handler"), layoutName);
                conn = getConnectionFactory().getConnection(fun);
                loadLayout(conn, box);
            } catch (ConversionException ce) {
                LOGGER.log(Level.SEVERE, ce.getMessage());
            } finally {
                if (null != conn) {
                    conn.close();
                }
            }
        }
    }

    /**
     * leafIdx counts the leaves of each layout in order. An empty leaf gets one BoxObject over the
     * table, set to the visible column at leafIdx, so the third leaf takes visible column 2.
     * Filled leaves still advance leafIdx, and a null table changes nothing.
     */
    private static void adjustLayouts(List<NodeLayout<LinkedList<BoxObject>>> layouts, TelbetixTable table) {
        if (table != null) {
            for (NodeLayout<LinkedList<BoxObject>> layout : layouts) {
                int leafIdx = 0;
                for (NodeLayout<LinkedList<BoxObject>> leaf : layout.getLeaves()) {
                    if (leaf.getContent() == null) {
                        String name;
                        try {
                            name = table.getVisibleColumnName(leafIdx);
                        } catch(RuntimeException e) {
                            LOGGER.warning(e.getMessage());
                            continue;
                        }
                        LinkedList<BoxObject> lb = new LinkedList<>();
                        lb.add(new BoxObject(table));
                        lb.get(0).setColumnName(name);
                        leaf.setContent(lb);
                    }
                    leafIdx++;
                }
            }
        }
    }

    private TelbeTixConnectionFactory getConnectionFactory() {
        return connectionFactory;
    }

    private void setConnectionFactory(TelbeTixConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    private FUNProvider getFp() {
        return fp;
    }

    private void setFp(FUNProvider fp) {
        this.fp = fp;
    }
    
}
