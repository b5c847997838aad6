/*
 * Parses a formula attribute into column definitions. The attribute holds definitions separated by
 * '|', and each definition has the fields code;text;formula;lun part 1;lun part 2;object. The
 * columns are stored under their codes in input order, and a repeated code fails with
 * IllegalStateException.
 */
package it.zenviro.comp.matrix;

import it.zenviro.transformer.table.Column;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class Formulas {

	public static final String ATTRIBUTE_NAME = "Formulas";

	private final String formulas;

	private final Map<String, Column> formulasColumnMap;

	public Formulas(String formulas) {
		this.formulas = formulas;
		this.formulasColumnMap = new LinkedHashMap<>();

		init();
	}

	private void init() {
		String fs = getFormulas();
		// Whitespace around each '|' is removed, and the limit -1 keeps empty segments.
		String[] formulaArray = fs.trim().split("\\s*\\|\\s*", -1);

		formulasColumnMap
				.putAll(Arrays.stream(formulaArray).map(formula -> Formulas.build(formula))
						.collect(Collectors.toMap(Column::getCode, Function.identity(), (a, b) -> {
							throw new IllegalStateException("Duplicate key " + a.getCode());
						}, LinkedHashMap::new)));
	}

	public Map<String, Column> getFormulasColumnMap() {
		return formulasColumnMap;
	}

	// Layout: code;text;formula (may contain ';');lun part 1;lun part 2;object
	private static Column build(String v) {
		Column column = new Column();

		// Text is read from the front and lun and object from the back, so everything between them
		// is the formula. For example, "C1;Total;A+B;10;2;NR" gives formula "A+B" and lun "10;2",
		// while "C2;T;x;y;5;0;NR" gives formula "x;y".
		String[] vs = v.split(";", -1);
		String text = vs[1];
		String object = vs[vs.length - 1];

		column.setText(text);
		column.setOgg(object);
		column.setLun(vs[vs.length - 3] + ";" + vs[vs.length - 2]);
		column.setFormula(Arrays.stream(vs).skip(2).limit(vs.length - 3 - 2).collect(Collectors.joining(";")));

		// A blank code falls back to the formula text, which then also becomes the map key.
		String code = vs[0].trim().isEmpty() ? column.getFormula() : vs[0];
		column.setCode(code);

		return column;
	}

	public String getFormulas() {
		return formulas;
	}
}
