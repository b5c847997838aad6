/*
 * Builds a table of WebUP services and their functions, sorted by service name.
 * INTERNAL_EXTERNAL_SERVICE entries from the configuration are asked for their function lists
 * through the external gateway. Local service discovery supplies the other rows. The names of
 * configured external and PROVIDER services form a case-insensitive set that is handed to the
 * discovery step as its exclusion list, so config handling must run first. Every row also carries
 * a service type and a URL column, empty for discovered services.
 */
package com.telbetix.internalservices.services;

import com.telbetix.comp.api.TelbetixExternalServiceGateway;
import com.telbetix.service.Function;
import com.telbetix.service.FunctionDescription;
import com.telbetix.service.Service;
import com.telbetix.service.ServiceDescription;
import com.telbetix.service.TelbetixService;
import com.telbetix.service.TelbetixServiceDiscoveryUtils;
import com.telbetix.service.config.ConfiguredService;
import com.telbetix.service.config.ServiceConfig;
import com.telbetix.service.config.ServiceType;
import com.telbetix.service.config.WebupServiceConfig;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@ServiceDescription("Gestione servizi interni di WebUP")
@Service("JB_00_00")
public class InternalServicesManager implements Serializable {

	protected static final Logger LOGGER = LoggerFactory.getLogger(InternalServicesManager.class);

	private static final long serialVersionUID = 1L;

	/**
	 * Codes of the two columns added beyond the discovery columns, used both as column codes and
	 * as row keys.
	 */
	public static final String SERVICE_TYPE = "SERVICE_TYPE";

	public static final String INTERNAL_EXT_URL = "INT_EXT_URL";

	@Inject
	@ServiceConfig
	private WebupServiceConfig serviceConfig;

	@Inject
	private TelbetixExternalServiceGateway externalGateway;

	@FunctionDescription("Restituisce tutti i servizi interni")
	@Function("LIS.ALL")
	public TelbetixTable listAll(FUN f) {

		TelbetixTable table = new TelbetixTableImpl();
		table.setService(new it.zenviro.transformer.Service());
		// The standard discovery columns go first, and the two extra columns are appended after
		// them.
		table.getColumnsMap().putAll(TelbetixServiceDiscoveryUtils.createColumnsMap());

		// Colonna "Service type"
		Column serviceType = new Column(SERVICE_TYPE);
		serviceType.setText("Service type");
		serviceType.setLun("100");
		table.getColumnsMap().put(serviceType.getCode(), serviceType);

		// Colonna "URL"
		Column intExtUrl = new Column(INTERNAL_EXT_URL);
		intExtUrl.setText("URL");
		intExtUrl.setLun("100");
		table.getColumnsMap().put(intExtUrl.getCode(), intExtUrl);

		// Per ogni servizio trovato nella configurazione, se esterno recupero le sue
		// funzioni aggiungendo le righe al risultato, e aggiungo ad un
		// set i servizi da escludere nel discovery
		Set<String> servicesToExcludeFromDiscovery = addRowsFromServicesInConfig(table);

		// Chiamo il discovery e aggiungo i servizi trovati al risultato, escludendo dal discovery i servizi
		// la cui lista di funzioni è stata creata dal punto precedente.
		List<TelbetixService> discoveredTelbetixServices = TelbetixServiceDiscoveryUtils.discoverTelbetixServices();
		List<Map<String, TelbetixObject>> rows = TelbetixServiceDiscoveryUtils.calculateDiscoveredRows(discoveredTelbetixServices,
				servicesToExcludeFromDiscovery);
		// Gives discovered rows the INTERNAL_SERVICE type and an empty URL, so that every row has
		// values in the two extra columns.
		markRowsAsInternalServicesOnes(rows);

		// Aggiungo le righe alla tabella risultato
		for (Map<String, TelbetixObject> row : rows) {
			table.addRow(row);
		}

		// Riordino la tabella per nome servizio
		table.sortBy("SERVICE_NAME");

		return table;
	}

	private Set<String> addRowsFromServicesInConfig(TelbetixTable table) {
		// CASE_INSENSITIVE_ORDER makes lookups in this set ignore case, so "abc" and "ABC" count
		// as one service name.
		Set<String> managedServices = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		// Without a service configuration the set stays empty and the table holds only discovered
		// rows.
		if (serviceConfig != null) {
			serviceConfig.getServices().stream().forEach(service -> {
				switch (service.getType()) {
				case INTERNAL_EXTERNAL_SERVICE:
					// For a service URL "U" and name "S", the functions are fetched from
					// "U/functions?service=S".
					TelbetixTable t = externalGateway.getFunctions(service.getUrl() + "/functions?service=" + service.getName(),
							TelbetixTable.class);
					addRowsFromExternalUrlTable(service, table, t);
					managedServices.add(service.getName());
					break;
				case PROVIDER:
					// PROVIDER services are only kept out of discovery; they add no rows of their
					// own here.
					managedServices.add(service.getName());
					break;
				default:
					break;
				}
			});
		}
		return managedServices;
	}

	/**
	 * The service name, type and URL come from the configuration; only the description and
	 * function columns are copied from each source row.
	 */
	private static void addRowsFromExternalUrlTable(ConfiguredService service, TelbetixTable target, TelbetixTable source) {
		source.getRows().stream().forEach(r -> {
			Row row = new Row(new LinkedHashMap<>());
			row.putTelbetixObject("SERVICE_NAME", new TelbetixObject(";;" + service.getName()));
			row.putTelbetixObject(SERVICE_TYPE, new TelbetixObject(";;" + service.getType()));
			row.putTelbetixObject(INTERNAL_EXT_URL, new TelbetixObject(";;" + service.getUrl()));
			row.put("SERVICE_DESC", r.get("SERVICE_DESC"));
			row.put("FUNCTION", r.get("FUNCTION"));
			row.put("FUNCTION_DESC", r.get("FUNCTION_DESC"));
			row.put("FUNCTION_RET", r.get("FUNCTION_RET"));

			target.addRow(row);
		});
	}

	private static void markRowsAsInternalServicesOnes(List<Map<String, TelbetixObject>> rows) {
		for (Map<String, TelbetixObject> row : rows) {
			// Uses the same ";;" prefix form as the configured service rows, with an empty value
			// for the URL.
			row.put(SERVICE_TYPE, new TelbetixObject(";;" + ServiceType.INTERNAL_SERVICE));
			row.put(INTERNAL_EXT_URL, new TelbetixObject(";;"));
		}
	}
}
