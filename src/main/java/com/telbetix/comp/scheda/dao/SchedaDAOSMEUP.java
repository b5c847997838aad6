/*
 * Loads a Scheda by resolving its FUN and letting the injected FUNToScheda rebuild it from the
 * result. Before rebuilding, the old descendants are announced as removed. update handles
 * data-update events for EXD components in a fixed order: resolve the title, reload, then fire the
 * view update. notifyRemoval fires one removed event per UI descendant, qualified by that
 * component's type. applySetup is not supported and throws.
 */
package com.telbetix.comp.scheda.dao;

import com.telbetix.comp.api.AbstractComponentDAO;
import com.telbetix.webui.ComponentRemoved;
import com.telbetix.data.DataUpdate;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.scheda.Scheda;
import it.zenviro.data.Component;
import it.zenviro.data.ComponentAnnotationLiteral;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.util.TelbetixID;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Event;
import javax.enterprise.event.Observes;
import javax.enterprise.inject.Default;
import javax.inject.Inject;
import javax.xml.stream.XMLStreamException;

import org.apache.poi.ss.formula.eval.NotImplementedException;

@Dependent
@Default
@Component(ComponentType.EXD)
public class SchedaDAOSMEUP extends AbstractComponentDAO<Scheda> implements SchedaDAO {
	@Inject
	private FUNToScheda funToScheda;
	
	@Inject
	@ComponentRemoved
	private Event<TelbetixUIComponent> componentRemovedSource;

	private static final long serialVersionUID = 1L;
	
	
	public SchedaDAOSMEUP() {
	}

	@Override
	public void reload(Scheda scheda) {
		String fun = resolveExpression(scheda, scheda.getFun());
	    try {
	      // A null or empty resolved FUN leaves the scheda untouched and fires no removal events.
	      if (fun != null && !fun.isEmpty()) {
	        // Children are announced as removed before the transform, while the old descendants
	        // are still attached.
	        notifyRemoval(scheda);
	        getFunToScheda().transform(scheda, fun);
	      }
	    } catch (XMLStreamException e) {
	      // The exception is printed and not rethrown, so update still fires the view update with
	      // whatever state the transform left.
	      e.printStackTrace();
	    }
	}
	
	@Override
	public void update(@Observes @DataUpdate @Component(ComponentType.EXD) Scheda sch) {
		sch.setTitle(resolveExpression(sch, sch.getOTitle()));
		reload(sch);
		getViewUpdateEvent().fire(sch);
	}
	
	FUNToScheda getFunToScheda() {
		return funToScheda;
	}

	void setFun2scheda(FUNToScheda fun2scheda) {
		this.funToScheda = fun2scheda;
	}

	@Override
	public void applySetup(Scheda comp, Setup s) {
        throw new NotImplementedException("Not implemented yet");

	}

	@Override
	public Scheda buildComponent(String f) {
		Scheda s = new Scheda();
		s.setKey(TelbetixID.nextUUID());
		s.setFun(f);
		return s;
	}

	/**
	 * If an existing scheda is already in the environment, recursively search for (grand) children and
	 * notifies that they have been removed.
	 */
	@Override
	public void notifyRemoval(Scheda s) {
		// The scheda itself is excluded, and only TelbetixUIComponent instances are announced.
		// Selecting with ComponentAnnotationLiteral limits each event to observers qualified with
		// that component's type.
		s.descendantsStream()
			.filter(c -> !c.equals(s))
			.filter(c -> c instanceof TelbetixUIComponent)
			.map(c -> (TelbetixUIComponent) c)
			.forEach(c -> getComponentRemovedSource()
				.select(new ComponentAnnotationLiteral(c.getComponentType()))
				.fire(c));
	}

	Event<TelbetixUIComponent> getComponentRemovedSource() {
		return componentRemovedSource;
	}

	void setComponentRemovedSource(Event<TelbetixUIComponent> componentRemovedSource) {
		this.componentRemovedSource = componentRemovedSource;
	}

}
