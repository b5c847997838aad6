/*
 * Implements a cell object whose code comes from a formula instead of being stored. On the first
 * getCodice call, the variable context turns the formula into an expression and the script engine
 * evaluates it. The result is stored through the inherited setters, as a number or as text. The
 * calculated flag then makes later calls return the stored code without evaluating again. The
 * formula, engine and context must all be set before the first read.
 */
package it.zenviro.comp.matrix;

import com.telbetix.interpreter.VariableContext;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.logging.Logger;

import javax.script.ScriptEngine;
import javax.script.ScriptException;

public class UITelbetixObject extends TelbetixObject {

	private static final long serialVersionUID = 1L;
	private static Logger LOGGER = Logger.getLogger(UITelbetixObject.class.getName());

	private String formula;

	private ScriptEngine scriptEngine;

	private boolean alreadyCalculated;

	private VariableContext variableContext;
	
	@Override
	public String getCodice() {
		if (!isAlreadyCalculated()) {
			String resolved = getVariableContext().evaluateExpression(getFormula());
			
			// Concatenating onto "" turns any engine result into text, including a null result,
			// which becomes "null".
			String r = "";
			try {
				r += getScriptEngine().eval(resolved);
				if (isNumber()) {
					// Only when isNumber() reports true is the text parsed as a BigDecimal, for
					// example "12.5".
					setCodiceFromNumber(new BigDecimal(r));
				} else {
					setCodice(r);
				}
			} catch (ScriptException e) {
				// On a script error the code records the failing expression text, so the cell
				// shows it instead of a value.
				setCodice("Unexpected expression: " + resolved);
				LOGGER.warning(e.getMessage());
			} catch (NumberFormatException e) {
				LOGGER.warning("NumberFormatException: " + r);
				
				// Text that cannot be parsed as a number is kept as it is.
				setCodice(r);
			}

			// Set even after a failure, so a bad formula is not evaluated again on every read.
			setAlreadyCalculated(true);
		}
		return super.getCodice();
	}
	
	public String getFormula() {
		return formula;
	}

	public void setFormula(String formula) {
		this.formula = formula;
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
