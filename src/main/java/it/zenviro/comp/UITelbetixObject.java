/*
 * A table cell whose value may come from a formula. The first getCodice call resolves the formula
 * through the cell's variable context, evaluates numeric results with the script engine, stores
 * the outcome as the code and marks the cell calculated, so later reads return the stored value.
 */
package it.zenviro.comp;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class UITelbetixObject extends TelbetixObject {

	private static final long serialVersionUID = 1L;
	private static Logger LOGGER = Logger.getLogger(UITelbetixObject.class.getName());

	private ScriptEngine scriptEngine;
	private boolean alreadyCalculated;
	private VariableContext variableContext;

	@Override
	public String getCodice() {
		if (null != getFormula() && !isAlreadyCalculated()) {
			String resolved = getVariableContext().evaluateExpression(getFormula());
			String r = "";
			try {
				// Only numeric formulas are evaluated by the script engine
				if (isNumber()) {
					// Numeric formulas need a script engine to have been set.
					Object obj = getScriptEngine().eval(resolved);
					if (null != obj) {
						r += obj.toString();
						// BigDecimal cannot parse an infinite result, so it is stored as "---".
						if (r.toLowerCase().contains("infinity")) {
							setCodice("---");
						} else {
							setCodiceFromNumber(new BigDecimal(r));
						}
					}
				} else {
					// Non-numeric formulas simply return the resolved string
					setCodice(resolved);
				}
			} catch (ScriptException e) {
				setCodice("Unexpected expression: " + resolved);
				LOGGER.warning(e.getMessage());
			} catch (NumberFormatException e) {
				LOGGER.warning("NumberFormatException: " + r);
				setCodice(resolved);
			}

			// Set even after a failure, so a formula is not retried; a fresh object is needed to
			// recompute, as UITelbetixTable.applyFormulas creates.
			setAlreadyCalculated(true);
		}
		return super.getCodice();
	}

	public VariableContext getVariableContext() {
		return variableContext;
	}

	public void setVariableContext(VariableContext variableContext) {
		this.variableContext = variableContext;
	}

	private boolean isAlreadyCalculated() {
		return alreadyCalculated;
	}

	private void setAlreadyCalculated(boolean alreadyCalculated) {
		this.alreadyCalculated = alreadyCalculated;
	}

	ScriptEngine getScriptEngine() {
		return scriptEngine;
	}

	void setScriptEngine(ScriptEngine scriptEngine) {
		this.scriptEngine = scriptEngine;
	}

}
