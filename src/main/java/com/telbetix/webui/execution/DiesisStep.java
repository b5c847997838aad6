package com.telbetix.webui.execution;

import it.zenviro.comp.gui.Diesis;
import com.telbetix.telbetix.connector.fun.FUN;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.Arrays;
import java.util.Optional;

/*
 * Check if the fun has an OBJ with a diesis
 */
public class DiesisStep extends DefaultExecutionStep {

	/**
	 * A FUN whose object code holds '#' is diverted to the complete-fun event and the chain stops
	 * with false.
	 */
	public boolean execute(FUN fun, ExecutionContext context) {
		// Assumes getTelbetixObjs is non-null; only the first matching object is sent.
		Optional<TelbetixObject> value = Arrays.asList(fun.getTelbetixObjs()).stream().filter(DiesisStep::hasDiesis)
				.findFirst();
		if (value.isPresent()) {
			Diesis d = new Diesis();
			d.setFun(fun);
			d.setObject(value.get());
			context.getCompleteFunEvent().fire(d);
			return false;
		} else {
			return this.doChain(fun, context);
		}
	}

	private static boolean hasDiesis(TelbetixObject o) {
		if (o.getCodice() != null && o.getCodice().contains("#")) {
			return true;
		}
		return false;
	}

}
