/*
 * Builds scheda components and refreshes them by running a fun through the injected FUNToScheda
 * transformer. buildComponent gives a new scheda a fresh key and stores the fun on it. reload
 * recomputes the title and, only when a fun is given, announces the removal of the current
 * descendants before the transform rebuilds the content. The package-level getters and setters
 * give direct access to the transformer and the event source outside injection.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.webui.ComponentRemoved;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.comp.scheda.SchedaDAO;
import it.zenviro.util.TelbetixID;

import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;

public class SchedaDAOSMEUP extends AbstractComponentDAO<Scheda> implements SchedaDAO {
  @Inject
  private FUNToScheda    funToScheda;
  @Inject
  @ComponentRemoved
  private Event<TelbetixUIComponent> componentRemovedSource;
  @Override
  public Scheda buildComponent(String f) {
    Scheda s = new Scheda();
    s.setKey(TelbetixID.nextUUID());
    s.setFun(f);
    return s;
  }
  Event<TelbetixUIComponent> getComponentRemovedSource() {
    return componentRemovedSource;
  }
  FUNToScheda getFunToScheda() {
    return funToScheda;
  }
  @Override
  public void notifyRemoval(Scheda s) {
    // Fires one removal event for every descendant that is a TelbetixUIComponent, never for the
    // scheda itself, so listeners drop only its old children.
    s.descendantsStream()
      .filter(c -> !c.equals(s))
      .filter(c -> c instanceof TelbetixUIComponent)
      .map(c-> (TelbetixUIComponent) c)
      .forEach(c -> getComponentRemovedSource().fire(c));
  }
  @Override
  protected Scheda reload(Scheda s, String funToLaunch) {
    // The title is resolved before the fun check, so even a reload with no fun refreshes it from
    // the original title expression.
    s.setTitle(resolveExpression(s, s.getOTitle()));
    try {
      if ((funToLaunch == null) || (funToLaunch.isEmpty()))
        return s;
      // Removal events go out before the transform, while the old children are still attached; if
      // the transform then throws, the events have already fired.
      notifyRemoval(s);
      return getFunToScheda().transform(s, funToLaunch);
    } catch (XMLStreamException e) {
      e.printStackTrace();
      return s;
    }
  }
  void setComponentRemovedSource(Event<TelbetixUIComponent> componentRemovedSource) {
    this.componentRemovedSource = componentRemovedSource;
  }
  void setFun2scheda(FUNToScheda fun2scheda) {
    this.funToScheda = fun2scheda;
  }
}
