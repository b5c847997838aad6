/*
 * Component that stands in for one chosen at runtime. It keeps only its own title and forwards
 * setup, variables, section, webup, loading state and debug info to the current delegate, which
 * starts as an UnknownComponent. Replacing the delegate moves the old one's variables, section and
 * webup onto the new one. That way, state set before the real component is known carries over.
 */
package it.zenviro.comp.dyn;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.scheda.Section;
import it.zenviro.comp.scheda.visit.IdentifiableComponentComposite;
import it.zenviro.comp.unknown.UnknownComponent;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Setup;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

public class Dyn extends BasicTelbetixUIComponent  implements IdentifiableComponentComposite {
	private static final long serialVersionUID = 1L;

	public Dyn() {
		super();
	}

	private String title;
	/**
	 * Stays non-null as long as setDelegate is only given non-null components.
	 */
	private TelbetixUIComponent delegate = new UnknownComponent();

	/**
	 * @return the delegate
	 */
	public TelbetixUIComponent getDelegate() {

		return delegate;
	}

	/**
	 * @param newDelegate
	 *            the delegate to set; it takes over the variables, section and webup of the current one
	 */
	public void setDelegate(TelbetixUIComponent newDelegate) {
		// These steps must run before the field is replaced, because getDelegate still returns the
		// old component here. Where variable keys clash, the old values overwrite the new
		// delegate's ones; keys found only in the new delegate are kept.
		newDelegate.getVariables().putAll(getDelegate().getVariables());
		newDelegate.setParentComponent(getDelegate().getSection());
		newDelegate.setWebup(getDelegate().getWebup());
		this.delegate = newDelegate;
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.DYN;
	}

	@Override
	public String getTitle() {
		return this.title;
	}

	@Override
	public String getDebugInfo() {
		return getDelegate().getDebugInfo();
	}

	@Override
	public void setTitle(String t) {
		this.title = t;
	}

	@Override
	public Section getSection() {
		return this.getDelegate().getSection();
	}

	@Override
	public VariableContext.ContextType getContextType() {
		return getDelegate().getContextType();
	}

	@Override
	public Map<String, String> getVariables() {
		return getDelegate().getVariables();
	}

	@Override
	public VariableContext getParentVariableContext() {
		return getDelegate().getParentVariableContext();
	}

	@Override
	public List<? extends VariableContext> getVariableContextAnchestors() {
		return getDelegate().getVariableContextAnchestors();
	}

	@Override
	public void setParentComponent(Section s) {
		getDelegate().setParentComponent(s);
	}

	@Override
	public void setWebup(Webup w) {
		getDelegate().setWebup(w);
	}

	@Override
	public Setup getSetup() {
		return getDelegate().getSetup();
	}

	@Override
	public List<IdentifiableComponent> getIdentifiableComponents() {
		// Only composite delegates contribute identifiable components; any other delegate yields
		// an empty list.
		if (getDelegate() instanceof IdentifiableComponentComposite) {
			return ((IdentifiableComponentComposite) getDelegate()).getIdentifiableComponents();
		}
		return Collections.<IdentifiableComponent>emptyList();
	}

	@Override
	public Stream<IdentifiableComponent> descendantsStream() {
		// The stream starts with this Dyn itself and then continues with the delegate's
		// descendants.
		return Stream.<IdentifiableComponent>concat(Stream.of(this), getDelegate().descendantsStream());
	}

	@Override
	public void setLoaded(boolean loaded) {
		getDelegate().setLoaded(loaded);
	}

	@Override
	public boolean isLoaded() {
		return getDelegate().isLoaded();
	}
}
