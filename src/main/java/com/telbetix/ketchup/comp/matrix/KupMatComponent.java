/*
 * A JSF naming-container component that turns client requests into typed events and sends them to
 * listener method expressions set as component attributes. decode reads the "event" request
 * parameter and queues at most one event built from the other request parameters, with this
 * component as its source. broadcast then runs the standard listener delivery and invokes the
 * method expression whose attribute matches the event's type. Each matching event type and
 * attribute is linked only by this pair of methods, so a new event kind needs a branch in both.
 */
package com.telbetix.ketchup.comp.matrix;

import com.telbetix.ketchup.comp.card.KupCardChangeIsKeyEvent;
import com.telbetix.ketchup.comp.card.KupCardChangeObjectOavEvent;
import com.telbetix.ketchup.comp.card.KupCardColumnsEvent;
import com.telbetix.ketchup.comp.card.KupCardInputObjectOavEvent;
import com.telbetix.ketchup.comp.card.KupCardObjectsListEvent;
import com.telbetix.ketchup.comp.card.KupCardUpdateCellEvent;
import com.telbetix.ketchup.comp.card.KupColumnMenuActiveEvent;
import com.telbetix.ketchup.comp.table.KupTableCellInputEvent;
import com.telbetix.ketchup.comp.table.KupTableInsertRowEvent;

import java.util.Map;

import javax.el.MethodExpression;
import javax.faces.component.FacesComponent;
import javax.faces.component.NamingContainer;
import javax.faces.component.UIComponentBase;
import javax.faces.context.FacesContext;
import javax.faces.event.AbortProcessingException;
import javax.faces.event.FacesEvent;

@FacesComponent("KupMatComponent")
public class KupMatComponent extends UIComponentBase implements NamingContainer {

  /**
   * This is returned as the component family. Because the class implements NamingContainer, JSF
   * prefixes the client ids of child components with this component's id.
   */
  private static final String FAMILY = "javax.faces.NamingContainer";

  @Override
  public String getFamily() {
    return FAMILY;
  }

  @Override
  public void decode(FacesContext context) {
    // Each parameter the event constructors receive is read from this map by name. A parameter
    // missing from the request arrives as null and is not checked here.
    Map<String, String> map = context.getExternalContext().getRequestParameterMap();
    // Each branch compares a fixed event name with the "event" parameter, so a missing parameter
    // matches no branch and falls through to super.decode. For example, event=kup_rowActionExpand
    // with rowId=7 queues a KupRowActionExpandEvent holding "7". The branches are tested in order,
    // and the first match wins.
    if (KupRowActionExpandEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      KupRowActionExpandEvent event = new KupRowActionExpandEvent(this, map.get("rowId")); //$NON-NLS-1$
      this.queueEvent(event);
    } else if (KupLoadMoreEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupLoadMoreEvent(this));
    } else if (KupCardColumnsEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupCardColumnsEvent(this, map.get("obj"), map.get("objs"), //$NON-NLS-1$ //$NON-NLS-2$
          map.get("type"), //$NON-NLS-1$
          map.get("treeNodePath"))); //$NON-NLS-1$
    } else if (KupColumnMenuActiveEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupColumnMenuActiveEvent(this, map.get("t"), map.get("p"), map.get("k"))); //$NON-NLS-3$ //$NON-NLS-1$ //$NON-NLS-2$
    } else if (KupCardUpdateCellEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupCardUpdateCellEvent(this, map.get("key"), //$NON-NLS-1$
          map.get("eventSource"), //$NON-NLS-1$
          map.get("eventType"), //$NON-NLS-1$
          map.get("cellValue"), //$NON-NLS-1$
          map.get("attributeName"), //$NON-NLS-1$
          map.get("objType"), //$NON-NLS-1$
          map.get("objParam"), //$NON-NLS-1$
          map.get("objCode"), //$NON-NLS-1$
          map.get("rowId"), //$NON-NLS-1$
          map.get("row"), //$NON-NLS-1$
          map.get("columnName"))); //$NON-NLS-1$
    } else if (KupCardObjectsListEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(
          new KupCardObjectsListEvent(this, map.get("key"), map.get("t"), map.get("p"), map.get("k"), //$NON-NLS-4$ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
              map.get("columnName"))); //$NON-NLS-1$
    } else if (KupCardChangeObjectOavEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupCardChangeObjectOavEvent(this, map.get("key"), //$NON-NLS-1$
          map.get("columnName"), //$NON-NLS-1$
          map.get("type"), //$NON-NLS-1$
          map.get("newValue"))); //$NON-NLS-1$
    } else if (KupCardInputObjectOavEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupCardInputObjectOavEvent(this, map.get("key"), //$NON-NLS-1$
          map.get("columnName"), //$NON-NLS-1$
          map.get("type"), //$NON-NLS-1$
          map.get("newValue"))); //$NON-NLS-1$
    } else if (KupCardChangeIsKeyEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      this.queueEvent(new KupCardChangeIsKeyEvent(this, map.get("key"), //$NON-NLS-1$
          map.get("columnName"), //$NON-NLS-1$
          map.get("newValue"))); //$NON-NLS-1$
    } else if (KupTableCellInputEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$

      // The table cell event takes fieldName and componentId in addition to the fields used by the
      // matrix cell event below.
      KupTableCellInputEvent event = new KupTableCellInputEvent(this, map.get("key"), map.get("fieldName"), //$NON-NLS-1$ //$NON-NLS-2$
          map.get("componentId"), map.get("rowId"), map.get("columnName"), map.get("value"), map.get("type")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
      this.queueEvent(event);

    } else if (KupMatCellInputEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      // Unlike the table cell event, the matrix cell event also carries the "filter" parameter.
      KupMatCellInputEvent event = new KupMatCellInputEvent(this, map.get("key"), map.get("rowId"), //$NON-NLS-1$ //$NON-NLS-2$
          map.get("columnName"), map.get("value"), map.get("type"), map.get("filter")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
      this.queueEvent(event);
    } else if (KupTableInsertRowEvent.getEventName().equals(map.get("event"))) { //$NON-NLS-1$
      KupTableInsertRowEvent event = new KupTableInsertRowEvent(this, map.get("key"), map.get("row")); //$NON-NLS-1$ //$NON-NLS-2$
      this.queueEvent(event);
    } else {
      // Requests that carry no known event name get the default decoding, and no event is queued.
      super.decode(context);
    }
  }

  @Override
  public void broadcast(FacesEvent event) throws AbortProcessingException {
    // The standard broadcast comes first and passes the event to registered FacesListeners.
    // KupRowActionExpandEvent rejects all of these, so for it this step does nothing, and the
    // method expressions below are its only delivery path.
    super.broadcast(event);
    FacesContext facesContext = FacesContext.getCurrentInstance();
    // All twelve listener attributes are read before any check is made, although at most one of
    // them is used.
    MethodExpression rowActionExpander = getRowActionExpanderMethod();
    MethodExpression loadMore = getLoadMoarMethod();
    MethodExpression cardColumns = getCardColumnsMethod();
    MethodExpression cardColumnMenuActive = getCardColumnMenuActiveMethod();
    MethodExpression cardUpdateCell = getCardUpdateCellMethod();
    MethodExpression cardObjectsList = getCardObjectsListMethod();
    MethodExpression cardChangeObjectOav = getCardChangeObjectOavMethod();
    MethodExpression cardInputObjectOav = getCardInputObjectOavMethod();
    MethodExpression cardChangeIsKey = getCardChangeIsKeyMethod();
    MethodExpression tableCellInputListener = getTableCellInputListener();
    MethodExpression matCellInputListener = getMatCellInputListener();
    MethodExpression tableInsertRowListener = getTableInsertRowListener();

    // Only the first branch whose attribute is set and whose type matches the event runs. It
    // invokes that expression in the current EL context with the event as its only argument. If
    // the matching attribute was not set, the event is dropped without any error.
    if (rowActionExpander != null && event instanceof KupRowActionExpandEvent) {
      rowActionExpander.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (loadMore != null && event instanceof KupLoadMoreEvent) {
      loadMore.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardColumns != null && event instanceof KupCardColumnsEvent) {
      cardColumns.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardColumnMenuActive != null && event instanceof KupColumnMenuActiveEvent) {
      cardColumnMenuActive.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardObjectsList != null && event instanceof KupCardObjectsListEvent) {
      cardObjectsList.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardChangeObjectOav != null && event instanceof KupCardChangeObjectOavEvent) {
      cardChangeObjectOav.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardInputObjectOav != null && event instanceof KupCardInputObjectOavEvent) {
      cardInputObjectOav.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardChangeIsKey != null && event instanceof KupCardChangeIsKeyEvent) {
      cardChangeIsKey.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (cardUpdateCell != null && event instanceof KupCardUpdateCellEvent) {
      cardUpdateCell.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (tableCellInputListener != null && event instanceof KupTableCellInputEvent) {
      tableCellInputListener.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (matCellInputListener != null && event instanceof KupMatCellInputEvent) {
      matCellInputListener.invoke(facesContext.getELContext(), new Object[] { event });
    } else if (tableInsertRowListener != null && event instanceof KupTableInsertRowEvent) {
      tableInsertRowListener.invoke(facesContext.getELContext(), new Object[] { event });
    }
  }

  /**
   * Each of these private lookups reads one named component attribute, usually set from the page
   * markup, and casts it to MethodExpression. An unset attribute gives null, which broadcast
   * treats as no listener. A value of any other type throws ClassCastException.
   */
  private MethodExpression getRowActionExpanderMethod() {
    return (MethodExpression) this.getAttributes().get("rowActionExpander");
  }

  private MethodExpression getLoadMoarMethod() {
    return (MethodExpression) this.getAttributes().get("loadMoreListener");
  }

  private MethodExpression getCardColumnsMethod() {
    return (MethodExpression) this.getAttributes().get("cardColumnsListener");
  }

  private MethodExpression getCardColumnMenuActiveMethod() {
    return (MethodExpression) this.getAttributes().get("cardColumnMenuActiveListener");
  }

  private MethodExpression getCardUpdateCellMethod() {
    return (MethodExpression) this.getAttributes().get("cardUpdateCellListener");
  }

  private MethodExpression getCardObjectsListMethod() {
    return (MethodExpression) this.getAttributes().get("cardObjectsListListener");
  }

  private MethodExpression getCardChangeObjectOavMethod() {
    return (MethodExpression) this.getAttributes().get("cardChangeObjectOavListener");
  }

  private MethodExpression getCardInputObjectOavMethod() {
    return (MethodExpression) this.getAttributes().get("cardInputObjectOavListener");
  }

  private MethodExpression getCardChangeIsKeyMethod() {
    return (MethodExpression) this.getAttributes().get("cardChangeIsKeyListener");
  }

  private MethodExpression getTableCellInputListener() {
    return (MethodExpression) this.getAttributes().get("tableCellInputListener");
  }

  private MethodExpression getMatCellInputListener() {
    return (MethodExpression) this.getAttributes().get("matCellInputListener");
  }

  private MethodExpression getTableInsertRowListener() {
    return (MethodExpression) this.getAttributes().get("tableInsertRowListener");
  }

}
