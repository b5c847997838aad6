/*
 * Spreadsheet data component that turns setup attributes into template, update, download and
 * read-only options, each resolved with a null or default fallback. It holds a list of forms that
 * callers fill, usually with the result of createTelbetixFormsFromData. That method builds one
 * form per data row and completes the first form from the EXU setup XML, if there is one.
 * isConfirm combines the update service, the read-only flag and the first form's update state to
 * decide whether confirmation applies.
 */
package it.zenviro.comp.she;

import com.telbetix.telbetix.connector.TelbeTixException;
import com.telbetix.telbetix.connector.reader.TelbetixEventReader;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.smeupobj.input.XMLToInputPanelSetup;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;
import it.zenviro.transformer.table.form.TelbetixFormTable;
import it.zenviro.transformer.table.form.TelbetixFormUtils;

import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.FactoryConfigurationError;
import javax.xml.stream.XMLStreamException;

public class SpreadSheet extends TelbetixDataComponent implements UpdaterComponent, InputDataContext {

	private static final long serialVersionUID = 1L;

	private Object cache;

	private String serviceInstanceId;

	/**
	 * Starts empty, but setTelbetixForms can replace it with null, which isConfirm guards against.
	 */
	private List<TelbetixForm> telbetixForms = new ArrayList<>();

	private String setupInfo;

	@Override
	public ComponentType getComponentType() {
		return ComponentType.SHE;
	}

	public Object getCache() {
		return cache;
	}

	public void setCache(Object cache) {
		this.cache = cache;
	}

	public List<TelbetixForm> getTelbetixForms() {
		return telbetixForms;
	}

	public void setTelbetixForms(List<TelbetixForm> telbetixForms) {
		this.telbetixForms = telbetixForms;
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	public String getTpl() {
		if (existsAndNotEmptyAttr(SetupFieldType.SHE_TPL)) {
			return getResolvedAttrValue(SetupFieldType.SHE_TPL);
		}
		return null;
	}

	/**
	 * getUpdSvc already returns null for a missing or empty attribute, so the empty check only
	 * catches a resolved value that comes back empty.
	 */
	@Override
	public boolean hasUpdateService() {
		return this.getUpdSvc() != null && !this.getUpdSvc().isEmpty();
	}

	@Override
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	@Override
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	@Override
	public String getCgr() {
		return "EXB";
	}

	public boolean showOnlyVisibleColumns() {
		return false;
	}

	@Override
	public String getUpdExt() {
		return getResolvedAttrValue(SetupFieldType.SHE_UPD_EXT);
	}

	@Override
	public String getUpdPar() {
		return getResolvedAttrValue(SetupFieldType.SHE_UPD_PAR);
	}

	public boolean isReadOnly() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.SHE_READ_ONLY));
	}

	public boolean isDownTpl() {
		return "Yes".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.SHE_DOWN_TPL));
	}

	/**
	 * Defaults to true: downloading is off only for an explicit "No", in any case. A missing value
	 * also counts as enabled.
	 */
	public boolean isDown() {
		return !"No".equalsIgnoreCase(getResolvedAttrValue(SetupFieldType.SHE_DOWN));
	}

	@Override
	public String getUpdSvc() {

		if (existsAndNotEmptyAttr(SetupFieldType.SHE_UPD_SVC)) {
			return getResolvedAttrValue(SetupFieldType.SHE_UPD_SVC);
		}
		return null;
	}

	public String getConfirmLabel() {
		if (existsAndNotEmptyAttr(SetupFieldType.SHE_CONFIRM_LABEL)) {
			return getResolvedAttrValue(SetupFieldType.SHE_CONFIRM_LABEL);
		}

		return null;
	}

	/**
	 * Falls back to the default value declared on the setup field.
	 */
	public String getDownFileName() {
		if (existsAndNotEmptyAttr(SetupFieldType.SHE_DOWN_FILE_NAME)) {
			return getResolvedAttrValue(SetupFieldType.SHE_DOWN_FILE_NAME);
		}
		return (String) SetupFieldType.SHE_DOWN_FILE_NAME.getDefaultValue();
	}

	public String getDownTplFileName() {
		if (existsAndNotEmptyAttr(SetupFieldType.SHE_DOWN_TPL_FILE_NAME)) {
			return getResolvedAttrValue(SetupFieldType.SHE_DOWN_TPL_FILE_NAME);
		}
		return (String) SetupFieldType.SHE_DOWN_TPL_FILE_NAME.getDefaultValue();
	}

	/**
	 * The conditions short-circuit in order, so get(0) is reached only on a non-null, non-empty
	 * list. Only the first form's update state is consulted.
	 */
	public boolean isConfirm() {
		return hasUpdateService() && !isReadOnly() && getTelbetixForms() != null && !getTelbetixForms().isEmpty()
				&& getTelbetixForms().get(0) != null && getTelbetixForms().get(0).updateEnabled();
	}

	@Override
	public boolean showToolbarExportButton() {
		return false;
	}

	/**
	 * Offers the table view only once data is present; otherwise null.
	 */
	@Override
	public List<ComponentType> getViewAs() {
		if (getData() != null) {
			return VIEWAS_TABLE;
		}
		return null;
	}

	/**
	 * Builds forms but does not store them in telbetixForms; callers must pass the result to
	 * setTelbetixForms. Null data gives an empty list.
	 */
	public List<TelbetixForm> createTelbetixFormsFromData() {
		List<TelbetixForm> forms = new ArrayList<>();
		TelbetixTable realTelbetixTable = this.getData();
		if (realTelbetixTable != null) {
			realTelbetixTable.getRows().forEach(r -> {
				// Each form takes the current list size as its index, so three rows give forms
				// indexed 0, 1 and 2.
				TelbetixForm form = new TelbetixFormTable(realTelbetixTable, forms.size(), this);
				forms.add(form);
			});
		}

		// the EXU setup, if present, completes the first form
		if (!forms.isEmpty() && null != this.getData().getSetup()
				&& null != this.getData().getSetup().getSetupAsXML(SetupKey.EXU)) {
			String setupXmlAsString = this.getData().getSetup().getSetupAsXML(SetupKey.EXU);
			Reader reader = new StringReader(setupXmlAsString);
			try {
				TelbetixEventReader xmlEventReader = new TelbetixEventReader(reader);
				TelbetixForm f = forms.get(0);
				// The parsed input-panel setup is applied only to the first form; the other forms
				// are left as built.
				TelbetixFormUtils.completeForm(f, XMLToInputPanelSetup.getResponse(xmlEventReader));
			} catch (XMLStreamException | FactoryConfigurationError e) {
				// XML parse or factory failures surface as an unchecked TelbeTixException to the
				// caller.
				throw new TelbeTixException(e);
			}
		}

		return forms;
	}
}
