/*
 * Generates large synthetic tables and trees so that client components can be measured under load,
 * with one function per component. Each public function builds its result from scratch through the
 * static helpers, so calls share no data except the static random generator used by the tree-map
 * helpers. The JSON function instead reads a resource stored next to the class and returns its
 * text as a document payload.
 */
package com.telbetix.internalservices.performance;

import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.htm.TelbetixHtm;
import it.zenviro.transformer.htm.TelbetixHtmImpl;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.InputStream;
import java.io.Serializable;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.stream.IntStream;

@ServiceDescription("Genera strutture con tanti record per testare le performance dei componenti")
@Service("JB_00_11")
public class BigDataService implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String COLOR_COL_NAME = "COL";
	private static final String DATE_COL_NAME = "DATE";
	private static final String TIME_COL_NAME = "TIME";
	private static final String TITLE_COL_NAME = "TITLE";
	private static final String VAL_COL_NAME = "VAL";

	/**
	 * Shared by addChildrenToParent and randomIntBetween across every call; the chart rows use a
	 * generator of their own.
	 */
	final static Random RANDOM = new Random();

	/**
	 * Adds only a date column, declared with object type D8*YYMD and length 8, and a description
	 * column; insertion order fixes the column order.
	 */
	private static void createTmlColumnsMap(TelbetixTable t) {
		Map<String, Column> map = new LinkedHashMap<>();

		Column dateCol = new Column(DATE_COL_NAME);
		dateCol.setText("Data");
		dateCol.setOgg("D8*YYMD");
		dateCol.setLun("8");
		map.put(DATE_COL_NAME, dateCol);

		Column titleCol = new Column(TITLE_COL_NAME);
		titleCol.setText("Descrizione");
		map.put(TITLE_COL_NAME, titleCol);

		t.getColumnsMap().putAll(map);
	}

	private static void createTmlRows(TelbetixTable t) {

		// The base date is the current moment in the system time zone, so the rows shift with the
		// server clock and zone.
		LocalDateTime ldt = new Date().toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime();

		// range(1, 1000) excludes 1000 and gives 999 rows: row 1 is dated tomorrow and row 999 is
		// 999 days ahead.
		IntStream.range(1, 1000).forEach((i) -> {
			Map<String, TelbetixObject> row = new HashMap<>();

			row.put(DATE_COL_NAME, new TelbetixObject(ldt.plusDays(i).toLocalDate()));
			row.put(TITLE_COL_NAME, new TelbetixObject(";;Evento #" + i));

			t.addRow(row);
		});
	}

	/**
	 * Adds 999 top-level nodes, each carrying a fixed date and time row and four child nodes with
	 * a name and a text; nothing in a node depends on i.
	 */
	private static void addChildrenToAtmRoot(TelbetixTreeNode root) {

		IntStream.range(1, 1000).forEach((i) -> {
			final TelbetixTreeNode child = new TelbetixTreeNode(new TelbetixObject("J1;STR;tel://5550000000"));
			child.getUserObject().setTesto("Mobile conversation on Monday");

			child.getUserObject().setI("VO;COD_VER;000002");
			child.getUserObject().setStyle("COL1");

			Map<String, TelbetixObject> row = new HashMap<>();

			row.put(DATE_COL_NAME, new TelbetixObject("D8;*YYMD;20180130"));
			row.put(TIME_COL_NAME, new TelbetixObject("I1;2;103000"));

			child.setRow(new Row(row));

			TelbetixTreeNode child1 = new TelbetixTreeNode(new TelbetixObject("CN;COL;UTEAAA"));
			child1.getUserObject().setNome("Name");
			child1.getUserObject().setTesto("Mario Esempio");
			child.add(child1);

			TelbetixTreeNode child2 = new TelbetixTreeNode(new TelbetixObject("CN;COL;UTEBBB"));
			child2.getUserObject().setNome("Assigned To");
			child2.getUserObject().setTesto("Luca Campione");
			child.add(child2);
			
			TelbetixTreeNode child3 = new TelbetixTreeNode(new TelbetixObject("CN;COL;UTECCC"));
			child3.getUserObject().setNome("Name");
			child3.getUserObject().setTesto("Anna Prova");
			child.add(child3);

			TelbetixTreeNode child4 = new TelbetixTreeNode(new TelbetixObject("CN;COL;UTEDDD"));
			child4.getUserObject().setNome("Assigned To");
			child4.getUserObject().setTesto("Sara Modello");
			child.add(child4);

			root.add(child);
		});
	}

	/**
	 * Builds a two-level tree with 40 children per node. Level 0 adds 40 nodes under the root, and
	 * each of them gets 40 at level 1, for 1640 nodes in all; the level >= 2 check stops the
	 * recursion.
	 */
	private static void addChildrenToParent(int level, int parentIndex, TelbetixTreeNode root) {

		if (level >= 2) {
			return;
		}

		IntStream.range(0, 40).forEach((i) -> {
			// Numbers come out unique and consecutive. At level 0 the formula gives 1 + i, lowered
			// by one to 0..39. At level 1 under parent 3, i = 5 gives 40 + 120 + 5 = 165, and
			// level 1 spans 40..1639 overall.
			int childNumber = ((int) Math.pow(40, level)) + (40 * parentIndex) + i;
			// workaround for ROOT level
			if (level == 0) {
				childNumber--;
			}
			TelbetixTreeNode child = new TelbetixTreeNode(new TelbetixObject(";;Item #" + childNumber));

			// Each child copies its parent's column definitions, so the root's VAL and COL columns
			// reach both levels.
			child.getColumnsMap().putAll(root.getColumnsMap());

			Map<String, TelbetixObject> row = new HashMap<>();

			// VAL is drawn from 0 to 49 and COL from -20 to 20, both inclusive.
			row.put(VAL_COL_NAME, new TelbetixObject("NR;;" + RANDOM.nextInt(50)));
			row.put(COLOR_COL_NAME, new TelbetixObject("NR;;" + randomIntBetween(-20, 20)));

			child.setRow(new Row(row));

			root.add(child);

			addChildrenToParent(level + 1, i, child);
		});

	}

	/**
	 * Both bounds are inclusive: for -20 and 20, nextInt(41) yields 0..40, which is shifted by -20
	 * to -20..20. A max below min makes the bound non-positive, and nextInt throws.
	 */
	private static int randomIntBetween(int min, int max) {
		return RANDOM.nextInt((max - min) + 1) + min;
	}
	
	private static TelbetixTable getExaPerformanceTable() {
		TelbetixTable t = new TelbetixTableImpl();
		initPerfColumns(t);
		initPerfRows(t);
		return t;
	}
	
	/**
	 * X is marked with fill ASSE and Y with fill SERIE, both numeric; insertion order keeps X
	 * first.
	 */
	private static void initPerfColumns(TelbetixTable t) {
		Map<String, Column> map = new LinkedHashMap<>();

		Column x = new Column("X");
		x.setText("X");
		x.setOgg("NR");
		x.setFill("ASSE");
		map.put("X", x);

		Column y = new Column("Y");
		y.setText("Y");
		y.setOgg("NR");
		y.setFill("SERIE");
		map.put("Y", y);

		t.getColumnsMap().putAll(map);
	}

	private static void initPerfRows(TelbetixTable t) {
		Random random = new Random();
		
		// Yields 999 rows, with X running from 1 to 999 and Y a random value from 0 to 9.
		IntStream.range(1, 1000).forEach((i) -> {
			Row r = new Row(new HashMap<>());
			r.put("X", new Cell(new TelbetixObject("NR", "", String.valueOf(i))));
			r.put("Y", new Cell(new TelbetixObject("NR", "", String.valueOf(random.nextInt(10)))));
			t.addRow(r );
		});
	}

	/**
	 * The \\A delimiter matches only at the start of the input, so the first token is the whole
	 * stream. An empty stream returns the empty string, and try-with-resources closes the scanner
	 * and the stream.
	 */
	static String convertStreamToString(InputStream is) {
		String result = null;
		try (Scanner s = new Scanner(is)) {
			s.useDelimiter("\\A");
			result = s.hasNext() ? s.next() : "";
		}
		return result;
	}

	@Function("CMP.TML")
	@FunctionDescription("Performance per componente Timeline")
	public TelbetixTable bigTmlData(FUN f) {

		TelbetixTable table = new TelbetixTableImpl();

		createTmlColumnsMap(table);
		createTmlRows(table);

		return table;
	}

	@Function("CMP.ATM")
	@FunctionDescription("Performance per componente Activity Timeline")
	public TelbetixTreeNode bigAtmData(FUN f) {

		TelbetixTreeNode root = new TelbetixTreeNode();

		addChildrenToAtmRoot(root);

		return root;
	}

	@Function("CMP.PAT")
	@FunctionDescription("Performance per componente Path")
	public TelbetixTreeNode bigPatData(FUN f) {
		TelbetixTreeNode root = new TelbetixTreeNode();

		// range(0, 1000) gives 1000 nodes, numbered 0..999, unlike the 999 of the timeline and
		// activity builders.
		IntStream.range(0, 1000).forEach((i) -> {
			TelbetixTreeNode child = new TelbetixTreeNode(new TelbetixObject(";;"));
			child.getUserObject().setTesto("Item #" + i);
			root.add(child);
		});

		return root;
	}

	@Function("CMP.JSO")
	@FunctionDescription("Performance per componente Json")
	public TelbetixHtm bigJsoData(FUN f) {

		TelbetixHtm htm = new TelbetixHtmImpl();
		htm.setDocument(true);

		try {
			// The resource is resolved relative to this class's package. If it is absent, the
			// stream is null, the Scanner constructor throws, and the catch returns the document
			// with no data set.
			String data = convertStreamToString(BigDataService.class.getResourceAsStream("big.json"));

			htm.setData(data);
		} catch (Exception e) {
			// nothing to do
		}

		return htm;
	}

	@Function("CMP.IML")
	@FunctionDescription("Performance per componente ImageList")
	public TelbetixTreeNode bigImlData(FUN f) {
		TelbetixTreeNode root = new TelbetixTreeNode();

		IntStream.range(0, 1000).forEach((i) -> {
			TelbetixTreeNode child = new TelbetixTreeNode(new TelbetixObject("NR;;" + i));
			child.getUserObject().setTesto("Item #" + i);
			root.add(child);
		});

		return root;
	}

	@Function("CMP.TMP")
	@FunctionDescription("Performance per componente TreeMap")
	public TelbetixTreeNode bigTmpData(FUN f) {
		// The root gets its column definitions and a zero row before the helper runs, because
		// children copy the root's columns when they are created.
		TelbetixTreeNode root = new TelbetixTreeNode(new TelbetixObject(";;Root"));

		Map<String, Column> map = new LinkedHashMap<>();

		Column valCol = new Column(VAL_COL_NAME);
		valCol.setOgg("NR");
		valCol.setLun("2");
		map.put(VAL_COL_NAME, valCol);

		Column colorCol = new Column(COLOR_COL_NAME);
		colorCol.setOgg("NR");
		colorCol.setLun("2");
		map.put(COLOR_COL_NAME, colorCol);

		root.getColumnsMap().putAll(map);

		Map<String, TelbetixObject> row = new HashMap<>();

		row.put(VAL_COL_NAME, new TelbetixObject("NR;;0"));
		row.put(COLOR_COL_NAME, new TelbetixObject("NR;;0"));

		root.setRow(new Row(row));

		addChildrenToParent(0, 0, root);

		return root;
	}

	@Function("CMP.EXA")
	@FunctionDescription("Performance per componente Grafico")
	public TelbetixTable bigExaData(FUN f) {
		return getExaPerformanceTable();
	}

}
