/*
 * Supports an output panel component. It formats values, computes the grid's column count and CSS
 * column classes, and runs the panel's dynamisms on click, on button icons and on automatic change
 * events. Before DynamismManager executes them, dynamisms get implicit variables such as the
 * form's field values, with null values passed as empty strings.
 */
package com.telbetix.comp.outputpanel;

import com.telbetix.comp.api.ComponentController;
import com.telbetix.user.SessionManager;
import com.telbetix.util.BoxExbUtil;
import com.telbetix.util.InpExuUtil;

import it.zenviro.comp.box.Box;
import it.zenviro.comp.out.OutputPanel;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.util.List;
import java.util.Locale;

import javax.enterprise.inject.Model;
import javax.inject.Inject;

@Model
public class OutputPanelController extends ComponentController {

	private static final int DEFAULT_COLUMN = 2;
	private static final String DEFAULT_CLASSES = "labelColumn,valueColumn";
	@Inject
	private TelbetixObjectFormatter formatter;
	@Inject
	private SessionManager sessionManager;
	@Inject
	private InpExuUtil inpExuUtil;

	/**
	 * The "Both" decode shows code and text, for example "A01 - Rome", but only when the object
	 * has text. Otherwise the injected formatter decides.
	 */
	public String format(OutputPanel op, TelbetixObject so, Locale l) {
		if ("Both".equalsIgnoreCase(op.getDecode()) && null != so && so.getTesto() != null) {
			return so.getCodice() + " - " + so.getTesto();
		} else {
			return formatter.format(so, l);
		}
	}

	/**
	 * On desktop, cols "3" gives 6. On mobile or without cols the result is 2. A non-numeric cols
	 * throws NumberFormatException.
	 */
	public int getColumns(OutputPanel op) {
		// on mobile the configured number of columns is ignored
		if (!getSessionManager().isMobile()) {
			if(op.hasCols())
				return (DEFAULT_COLUMN * Integer.parseInt(op.getCols()));
		}
		return DEFAULT_COLUMN;
	}
	
	/**
	 * A layout with positive columns wins, a layout without them uses 2, and no layout uses
	 * getColumns. The class pair is repeated once per column, so 2 columns give
	 * "labelColumn,valueColumn,labelColumn,valueColumn".
	 */
	public String getColumnsClasses(OutputPanel op, NodeLayout<InputFieldGroup> nl) {
		String cc = "";
		int columns;
		if (nl != null) {
			if (nl.getColumns() > 0) {
				columns = nl.getColumns();
			} else
				columns = DEFAULT_COLUMN;
		} else
			columns = getColumns(op);
		for (int i = 0; i < columns; i++) {
			if(!cc.isEmpty())
				cc=cc+",";
			cc=cc+DEFAULT_CLASSES;
		}
		return cc;
	}

	public SessionManager getSessionManager() {
		return sessionManager;
	}

	/**
	 * The click, *ALL and defaultevent dynamisms all run, each with the panel's first row as
	 * implicit variables.
	 */
	public void onClick(OutputPanel op) {
		List<Dynamism> dyns = op.getDynamisms("click");
		dyns.addAll(op.getDynamisms("*ALL"));
		dyns.addAll(op.getDynamisms("defaultevent"));
		dyns.forEach(d -> {
			d.implicitVariables(op.getFirstRow());
			getDynamismManager().execute(d);
		});
	}

	public void iconClick(OutputPanel out, TelbetixObject so) {
		// Only button objects with a non-empty code do anything.
		if (!so.getCodice().isEmpty()) {
			if (so.isButton()) {
				String fun;
				// Nel caso un OutputPanel é generato da un Box contenente un pulsante, si
				// ottiene la lista delle dinamiche associate al pulsante e si manda in
				// esecuzione tutte le dinamiche del pulsante
				if (BoxExbUtil.isOpenBracket(so.getCodice())) {
					fun = BoxExbUtil.getVariableValue(so.getCodice(), "E");
				} else {
					fun = Box.buttonFun(so);
				}
				Dynamism dynamism = new Dynamism(out);
				dynamism.exec(fun);
				// The button's own dynamism is added after the configured BtnClick ones. Each one
				// gets the object's variables, then form field values that overwrite same-named
				// keys.
				List<Dynamism> dyns = out.getDynamisms("BtnClick");
				dyns.add(dynamism);
				dyns.forEach(d -> {
					d.implicitVariables(so);

					out.getForm().getInputFieldList().forEach(f -> {
						d.getImplicitVariables().put(f.getName(), null == f.getValue() ? "" : f.getValue());
					});
					getDynamismManager().execute(d);
				});
			}
		}
	}

	/**
	 * Implicit variables are cleared first, so each dynamism sees only the current field values.
	 */
	public void executeAutomaticDinamism(OutputPanel outputPanel) {
		TelbetixForm sf = outputPanel.getForm();
		List<Dynamism> dyns = outputPanel.getDynamisms("changeRow");
		dyns.addAll(outputPanel.getDynamisms("change"));
		dyns.addAll(outputPanel.getDynamisms("*ALL"));
		dyns.forEach(d -> {
			d.getImplicitVariables().clear();
			sf.getInputFieldList().forEach(f -> {
				d.getImplicitVariables().put(f.getName(), null == f.getValue() ? "" : f.getValue());
			});
			getDynamismManager().execute(d);
		});
	}
	
	public String getMultiConfigText(InputField f) {
	    return inpExuUtil.getMultiConfigText(f);
	}

}
