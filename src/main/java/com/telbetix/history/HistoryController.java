/*
 * Shows the remote history of an editable Matrix in a PrimeFaces dialog. showRemoteHistory finds
 * the component by the "key" request parameter, stores it as comp, then refreshes and opens
 * "historyDlg". getRemoteHistoryMatrix builds a separate read-only-style Matrix filled with the
 * table returned by a remote-history service call. isShowRemoteHistory decides whether the option
 * applies to a component.
 */
package com.telbetix.history;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.TelbetixServiceGateway;
import com.telbetix.data.ComponentManager;
import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.ketchup.config.KetchupViewMode;
import com.telbetix.setup.wizard.SetupWizardUtils;
import com.telbetix.telbetix.connector.fun.FUNParser;

import it.zenviro.comp.TelbetixDataComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.SetupEntry;
import it.zenviro.transformer.table.TelbetixTable;

import java.io.Serializable;
import java.util.Map;

import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.faces.view.ViewScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.context.RequestContext;

@ViewScoped
@Named
public class HistoryController implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@Inject
    @Current
    protected Instance<Webup> webup;
	
	@Inject
	private TelbetixServiceGateway telbetixServiceGateway;

	@Inject
	private FunBuilder funBuilder;
	
	@Inject
	private Instance<ComponentManager> componentManager;	
	
	/**
	 * Component whose history the dialog displays; set by showRemoteHistory.
	 */
	private TelbetixDataComponent comp;
	
	

	public TelbetixDataComponent getComp() {
		return comp;
	}
	
	public void setComp(TelbetixDataComponent comp) {
		this.comp = comp;
	}
    
	public Webup getWebup() {
		return webup.get();
	}

	
	public void showRemoteHistory() {
		Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String key = parameters.get("key");
		// An unknown key yields null, and the method then returns without opening the dialog.
		Matrix comp = (Matrix) componentManager.get().getIdentifiableComponentByKey(key);
		if (comp == null)
			return;
		setComp(comp);
		RequestContext rc = RequestContext.getCurrentInstance();
		// The dialog is re-rendered before it is shown so it reflects the newly set comp.
		rc.update("historyDlg");
		rc.execute("PF('historyDlg').show()");
	}

	
	public boolean isShowRemoteHistory(TelbetixUIComponent comp) {
		if(comp instanceof Matrix) {
			Matrix m = (Matrix) comp;
			// History is offered only for editable matrices that name a non-empty editable
			// service.
			return m.isEditableData() && !m.getEditableService().isEmpty();
		}
		return false;
	}
	
	public Matrix getRemoteHistoryMatrix(TelbetixUIComponent comp) {
		
		// For a component that is not a Matrix, this empty Matrix is returned as is.
		Matrix m = new Matrix();
		if(comp instanceof Matrix) {
			
			Matrix compMat = (Matrix)comp;
			
			// The service call is built from the component's key and its editable service.
			String fun = funBuilder.buildAsString(FunHelper.EXB_REMOTE_HISTORY, new Object[] { comp.getKey(), compMat.getEditableService() });
			TelbetixTable data = telbetixServiceGateway.get(TelbetixTable.class, new FUNParser().parse(fun), true);
			
			m.setCompViewMode(KetchupViewMode.KETCHUP);
			m.setData(new UITelbetixTable(data));
			m.setLoaded(true);
			m.setWebup(getWebup());
	    	// The new matrix takes its default setup from its own temporary setup entry.
	    	SetupEntry se = SetupWizardUtils.getSetupTempFromInUse(m);
	        m.setDefaultSetup(se);
			
		}
		return m;
	}
	
}
