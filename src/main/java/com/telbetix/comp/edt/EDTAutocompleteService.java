/*
 * Supplies autocomplete choices for libraries, files and members by running FUNs through
 * TelbetixServiceGateway and keeping the results in the injected AutocompleteServiceCache. Each
 * getter first reads the cache, then calls isAutocompleteServiceAvailable; when that returns
 * false, the getter returns a fresh empty list even if a cached one exists. When the service is
 * available and the cached list is missing or empty, the getter runs its FUN, turns each row into
 * an EDTMemberAutocomplete with ID_LI as name and ID_DE as description, and stores the list. All
 * three kinds share one cache map, keyed by the session's getUserAS400 value, the library name,
 * and library_file.
 */
package com.telbetix.comp.edt;

import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.connection.loocupserver.CurrentSession;
import com.telbetix.connection.loocupserver.LoocupSession;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.TelbetixTable;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Instance;
import javax.enterprise.inject.spi.CDI;
import javax.inject.Inject;

public class EDTAutocompleteService {
	/**
	 * Each holds the list from the latest call of the matching getter; init sets all three to
	 * empty lists.
	 */
	private List<EDTMemberAutocomplete> libraries;
	private List<EDTMemberAutocomplete> files;
	private List<EDTMemberAutocomplete> members;
	private int libraryIndex;
	private int fileIndex;

	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	TelbetixServiceGateway getTelbetixServiceGateway() {
		return telbetixServiceGateway;
	}

	void setTelbetixServiceGateway(TelbetixServiceGateway telbetixServiceGateway) {
		this.telbetixServiceGateway = telbetixServiceGateway;
	}
	@Inject
	private FunBuilder funBuilder;
	@Inject
	@CurrentSession
	private Instance<LoocupSession> loocupSessionInstance;
	@Inject
	private AutocompleteServiceCache autocompleteServiceCache;
	
	private AutocompleteServiceCache getAutocompleteServiceCache() {
		return autocompleteServiceCache;
	}

	@PostConstruct
	public void init() {
		libraries = new ArrayList<EDTMemberAutocomplete>();
		files = new ArrayList<EDTMemberAutocomplete>();
		members = new ArrayList<EDTMemberAutocomplete>();
	}

	public List<EDTMemberAutocomplete> getLibraries() {

		// Libraries are cached per getUserAS400 value of the current session, which is read on
		// each call.
		String cacheKey = loocupSessionInstance.get().getUserAS400();
		libraries = (List<EDTMemberAutocomplete>) getAutocompleteServiceCache().getCacheList().get(cacheKey);

		if (isAutocompleteServiceAvailable()) {
			if (libraries == null || libraries.isEmpty()) {
				libraries = new ArrayList<EDTMemberAutocomplete>();
				String fun = FunHelper.EDT_CUSTOMLIBRARYLIST.getFun();
				// Before every backend call in this class, the injected gateway is replaced by one
				// looked up through CDI.current().
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
				libraryIndex = 0;
				for (Row attrValRow : table.getRows()) {
					// Incremented before use, so indexes are 1-based: three rows get 1, 2 and 3.
					libraryIndex++;
					String libraryName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String libraryDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					libraries.add(new EDTMemberAutocomplete(libraryIndex, libraryDescription, libraryName));
				}
				getAutocompleteServiceCache().getCacheList().put(cacheKey, libraries);
			}
		} else {
			libraries = new ArrayList<EDTMemberAutocomplete>();
		}

		return libraries;
	}

	public List<EDTMemberAutocomplete> getFiles(String library) {

		// Files are cached under the bare library name.
		files = (List<EDTMemberAutocomplete>) getAutocompleteServiceCache().getCacheList().get(library);

		if (isAutocompleteServiceAvailable()) {
			if (files == null || files.isEmpty()) {
				files = new ArrayList<EDTMemberAutocomplete>();
				// Built with FunBuilder from the library, while the other two getters parse a
				// formatted string.
				FUN fun = funBuilder.build(FunHelper.EDT_LIBRARY_FILES, library);
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, fun, true);
				fileIndex = 0;
				for (Row attrValRow : table.getRows()) {
					fileIndex++;
					String fileName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String fileDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					files.add(new EDTMemberAutocomplete(fileIndex, fileDescription, fileName));
				}
				getAutocompleteServiceCache().getCacheList().put(library, files);
			}
		} else {
			files = new ArrayList<EDTMemberAutocomplete>();
		}
		return files;
	}

	public List<EDTMemberAutocomplete> getMembers(String library, String file) {

		// Library "L1" and file "F1" give the key "L1_F1".
		String cacheKey = library + "_" + file;
		members = (List<EDTMemberAutocomplete>) getAutocompleteServiceCache().getCacheList().get(cacheKey);

		if (isAutocompleteServiceAvailable()) {
			if (members == null || members.isEmpty()) {
				members = new ArrayList<EDTMemberAutocomplete>();
				// MessageFormat puts the file at {0} and the library at {1} in the FUN template.
				String fun = MessageFormat.format(FunHelper.EDT_FILE_MEMBERS.getFun(), file, library);
				setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class).get());
				TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
				// fileIndex is reused here as the 1-based row counter.
				fileIndex = 0;
				for (Row attrValRow : table.getRows()) {
					fileIndex++;
					String memberName = attrValRow.get("ID_LI").getTelbetixObject().getCodice();
					String memberDescription = attrValRow.get("ID_DE").getTelbetixObject().getCodice();
					members.add(new EDTMemberAutocomplete(fileIndex, memberDescription, memberName));
				}
				getAutocompleteServiceCache().getCacheList().put(cacheKey, members);
			}
		} else {
			members = new ArrayList<EDTMemberAutocomplete>();
		}
		return members;
	}

	private boolean isAutocompleteServiceAvailable() {
		// Runs on every getter call, whether the cache hits or not, so each lookup costs at least
		// one backend request.
		String fun = MessageFormat.format(FunHelper.OBJECT_DESCRIPTION.getFun(), "OJ;*PGM;B£SER_72");
		setTelbetixServiceGateway(CDI.current().select(TelbetixServiceGateway.class).get());
		TelbetixTable table = getTelbetixServiceGateway().get(TelbetixTable.class, new FUNParser().parse(fun), true);
		// A missing table or a table with no rows counts as unavailable.
		if (null == table || table.getRows().isEmpty()) {
			return false;
		} else {
			String serviceExists = table.getRows().get(0).get("ESI").getTelbetixObject().getCodice();
			// Only the code "1" in the ESI column of the first row means available; any other
			// code, such as "0", falls through to false.
			if ("1".equals(serviceExists)) {
				return true;
			}
		}
		return false;
	}

}
