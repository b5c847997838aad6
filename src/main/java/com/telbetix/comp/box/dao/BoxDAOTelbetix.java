package com.telbetix.comp.box.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.scheda.dao.FUNToScheda;
import com.telbetix.comp.scheda.dao.XMLToLayout;
import com.telbetix.comp.webup.dao.FunUtilityDAO;
import com.telbetix.data.DataUpdate;
import com.telbetix.util.LayoutProvider;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.layout.Layout;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.loocup.connector.reader.TelbetixEventReader;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.io.StringReader;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;
import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLStreamException;

/**
 * DAO Box TELBETIX version.
 */
@Dependent
@Default
@Component(ComponentType.BOX)
public class BoxDAOTelbetix extends AbstractComponentDAO<Box> implements BoxDAO {

    private static final Logger LOGGER = Logger.getLogger(BoxDAOTelbetix.class.getName());

    private static final long serialVersionUID = 1L;

    @Inject
    private Event<MessageEvent> messageEvent;
    
    @Inject
    private FunUtilityDAO fu;

    @Inject
    private LayoutProvider layoutProvider;
    

    /**
     * Load box.
     *
     * @param box the box
     */
    private void loadBox(Box box) {
        // The FUN is resolved first, so variables in it are replaced before the table is
        // requested.
        String fun = resolveExpression(box, box.getFun());
        // This may be null when the conversion fails, and the calls below on table would then
        // throw.
        TelbetixTable table = loadTelbetixTable(fun);
        loadBoxData(box, table);
    }

    /**
     * Fill the box with a table already loaded: title, data, setup, popup, variables and
     * messages.
     *
     * @param box   the box
     * @param table the table
     */
    public void loadBoxData(Box box, TelbetixTable table) {
        box.setTitle(resolveExpression(box, box.getOTitle())); 
        box.setData(new UITelbetixTable(table));
        // The setup is applied before the popup and the assignments; applySetup may also load a
        // layout.
        applySetup(box, table.getSetup());
        // the boxes of the rows: inline layout, named layout or the automatic one
        layoutProvider.loadBoxLayout(box, table.getSetup());
        ComponentDAO.applyUIPopup(box, table.getUIPopup());
        if (table.getVariables() != null) {
            executeAssignments(box, table.getVariables());
        }
        
	    // Unlike sendMessages, the original message objects are fired unchanged here.
	    List<TelbeTixMessage> sml = table.getMessages();
		if(sml != null && sml.size() > 0) {
			for (TelbeTixMessage s : sml) {
			MessageEvent me = new MessageEvent();
			me.setTelbetixMessage(s);
			messageEvent.fire(me);
			}
		}
		

	
    }

    @Override
    public void applySetup(Box box, Setup setup) {
        // A non-empty incoming setup with box attributes either merges into the box's existing
        // attributes, with incoming keys winning, or replaces the setup.
        if(setup != null && !setup.isEmpty() && setup.getAttributes(ComponentType.BOX.getSetupKey()) != null) {
             if (box.getSetup() !=null && box.getSetup().getAttributes(ComponentType.BOX.getSetupKey())!= null) {
                 // Merge setup information for removing ambiguousness 
                 box.getSetup().getAttributes(ComponentType.BOX.getSetupKey()).putAll(setup.getAttributes(ComponentType.BOX.getSetupKey()));
             } else {
                 // Set the setup
                 box.setSetup(setup);
             }
         }
        
        // Load layout (if any)
        if(box.getSetup()!= null) {
            // This assumes any existing setup has box attributes; a setup without them makes this
            // line throw. A missing "Layout" key passes null to loadLayout.
            String layoutName = box.getSetup().getAttributes(ComponentType.BOX.getSetupKey()).get("Layout");
            Layout layout = loadLayout(layoutName);
            box.setLayout(layout);
            
        } 
    }
    
    
    /**
     * Load telbetix table.
     *
     * @param fun the fun
     * @return the telbetix table
     */
    private TelbetixTable loadTelbetixTable(String fun) {
		TelbetixTable table = null;
		try {
			table = getTelbetixServiceGateway().get(TelbetixTable.class, fun);
		} catch (ConversionException ce) {
			// A conversion error is only logged, so the caller gets null.
			LOGGER.log(Level.SEVERE, ce.getMessage());
		}
		return table;
	}

    /**
     * Reload the box.
     * 
     * @param box the box
     */
    @Override
    public void reload(Box box) {
        loadBox(box);
        // Reload itself fires the view update, so update() fires it a second time.
        getViewUpdateEvent().fire(box);
        
    }

    /**
     * Reload a box when a data update is observed
     *
     * @param box the box
     */
    @Override
    public void update(@Observes @DataUpdate @Component(ComponentType.BOX) Box box) {
        // reset contents
        reload(box);

        // Update view

        getViewUpdateEvent().fire(box);

    }

    /**
     * Loads the box again and keeps only the rows where some cell holds the global filter of the
     * box, ignoring case; an empty filter keeps every row.
     *
     * @param box the box
     */
    @Override
    public void filterRows(Box box) {
        loadBox(box);
        String filter = box.getGlobalFilter();
        if (filter != null && !filter.trim().isEmpty()) {
            String text = filter.trim().toLowerCase();
            box.getData().getRows().removeIf(row -> row.values().stream().noneMatch(cell -> cell != null
                    && cell.getTelbetixObject() != null && (contains(cell.getTelbetixObject().getCodice(), text)
                            || contains(cell.getTelbetixObject().getTesto(), text))));
        }
        getViewUpdateEvent().fire(box);
    }

    private static boolean contains(String value, String text) {
        return value != null && value.toLowerCase().contains(text);
    }

    @Override
    public Box buildComponent(String f) {
        Box b = new Box();
        // Each built box gets a new UUID as its key and keeps the unresolved FUN.
        b.setKey( TelbetixID.nextUUID());
        b.setFun( f);
        return b;
    }

    /**
     * Builds a Layout
     * @param name
     * @return the layout
     */

public Layout loadLayout(String name) {
	
	// The layout name goes into the third parameter of this FUN without escaping; a null name
	// becomes the text "null".
	String fun = new StringBuilder("F(EXB;B£SER_46;WRK.SXM) 1(MB;SCP_SET;WEDEMO_PRO) 2(;;")
			.append(name)
			.append(")")
			.toString();
	String xml = fu.getXML(fun);
	
	Layout layout = getLayoutMockup(xml);

		return layout;
	}
        
    private Layout getLayoutMockup(String xml) {
    	try {
			// The Scheda is created only to satisfy XMLToLayout.transform's signature.
			Scheda dummy = new Scheda();  // scheda di servizio
        	XMLEventReader reader = new TelbetixEventReader(new StringReader(xml));
		    XMLToLayout x2l  = new XMLToLayout();
		    NodeLayout<Section> l = x2l.transform(dummy, reader);
		    // Dimensions are filled in before the layout is returned.
		    FUNToScheda.completeLayoutDimensions(l);
		    return l;
		} catch (XMLStreamException | FactoryConfigurationError ex) {
			Logger.getLogger(BoxDAOTelbetix.class.getName()).log(Level.SEVERE, null, ex);
		}
    	// A parse failure is logged and yields a null layout on the box.
    	return null;
    }
    
    
}
