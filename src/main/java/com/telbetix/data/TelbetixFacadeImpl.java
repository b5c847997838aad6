/*
 * Turns a FUN string into a loaded UI component. Each load overload parses the string and asks the
 * injected FunPreExecutor whether to go on. It then picks a ComponentType, either from the FUN's
 * program or from an XML tag name. Next it gets the matching ComponentDAO from the CDI service
 * locator, builds the component from the string and has the DAO load it against a Webup. When
 * pre-execution returns false, nothing is built and an empty Optional comes back. The update
 * observer reloads components announced by a @DataUpdate event, using the same type-to-DAO lookup.
 */
package com.telbetix.data;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.cdi.workaround.CDIServiceLocator;
import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.dyn.Dyn;
import it.zenviro.comp.gui.Webup;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.loocup.connector.reader.Setup;

import java.lang.annotation.Annotation;
import java.util.Optional;

import javax.enterprise.context.Dependent;
import javax.enterprise.event.Observes;
import javax.inject.Inject;

@Dependent
public class TelbetixFacadeImpl implements TelbetixFacade {

	/**
	 * The facade interface extends Serializable, so the implementation carries a serial version
	 * id.
	 */
	private static final long serialVersionUID = 1L;
	
	@Inject
	private FunPreExecutor funPreExecutor;

	@Override
	public Optional<TelbetixUIComponent> load(Dyn dyn, String f) {
		// Stays empty when pre-execution refuses the FUN or when its program name maps to no
		// ComponentType.
		Optional<TelbetixUIComponent> v = Optional.empty();
		FUN parsedFun = new FUNParser().parse(f);
		if (getFunPreExecutor().preExecuteFun(parsedFun)) {
			// The type comes from the program part of the parsed FUN, and fromFunComponentName
			// returns an Optional: an unknown program leaves dao empty, so no component is built
			// and v stays empty.
			Optional<ComponentDAO<TelbetixUIComponent>> dao = ComponentType.fromFunComponentName(new FUNParser().parse(f).getProgramma())
					.map(t -> daoOf(t));
			v = dao.map(d -> d.buildComponent(f));
			// The new component takes the Dyn's section as its parent, all of the Dyn's variables
			// and its Webup, all before loading, so the DAO loads it in the dynamic context.
			v.ifPresent(c -> {
				c.setParentComponent(dyn.getSection());
				c.getVariables().putAll(dyn.getVariables());
				c.setWebup(dyn.getWebup());
				// the delegate is set before the component is loaded
				dyn.setDelegate(c);
				// dao.get() cannot fail here, because v is present only when dao was present.
				dao.get().load(c, dyn.getWebup());
			});
		}
		return v;
	}
	
	@Override
	public Optional<TelbetixUIComponent> load(Webup wu, String f) {
		Optional<TelbetixUIComponent> v = Optional.empty();
		FUN parsedFun = new FUNParser().parse(f);
		if (getFunPreExecutor().preExecuteFun(parsedFun)) {
			// Unlike the Dyn overload, no parent or variables are copied; only the Webup is set on
			// the component, and the same Webup is passed to load.
			v = ComponentType.fromFunComponentName(new FUNParser().parse(f).getProgramma())
					.map(t -> {
						ComponentDAO<TelbetixUIComponent> dao = daoOf(t);
						TelbetixUIComponent comp = dao.buildComponent(f);
						comp.setWebup(wu);	
						dao.load(comp, wu);
						return comp;
					});
		}
		return v;
	}
	
	@Override
	public Optional<TelbetixUIComponent> load(Webup webup, String f, String type, Setup setup) {
		Optional<TelbetixUIComponent> optionalComp = Optional.empty();
		FUN parsedFun = new FUNParser().parse(f);
		if (getFunPreExecutor().preExecuteFun(parsedFun)) {
			// Here the type comes from the tag name given by the caller, not from the FUN's
			// program; the setup is applied after the Webup is set and before load, so loading
			// sees the configured setup.
			ComponentType compType = ComponentType.fromXmlTagName(type);
			ComponentDAO<TelbetixUIComponent> dao = daoOf(compType);
			TelbetixUIComponent comp = dao.buildComponent(f);
			comp.setWebup(webup);
			dao.applySetup(comp, setup);
			dao.load(comp, webup);
			optionalComp = Optional.of(comp);
		}
		return optionalComp;
	}

	/**
	 * A component whose data must be updated (the Webup after a FUN, a target of a dynamism) is
	 * reloaded through the DAO of its type.
	 */
	public void update(@Observes @DataUpdate IdentifiableComponent component) {
		// Any other IdentifiableComponent is ignored, since the DAO lookup needs the component's
		// type.
		if (component instanceof TelbetixUIComponent) {
			TelbetixUIComponent comp = (TelbetixUIComponent) component;
			daoOf(comp.getComponentType()).update(comp);
		}
	}

	/**
	 * The service locator creates the instance from the type literal held by the ComponentType,
	 * with no qualifiers; the generic parameter is only asserted by the cast.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends TelbetixUIComponent> ComponentDAO<T> daoOf(ComponentType ct) {
		return (ComponentDAO<T>) CDIServiceLocator.createInstance(ct.getTypeLiteral().getType(), new Annotation[0]);
	}

	public FunPreExecutor getFunPreExecutor() {
		return funPreExecutor;
	}
	
}
