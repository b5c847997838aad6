package it.zenviro.comp.out;

import it.zenviro.comp.ComponentType;
import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.UpdaterComponent;
import it.zenviro.comp.inputpanel.ConfiguratorField;
import it.zenviro.comp.inputpanel.MultipleConfiguratorField;
import it.zenviro.setup.SetupFieldType;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.smeupobj.input.InputDataContext;
import it.zenviro.transformer.table.Row;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Output panel component: shows the first row of its table as read-only fields, through a form
 * built on the table, laid out by columns or by a layout read from the backend.
 */
public class OutputPanel extends TelbetixDataComponent implements UpdaterComponent, InputDataContext {

	private static final long serialVersionUID = 1L;

	private TelbetixForm form;
	private String serviceInstanceId;
	private String setupInfo;
	private String layoutDebug;
	/**
	 * Both maps are final and handed out as is by their getters, so callers add and remove entries
	 * in place and always see the same map.
	 */
	private final Map<String, ConfiguratorField> configuratorFields = new HashMap<>();
	private final Map<String, MultipleConfiguratorField> multiConfigFields = new HashMap<>();

	public OutputPanel() {
		super();
	}

	public OutputPanel(String id) {
		super(id);
	}

	@Override
	public ComponentType getComponentType() {
		return ComponentType.OUT;
	}

	@Override
	public List<ComponentType> getViewAs() {
		return VIEWAS_TABLE;
	}

	/**
	 * The form holds every column of the table; the layout shows the visible ones, and the
	 * dynamisms read the hidden ones too.
	 */
	@Override
	public boolean showOnlyVisibleColumns() {
		return false;
	}

	public TelbetixForm getForm() {
		return form;
	}

	public void setForm(TelbetixForm form) {
		this.form = form;
	}

	/**
	 * @return the first row of the data, empty when there is no data
	 */
	public Row getFirstRow() {
		if (getData() == null || getData().getRows().isEmpty()) {
			// The cast selects the Row constructor taking a map. Callers get a Row, not null, when
			// there is no table or it has no rows.
			return new Row((Map<String, TelbetixObject>) null);
		}
		return getData().getRows().get(0);
	}

	/**
	 * @return how many label/value pairs a line shows, from the "Cols" attribute
	 */
	public String getCols() {
		return getResolvedAttrValue(SetupFieldType.OUT_COLS);
	}

	public boolean hasCols() {
		return existsAndNotEmptyAttr(SetupFieldType.OUT_COLS);
	}

	/**
	 * @return "Yes" to show the text of the objects, "Both" to show code and text
	 */
	public String getDecode() {
		return getResolvedAttrValue(SetupFieldType.OUT_DEC);
	}

	public boolean hasDecode() {
		String decode = getDecode();
		// The check ignores case; null or any other value means no decode.
		return "Yes".equalsIgnoreCase(decode) || "Both".equalsIgnoreCase(decode);
	}

	public String getLayoutName() {
		return getResolvedAttrValue(SetupFieldType.OUT_LAYOUT);
	}

	public boolean hasLayout() {
		return existsAndNotEmptyAttr(SetupFieldType.OUT_LAYOUT);
	}

	public String getLayoutDebug() {
		return layoutDebug;
	}

	public void setLayoutDebug(String layoutDebug) {
		this.layoutDebug = layoutDebug;
	}

	public String getSetupInfo() {
		return setupInfo;
	}

	public void setSetupInfo(String setupInfo) {
		this.setupInfo = setupInfo;
	}

	/**
	 * @return the configurators opened from the fields of the panel, by field name
	 */
	public Map<String, ConfiguratorField> getConfiguratorFields() {
		return configuratorFields;
	}

	/**
	 * @return the multiple configurators opened from the fields of the panel, by field secure id
	 */
	public Map<String, MultipleConfiguratorField> getMultiConfigFields() {
		return multiConfigFields;
	}

	@Override
	public String getServiceInstanceId() {
		return serviceInstanceId;
	}

	@Override
	public void setServiceInstanceId(String serviceInstanceId) {
		this.serviceInstanceId = serviceInstanceId;
	}

	@Override
	public String getUpdSvc() {
		String updSvc = getResolvedAttrValue(SetupFieldType.OUT_UPD_SVC);
		// An absent attribute gives an empty string, never null, so hasUpdateService can test
		// isEmpty directly.
		return updSvc == null ? "" : updSvc;
	}

	@Override
	public String getUpdPar() {
		String updPar = getResolvedAttrValue(SetupFieldType.OUT_UPD_PAR);
		return updPar == null ? "" : updPar;
	}

	@Override
	public String getUpdExt() {
		String updExt = getResolvedAttrValue(SetupFieldType.OUT_UPD_EXT);
		return updExt == null ? "" : updExt;
	}

	@Override
	public String getCgr() {
		// Always "OUT", whatever the setup says.
		return "OUT";
	}

	@Override
	public boolean hasUpdateService() {
		// A service name made only of spaces still counts as set, since it is not trimmed.
		return !getUpdSvc().isEmpty();
	}
}
