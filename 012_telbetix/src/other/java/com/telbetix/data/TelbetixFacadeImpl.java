/*
 * Builds and loads a UI component from a FUN string. The string is parsed and given to the
 * pre-executor, and nothing is built unless it returns true. The FUN's program name is then mapped
 * to a ComponentType, and the DAO bean qualified for that type builds the component. The component
 * is attached to the webup and reloaded through its DAO. The overload taking a component first
 * copies that component's parent and variables onto the new one.
 */
package com.telbetix.data;

import com.telbetix.comp.api.ComponentDAO;
import com.telbetix.comp.webup.WebupQualified;
import com.telbetix.data.api.TelbetixFacade;
import com.telbetix.webui.execution.FunPreExecutor;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.webup.Webup;
import it.zenviro.data.ComponentAnnotationLiteral;
import it.zenviro.sico.fun.parser.FUN;
import it.zenviro.sico.fun.parser.FUNParser;

import java.util.Optional;

import javax.enterprise.context.Dependent;
import javax.enterprise.inject.Instance;
import javax.inject.Inject;

@Dependent
public class TelbetixFacadeImpl implements TelbetixFacade{

	private static final long serialVersionUID = 1L;
	@Inject @WebupQualified
	private Webup webup;

	@Inject
	private Instance<ComponentDAO<? extends TelbetixUIComponent>> componentDAOinstance;

	@Inject
	private FunPreExecutor executor;


	@Override
	public Optional<TelbetixUIComponent> load(TelbetixUIComponent comp, String f) {
		final Webup wu = getWebup();
		Optional<TelbetixUIComponent> v = Optional.empty();
		final FUN parsedFun = new FUNParser().parse(f);		 
		if (this.executor.preExecuteFun(parsedFun)) {
			// fromFunComponentName is empty for a program with no matching type, and then nothing
			// is built and empty is returned.
			v = ComponentType.fromFunComponentName(new FUNParser().parse(f).getProgramma())
					.map(t->daoOf(t).buildComponent(f));
			v.ifPresent(c -> {
				// Parent and variables are set before reload so the reload works on the new
				// component with the old one's context. putAll overwrites variables of the same
				// name.
				c.setParentComponent(comp.getParentComponent());
				c.getVariables().putAll(comp.getVariables());
				c.setWebup(wu);
				daoOf(c.getComponentType()).reload(c);
			});
		}
		return v;
	}

	@Override
	public Optional<TelbetixUIComponent> load(String f) {
		final Webup wu = getWebup();
		Optional<TelbetixUIComponent> v = Optional.empty();
		final FUN parsedFun = new FUNParser().parse(f);
		if (this.executor.preExecuteFun(parsedFun)) {
			v = ComponentType.fromFunComponentName(new FUNParser().parse(f).getProgramma())
					.map(t->daoOf(t).buildComponent(f));
			v.ifPresent(c -> {
				c.setWebup(wu);
				daoOf(c.getComponentType()).reload(c);
			});
		}
		return v;
	}

	@SuppressWarnings("unchecked")
	private <T extends TelbetixUIComponent> ComponentDAO<T> daoOf(ComponentType ct) {
		// Selects the DAO bean qualified by the component type. The cast is unchecked because the
		// Instance is wildcard-typed, and get() throws if no bean or more than one matches.
		return (ComponentDAO<T>) this.componentDAOinstance.select(new ComponentAnnotationLiteral(ct)).get();
	}


	Webup getWebup() {
		return webup;
	}

	void setWebup(Webup webup) {
		this.webup = webup;
	}
}
