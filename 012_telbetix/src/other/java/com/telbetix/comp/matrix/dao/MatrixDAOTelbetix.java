/*
 * Loads a matrix component by resolving its FUN expression and fetching a table for it over a
 * connection. The table's data, setup, popup and variables are then copied onto the matrix, and
 * one message event is fired for each message in the table. The update observer handles
 * data-update events for MAT components: it reloads first and only then fires the view update, so
 * the view sees the new data. buildComponent creates an empty matrix with a fresh key and the
 * given FUN, ready to be filled by reload.
 */
package com.telbetix.comp.matrix.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.webui.DataUpdate;
import com.telbetix.webup.event.MessageEvent;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.data.Component;
import it.zenviro.loocup.connector.Connection;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.ConversionException;
import it.zenviro.transformer.table.FUNToTelbetixTable;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.util.TelbetixID;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;

/**
 * A {@link MatrixDAO} that loads matrices from a Telbetix FUN and reloads
 * them on data update events.
 */

@Dependent
@Default
@Component(ComponentType.MAT)
public class MatrixDAOTelbetix extends AbstractComponentDAO<Matrix>
	implements MatrixDAO {

	private static final long serialVersionUID = 1L;

	private static final Logger LOGGER = Logger.getLogger(MatrixDAOTelbetix.class.getName());

	@Inject
	private Event<MessageEvent> messageEvent;

  /**
   * The title is resolved against the matrix after the table is loaded. Setup goes through
   * applySetup instead of being assigned, so existing MAT attributes the table does not override
   * are kept.
   */
  private void loadMatrix(Matrix m) {
    String fun = resolveExpression(m, m.getFun());
    TelbetixTable table = loadTelbetixTable(fun);
    m.setTitle(resolveExpression(m, m.getOTitle()));
    m.setData(table);
    applySetup(m, table.getSetup());
    ComponentDAO.applyUIPopup(m, table.getUIPopup());
  
    // When the table carries no variables, the assignment step is skipped.
    if(table.getVariables() != null) {
    	executeAssignments(m, table.getVariables());
    }
    
    List<TelbeTixMessage> sml = table.getMessages();
    // A null or empty message list ends loading here; otherwise each message is wrapped in its own
    // MessageEvent and fired in list order.
    if (sml == null || sml.size() <= 0) {
      return;
    }
    for (TelbeTixMessage s : sml) {
      MessageEvent me = new MessageEvent();
      me.setTelbetixMessage(s);
      messageEvent.fire(me);
    }
  }

  @Override
  public void applySetup(Matrix m, Setup setup) {

    if (setup==null || setup.isEmpty())
      return;

    if (setup.getAttributes(ComponentType.MAT.getSetupKey())==null)
      return;

    // Merge example: existing MAT attributes {a=1, b=2} and incoming {b=3} give {a=1, b=3}, and
    // the incoming setup's other keys are not copied. If the matrix has no MAT attributes, the
    // whole incoming setup replaces its setup.
    if (m.getSetup()!=null&&m.getSetup().getAttributes(ComponentType.MAT.getSetupKey())!=null)
      m.getSetup().getAttributes(ComponentType.MAT.getSetupKey()).putAll(setup.getAttributes(ComponentType.MAT.getSetupKey()));
    else
      m.setSetup(setup);
  }

  
	/**
	 * If getConnection throws, conn stays null and the finally block skips close. A
	 * ConversionException reaches the caller after it is logged, so loadMatrix stops before
	 * touching the matrix.
	 */
	private TelbetixTable loadTelbetixTable(String fun) {
	    FUNToTelbetixTable funToTable = new FUNToTelbetixTable();
	    TelbetixTable table = null;
	    Connection conn = null;
	    try {
	      conn = getConnection(fun);
	      funToTable.setConnection(conn);
	      table = funToTable.transform(fun);
	    } catch (ConversionException ce) {
	      // A conversion failure is logged and passed on to the caller.
	      LOGGER.log(Level.SEVERE, ce.getMessage());
	      throw ce;
	    } finally {
	      // The connection is closed on success and on failure.
	      if (conn != null)
	        conn.close();
	    }
	    return table;
	}


	@Override
	public void reload(Matrix matrix) {
		loadMatrix(matrix);
	}

	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.MAT) Matrix matrix) {
		reload(matrix);
		getViewUpdateEvent().fire(matrix);
	}
	
	@Override
	public Matrix buildComponent(String f) {
		Matrix m = new Matrix();
		m.setKey(TelbetixID.nextUUID());
		m.setFun(f);
		return m;
	}
}
