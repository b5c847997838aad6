/*
 * Request-scoped JSF bean that handles events posted by client components. Each handler reads the
 * current request parameters, resolves the component named by the "key" parameter, logs the event
 * on it and then acts. Load and unload events set or clear the component's unloaded flag, falling
 * back to the previous page or dialog history when the key is not in the current page. Column drop
 * and remove events change a matrix and persist the change through KupMatrixPersister with the
 * injected DAO. Row drop events turn JSON row, cell and column DTOs into rows and cells, add them
 * as variables to each "drop" dynamism of the target component and execute it.
 */
package com.telbetix.comp;

import com.telbetix.annotation.Current;
import com.telbetix.comp.api.ComponentController;
import com.telbetix.comp.matrix.KupMatrixPersister;
import com.telbetix.comp.matrix.MatrixController;
import com.telbetix.comp.matrix.dao.MatrixDAOTelbetix;
import com.telbetix.data.ComponentManager;
import com.telbetix.ketchup.dto.table.KetchupCellDTO;
import com.telbetix.ketchup.dto.table.KetchupColumnDTO;
import com.telbetix.ketchup.dto.table.KetchupRowDTO;
import com.telbetix.ketchup.utils.KetchupUtils;
import com.telbetix.webui.DragAndDropController;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.gui.Webup;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Cell;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.enterprise.context.RequestScoped;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;
import javax.json.bind.Jsonb;
import javax.json.bind.JsonbBuilder;

/**
 * EL expressions reach this bean under the name kupController, and a new instance exists for each
 * request.
 */
@Named("kupController")
@RequestScoped
public class KupController extends ComponentController implements Serializable {

    /**
     * The current Webup, whose page history and dialog history are searched when a key is not
     * found directly.
     */
    @Inject
    @Current
    private Webup webup;

    @Inject
    private DragAndDropController dndController;

    @Inject
    private MatrixController matrixController;

    @Inject
    private ComponentManager componentManager;

    @Inject
    private MatrixDAOTelbetix matrixDAO;

    private static final long serialVersionUID = 1L;

    public KupController() {
        super();
    }

    /**
     * Called when a component is loaded.
     * Remove unload flag.
     */
    public void onKupDidLoad() {
        // "key" is required; every other request parameter is passed unchanged to the event log.
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }

        // On load the current component manager is asked first, and the previous dialog page only
        // if that fails.
        TelbetixUIComponent component = getComponentManager().getIdentifiableComponentByKey(key);

        if (component == null) { // Cercare component nei dialog
            component = findBackComponentInDialog(key);
        }

        // Only BasicTelbetixUIComponent instances get an event log entry, but the flag is changed
        // on any component found; if nothing matches, the event is ignored.
        if (component != null) {
            if (component instanceof BasicTelbetixUIComponent) {
                KetchupUtils.addKupEventLog((BasicTelbetixUIComponent) component, parameters);
            }
            component.setKupUnloaded(false);
        }
    }

    /**
     * Called when a component is unloaded.
     * Set unload flag .
     */
    public void onKupDidUnload() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }

        // Unlike the load handler, the lookup starts at the previous history entry, then falls
        // back to the component manager, then to the dialog history.
        TelbetixUIComponent component = findBackComponent(key);

        if (component == null) { // Cercare component nei dialog
            component = findBackComponentInDialog(key);
        }

        if (component != null) {
            if (component instanceof BasicTelbetixUIComponent) {
                KetchupUtils.addKupEventLog((BasicTelbetixUIComponent) component, parameters);
            }
            component.setKupUnloaded(true);
        }
    }

    /**
     * Called when column dropped.
     */
    public void onKupColumnDrop() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }

        String sourceColumnName = parameters.get("sourceColumnName");
        String targetColumnName = parameters.get("targetColumnName");

        // The key is expected to name a Matrix.
        Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
        KetchupUtils.addKupEventLog(comp, parameters);
        // Indexes count visible columns only and are matched by column code. For example, visible
        // columns A, B and C with source C and target A give sourceIndex 2 and targetIndex 0. With
        // duplicate codes the last match wins.
        int i = 0;
        int sourceIndex = -1;
        int targetIndex = -1;
        for (Column c : comp.getVisibleColumnsFromComp()) {
            if (c.getCode().equals(sourceColumnName)) {
                sourceIndex = i;
            }
            if (c.getCode().equals(targetColumnName)) {
                targetIndex = i;
            }
            ++i;
        }

        // If either name is not among the visible columns, nothing is persisted.
        if (sourceIndex == -1 || targetIndex == -1) {
            return; // source or target column not found
        } else {
            // The target index is passed before the source index.
            KupMatrixPersister.persistSortedColumns(comp, matrixDAO, targetIndex, sourceIndex);
        }
    }

    /**
     * Handles a column dragged out of a matrix; a sourceColumnName missing from the columns map
     * does nothing.
     */
    public void onKupColumnDropRemove() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }

        String sourceColumnName = parameters.get("sourceColumnName");

        Matrix comp = (Matrix) getComponentManager().getIdentifiableComponentByKey(key);
        KetchupUtils.addKupEventLog(comp, parameters);
        // Hide the removed column and persist the change
        if (comp.getData().getColumnsMap().get(sourceColumnName) != null) {
            Column column = comp.getData().getColumnsMap().get(sourceColumnName);
            // The column stays in the columns map, so it can still be looked up by name; only its
            // IO attribute changes.
            column.setIO("H");
            KupMatrixPersister.persistRemovedColumns(comp, matrixDAO, sourceColumnName);
        }

    }

    /**
     * Avviato alla fine del DragStart
     */
    public void onKupRowDrop() {
        Map<String, String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();

        String key = parameters.get("key");
        if (key == null) {
            return;
        }
        // The dropping component is looked up only for the event log. The source and target used
        // below come from the sourceCompId and targetCompId parameters.
        TelbetixUIComponent comp = getComponentManager().getIdentifiableComponentByKey(key);

        if (comp != null && comp instanceof BasicTelbetixUIComponent) {
            KetchupUtils.addKupEventLog((BasicTelbetixUIComponent) comp, parameters);
        }

        // Source Row
        String sourceCompId = parameters.get("sourceCompId");
        String sourceRowString = parameters.get("sourceRow");
        String sourceSelectedRowsString = parameters.get("sourceSelectedRows");
        String sourceColumnString = parameters.get("sourceColumn");
        // Target Row
        String targetCompId = parameters.get("targetCompId");
        String targetRowString = parameters.get("targetRow");
        String targetCellString = parameters.get("targetCell");
        String targetColumnString = parameters.get("targetColumn");

        // da kupDTO a telbetix
        Jsonb jsonb = JsonbBuilder.create();

        // sourceRow
        KetchupRowDTO sourceRowKup = jsonb.fromJson(sourceRowString, KetchupRowDTO.class);
        // sourceSelectedRows is a JSON array. The anonymous ArrayList subclass supplies
        // ArrayList<KetchupRowDTO> as the generic runtime type for deserialization. Without the
        // parameter the list is empty.
        @SuppressWarnings("serial")
        List<KetchupRowDTO> selected = sourceSelectedRowsString != null
                ? (List<KetchupRowDTO>) jsonb.fromJson(sourceSelectedRowsString, new ArrayList<KetchupRowDTO>() {}.getClass().getGenericSuperclass())
                : new ArrayList<>();

        // targetRow
        KetchupRowDTO targetRowKup;
        // Without a targetRow parameter, no target row variables are added to the dynamisms.
        if (targetRowString != null) {
            targetRowKup = jsonb.fromJson(targetRowString, KetchupRowDTO.class);
        } else {
            targetRowKup = null;
        }

        // Client ids are cut to the part after their last ':' before lookup.
        TelbetixUIComponent source = componentManager.getIdentifiableComponentByKey(getCompID(sourceCompId));
        TelbetixUIComponent target = componentManager.getIdentifiableComponentByKey(getCompID(targetCompId));

        // Nothing runs without a target component. Each dynamism registered for "drop" on the
        // target gets the variables below and is then executed.
        if (target != null) {
            List<Dynamism> dyns = target.getDynamisms("drop");
            dyns.stream().forEach(d -> {
                // When exactly one row is selected and the source is a matrix or box, that row
                // becomes the source's selected row. Other component types and multi-row
                // selections leave the selection unchanged.
                if (selected.size() == 1 && source != null) {
                    switch (source.getComponentType()) {
                    case MAT:
                        ((Matrix) source).setSelectedRow(new Row(getRowMap(selected.get(0))));
                        break;
                    case BOX:
                        ((Box) source).setSelectedRow(new Row(getRowMap(selected.get(0))));
                        break;
                    default:
                        break;
                    }

                }
                // Source
                if (sourceRowKup != null) {
                    dndController.addSourceVariablesToDynKup(d, source, new Row(getRowMap(sourceRowKup)));
                }
                if (targetRowKup != null) {
                    dndController.addTargetVariablesToDynKup(d, target, new Row(getRowMap(targetRowKup)));
                }
                // Target
                if (targetCellString != null) {
                    // The target cell JSON is parsed again for every dynamism, and only its
                    // object's T, P and K are kept.
                    KetchupCellDTO targetCellKup = jsonb.fromJson(targetCellString, KetchupCellDTO.class);
                    Cell cell = new Cell(new TelbetixObject(
                            targetCellKup.getObj().getT(), targetCellKup.getObj().getP(), targetCellKup.getObj().getK()));

                    dndController.addTargetCellToDynKup(d, target, cell);

                }
                // Source Column
                if (sourceColumnString != null) {
                    KetchupColumnDTO sourceColumnKup = jsonb.fromJson(sourceColumnString, KetchupColumnDTO.class);
                    dndController.addSourceColumnToDynKup(d, target, new Column(sourceColumnKup.getName()));
                }
                // Target Column
                if (targetColumnString != null) {
                    KetchupColumnDTO targetColumnKup = jsonb.fromJson(targetColumnString, KetchupColumnDTO.class);
                    dndController.addTargetColumnToDynKup(d, target, new Column(targetColumnKup.getName()));
                }

                getDynamismManager().execute(d);
            });

        }

    }

    /**
     * Called on group expansion
     */
    public void changeGroupExpand(BasicTelbetixUIComponent comp) {
        // Only matrices react to group expansion; other component types are ignored.
        switch (comp.getComponentType()) {
        case MAT:
            matrixController.changeGroupsExpandState((Matrix) comp);
            break;
        default:
            break;
        }
    }

    /**
     * Trova il componente all'indietro in un dialog spostandosi di un livello dallo stack degli history;
     * @param componentKey - chiave del suo attuale componente
     * @return componente se trovato, null altrimenti
     */
    private TelbetixUIComponent findBackComponentInDialog(String componentKey) {
        // With dialogs disabled there is no dialog history to search, so null is returned.
        return webup.isDialogEnabled() ? findBackComponent(componentKey, webup.getDialog().getDialogHistory()) : null;
    }

    /**
     * Trova il componente all'indietro spostandosi di un livello dallo stack degli history;
     * @param componentKey - chiave del suo attuale componente
     * @return componente se trovato, null altrimenti
     */
    private TelbetixUIComponent findBackComponent(String componentKey) {
        return findBackComponent(componentKey, webup.getHistory());
    }

    private TelbetixUIComponent findBackComponent(String componentKey, List<TelbetixUIComponent> history) {
        TelbetixUIComponent component = null;

        // The previous page is the entry at size-2, because the last entry is the current one; for
        // example, a history of 3 entries searches index 1. Histories of 0 or 1 entries go
        // straight to the component manager.
        if (history.size() > 1) {
            // Only TelbetixUIComponent descendants whose key equals componentKey qualify. If
            // several match, findAny does not fix which one is returned.
            component = history.get(history.size() - 2) // Storico/Dialog
                    .descendantsStream()
                    .filter(c -> c instanceof TelbetixUIComponent)
                    .map(c -> (TelbetixUIComponent) c)
                    .filter(c -> componentKey.equals(c.getKey()))
                    .findAny()
                    .orElse(null);
        }
        
        // On a miss the current component manager is asked, so null means neither place knows the
        // key.
        if (component == null) { // Non trovato o history vuota? cercare nella history attuale
            component = getComponentManager().getIdentifiableComponentByKey(componentKey);
        }

        return component;
    }

    // da DTO a Map<Key, TelbetixObject>
    private Map<String, TelbetixObject> getRowMap(KetchupRowDTO rowKup) {
        Map<String, TelbetixObject> rowMap = new LinkedHashMap<>();
        for (Map.Entry<String, KetchupCellDTO> record : rowKup.getCells().entrySet()) {
            TelbetixObject telbetixObject = new TelbetixObject(
                    record.getValue().getObj().getT(), record.getValue().getObj().getP(), record.getValue().getObj().getK());
            rowMap.put(record.getKey(), telbetixObject);
        }
 
        String id = KetchupUtils.rebaseCell(new Cell(new TelbetixObject("NR", "", rowKup.getId())), -1, 0);
        // If a cell is already named ID or RowId, the LinkedHashMap keeps that cell's position but
        // replaces its value with these entries.
        rowMap.put("ID", new TelbetixObject("NR", "", id));
        rowMap.put("RowId", new TelbetixObject("NR", "", rowKup.getId()));

        return rowMap;
    }

    /**
     * Returns the text after the last ':', the whole id when there is no colon, and null for null.
     * For example, "form:MAT1" gives "MAT1" and "a:" gives an empty string.
     */
    private static String getCompID(String id) {
        if (id == null) {
            return null;
        }
        int index = id.lastIndexOf(':');
        if (index >= 0) {
            return id.substring(index + 1);
        } else {
            return id;
        }
    }
}
