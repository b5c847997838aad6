/*
 * Compares the setup attributes a component type has on AS400 with those WebUP defines, and
 * returns one table row per attribute with flags telling where it was found. checkAll runs the
 * comparison for every ComponentType, and checkOne runs it only for the type named by the first
 * object's code in the FUN; both build the same six-column header first. For each type, check
 * fills one ordered map keyed by setup key plus the first 10 characters of the name. AS400 entries
 * are read first, then WebUP entries either update the matching record or add a new one. The AS400
 * pass must come first, because it writes records with put and would overwrite the WebUP flags.
 */
package com.telbetix.comp.api;

import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.ComponentType;
import it.zenviro.setup.SetupField;
import it.zenviro.setup.SetupFieldsHandler;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Inject;

/***
 * Check sulla gestione dei setup in Web.UP
 * 
 * 1) i setup definiti su AS400 vs quelli definiti in WebUP.
 * E' possibile individuare quindi i records che non sono stati ancora portati o cancellati in WebUP
 * Vedi check all tipo component ma anche su un tipo specifico component passato come singolo.
 */

@ServiceDescription("Check sulla gestione dei setup in Web.UP")
@Service("JB_00_06")
public class SetupCheckService implements Serializable {

	private static final long serialVersionUID = 1L;
	private static final Logger LOGGER = Logger.getLogger(SetupCheckService.class.getName());

	private static final String SETUP_KEY = "SETUP_KEY";
	private static final String NAME = "NAME";
	private static final String DESCRIPTION = "DESCRIPTION";
	private static final String IN_AS400 = "IN_AS400";
	private static final String IN_WEBUP = "IN_WEBUP";
	private static final String ONLY_DEV_MODE = "ONLY_DEV_MODE";

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;
	
	/**
	 * Fields a pass does not set stay null (description for WebUP-only attributes, onlyDevMode for
	 * AS400-only ones), and toRow prints them as the text "null". getKey cuts the name to 10
	 * characters, so "BackgroundColor" gives setupKey + "-Background", and two names sharing their
	 * first 10 characters merge into one record.
	 */
	private class SetupCheckRecord {
		String setupKey;
		String name;
		String description;
		Boolean inAs400;
		Boolean inWebUP;
		Boolean onlyDevMode;
		String getKey() {
			if (name.length() > 10) {
				return setupKey + "-" +  name.substring(0, 10);	
			} else {
				return setupKey + "-" +  name;
			}
		}
	}

	/**
	 * Check dei setup per tutti i componenti.
	 */
	@FunctionDescription("Check degli attributi di setup per tutti i componenti")
	@Function("CHECK.ALL")
	public TelbetixTable checkAll(String fun) {
		// All component types append their rows to this one table, in enum declaration order.
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		for (ComponentType componentType : ComponentType.values()) {
			check(telbetixTable, componentType);
		}
		return telbetixTable;
	}
	
	/**
	 * Check dei setup per un determinato componente
	 */
	@FunctionDescription("Check degli attributi di setup per un determinato componente")
	@Function("CHECK.ONE")
	public TelbetixTable checkOne(String fun) {
		FUNParser funParser = new FUNParser();
		FUN f = funParser.parse(fun);
		TelbetixTable telbetixTable = new TelbetixTableImpl();
		telbetixTable.getColumnsMap().putAll(createColumnsMap());
		// With no object in the FUN, or a code that is not a ComponentType name, the table is
		// returned with columns but no rows; the catch logs every error raised by the check as
		// well.
		if (f.getTelbetixObjs() != null && f.getTelbetixObjs().length > 0) {
			try {
				ComponentType componentType = ComponentType.valueOf(f.getTelbetixObjs(0).getCodice());	
				check(telbetixTable, componentType);	
			} catch (Throwable e) {
				LOGGER.log(Level.WARNING, "Setup check failed for FUN " + fun, e);
			}
		}
		return telbetixTable;
	}
	
	private void check(TelbetixTable telbetixTable, ComponentType componentType) {
		LOGGER.info("Checking component " + componentType);
		// Insertion order is kept, so rows list AS400 columns in table order, followed by
		// attributes found only in WebUP.
		Map<String, SetupCheckRecord> setupCheckRecords = new LinkedHashMap<>();
		checkFromAS400Fun(setupCheckRecords, componentType);			
		checkFromWebUP(setupCheckRecords, componentType);
		for (SetupCheckRecord setupCheckRecord : setupCheckRecords.values()) {
			telbetixTable.addRow(toRow(setupCheckRecord));
		}
		LOGGER.info("N records merged: " + setupCheckRecords.size());
	}

	private void checkFromWebUP(Map<String, SetupCheckRecord> setupCheckRecords, ComponentType componentType) {
		SetupFieldsHandler setupFieldsHandler = new SetupFieldsHandler(true);
		Map<String, SetupField> defaultFields = setupFieldsHandler.getFieldsBySetupKey(componentType.getSetupKey());
		if (defaultFields != null) {
			LOGGER.info("N records from webUP: " + defaultFields.size());			
			defaultFields.forEach((key, setupField) -> {
				SetupCheckRecord setupCheckRecord = new SetupCheckRecord();
				setupCheckRecord.setupKey = componentType.getSetupKey().toString();
				setupCheckRecord.name = setupField.getName();
				// On a match the record keeps inAs400 = true and the AS400 description, and the
				// name is replaced with the full WebUP name, because the key only holds a
				// truncated form.
				if (setupCheckRecords.get(setupCheckRecord.getKey()) != null) {
					setupCheckRecord = setupCheckRecords.get(setupCheckRecord.getKey());
					setupCheckRecord.name = setupField.getName();
				} else {
					// The record is put before its flags are set; the map holds the same object,
					// so the assignments below still reach it.
					setupCheckRecords.put(setupCheckRecord.getKey(), setupCheckRecord);
					setupCheckRecord.inAs400 = false;
				}
				setupCheckRecord.inWebUP = true;
				setupCheckRecord.onlyDevMode = setupField.isDevModeOnly();
			});
		}		
	}

	private void checkFromAS400Fun(Map<String, SetupCheckRecord> setupCheckRecords, ComponentType componentType) {
		// Legge i setup del componente definiti su AS400: ogni colonna della tabella e' un attributo
		String fun = "F(EXB;LOA32_SE;INP.GES) 1(J5;;) P(T1(J5) P1(EDT_SCH/G.SET." + componentType.getXMLTagName() + "))";
		TelbetixTable table = telbetixServiceGateway.get(TelbetixTable.class, fun);
		// Only the column list of the returned table is read, so the logged count is the number of
		// attributes, not of data rows.
		LOGGER.info("N records from as400: " + table.getColumns().size());
		for (Column column : table.getColumns()) {
			SetupCheckRecord setupCheckRecord = new SetupCheckRecord();
			setupCheckRecord.setupKey = componentType.getSetupKey().toString();
			setupCheckRecord.name = column.getCode();
			setupCheckRecord.description = column.getText();
			setupCheckRecord.inAs400 = true;
			setupCheckRecord.inWebUP = false;
			// put overwrites, so AS400 columns whose keys collide after truncation leave only the
			// last one.
			setupCheckRecords.put(setupCheckRecord.getKey() , setupCheckRecord);	
		}
	}

	private Map<String, TelbetixObject> toRow(SetupCheckRecord setupCheckRecord) {
		Map<String, TelbetixObject> map = new LinkedHashMap<>();
		// Each cell is built from ";;" followed by the value; Boolean and null fields pass through
		// string concatenation as "true", "false" or "null".
		map.put(SETUP_KEY, new TelbetixObject(";;" + setupCheckRecord.setupKey));
		map.put(NAME, new TelbetixObject(";;" + setupCheckRecord.name));
		map.put(DESCRIPTION, new TelbetixObject(";;" + setupCheckRecord.description));
		map.put(IN_AS400, new TelbetixObject(";;" + setupCheckRecord.inAs400));
		map.put(IN_WEBUP, new TelbetixObject(";;" + setupCheckRecord.inWebUP));
		map.put(ONLY_DEV_MODE, new TelbetixObject(";;" + setupCheckRecord.onlyDevMode));
		return map;
	}

	/**
	 * The column codes equal the keys toRow uses, so each row map lines up with this header.
	 */
	private Map<String, Column> createColumnsMap() {
		Map<String, Column> map = new LinkedHashMap<>();
		addColumn(map, SETUP_KEY);
		addColumn(map, NAME);
		addColumn(map, DESCRIPTION);
		addColumn(map, IN_AS400);
		addColumn(map, IN_WEBUP);
		addColumn(map, ONLY_DEV_MODE);
		return map;
	}

	private void addColumn(Map<String, Column> map, String name) {
		Column nameCol = new Column(name);
		nameCol.setText(name);
		map.put(name, nameCol);
	}
}
