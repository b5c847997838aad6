/*
 * Handles a drop between two UI components and fills each of the target's "drop" Dynamisms with
 * variables from both ends before executing it. onDrop reads the source and target ids and the row
 * indexes from the JSF request parameters. It resolves the components through ComponentManager,
 * then for each Dynamism adds FROM. variables for the source and TO. variables for the target, in
 * that order. The public *Kup methods fill the same variables from Row, Cell or Column objects
 * passed in directly. When a dragged row is not yet in a multi-selection, the handlers add it to
 * the component's selected rows and fire a view update.
 */
package com.telbetix.webui;

import com.telbetix.data.ComponentManager;
import com.telbetix.dynamism.DynamismManager;
import com.telbetix.gui.ViewUpdate;

import it.zenviro.comp.TelbetixUIComponent;
import it.zenviro.comp.box.Box;
import it.zenviro.comp.img.Image;
import it.zenviro.comp.iml.ImageList;
import it.zenviro.comp.label.Label;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.data.IdentifiableComponent;
import it.zenviro.dyn.Dynamism;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Row;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.enterprise.event.Event;
import javax.enterprise.inject.Instance;
import javax.faces.context.FacesContext;
import javax.inject.Inject;
import javax.inject.Named;

@Named( "dndController" )
@RequestScoped
public class DragAndDropController implements Serializable {

	
	private static final long serialVersionUID = 1L;
	/**
	 * Every implicit variable name starts with FROM. for the drag source or TO. for the drop
	 * target.
	 */
	private static final String FROM_PREFIX = "FROM.";
	private static final String TO_PREFIX = "TO.";
	


	@Inject
	private ComponentManager componentManager;

	@Inject
	private Instance<DynamismManager> dynamismManager;
	
	@Inject
	@ViewUpdate
	private Event<IdentifiableComponent> viewUpdateEvent;

	/**
	 * Keeps the part after the last ':' of a client id, e.g. "form:panel:c1" gives "c1"; an id
	 * without ':' is returned unchanged and null stays null.
	 */
	private static String getCompID(String id) {
		if (id == null) {
			return null;
		}
		int index = id.lastIndexOf(':');
		if (index >= 0) {
			return id.substring(index + 1);
		}
		return id;
	}


	/**
	 * Callers pass only index >= 0; the index selects from all of the box's rows.
	 */
	private void handleBOX(Dynamism d, TelbetixUIComponent source, String prefix, int index) {
		Box box = (Box) source;
		Row sourceRow = box.getData().getRows().get(index);
		// Rows are compared by their "ID" entry. When the source row is missing from the
		// selection, it is added and the box is re-rendered, so the variables cover the whole
		// selection including the dragged row.
		if (box.isMultiSelect() && !box.getSelectedRows().isEmpty()) {
			// Per rendere più facile lo spostamento di una riga, aggiungo
			// alle righe selezionate quella sorgente se non è stata selezionata.
			boolean isPresent = box.getSelectedRows().stream().filter(r -> r.get("ID").equals(sourceRow.get("ID"))).findAny().isPresent();
			if(!isPresent) {
				box.getSelectedRows().add(sourceRow);

				viewUpdateEvent.fire(box);
			}

			addVariablesFromSelectedRows(prefix, d, box.getSelectedRows());
		} else {
			addVariablesFromRow(prefix, d, sourceRow);
		}
	}	
		
	
	/**
	 * Adds nothing when the image has no object.
	 */
	private static void handleIMG(Dynamism d, TelbetixUIComponent source, String prefix) {
		Image img = (Image) source;
		if (img.getTelbetixObject() != null) {
			d.implicitVariables(prefix, img.getTelbetixObject());
		}
	}
	
	
	
	/**
	 * Unlike the box handler, this indexes the filtered rows, so the index refers to the rows
	 * currently shown; a negative index adds nothing.
	 */
	private void handleMAT(Dynamism d, TelbetixUIComponent source, String prefix, int rowIndex) {
		if (rowIndex >= 0) {
			Matrix m = (Matrix) source;
			Row sourceRow = m.getFilteredRows().get(rowIndex);
			if (m.isMultiSelect()  && m.getSelectedRows() != null && !m.getSelectedRows().isEmpty()) {
				// Per rendere più facile lo spostamento di una riga, aggiungo
				// alle righe selezionate quella sorgente se non è stata selezionata.
				boolean isPresent = m.getSelectedRows().stream().filter(r -> r.get("ID").equals(sourceRow.get("ID"))).findAny().isPresent();
				if(!isPresent) {
					m.getSelectedRows().add(sourceRow);

					viewUpdateEvent.fire(m);
				}
				

				addVariablesFromSelectedRows(prefix, d, m.getSelectedRows());
			} else {
				addVariablesFromRow(prefix, d, sourceRow);
			}
		}
	}
	
	
	
	

	/**
	 * The source kinds handled here are MAT, BOX, IML and IMG; any other type throws.
	 */
	private void addSourceVariablesToDyn(Dynamism d, TelbetixUIComponent source) {
		
		Map<String,String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		
		int source_row;
		try {
			// Integer.parseInt throws NumberFormatException on a missing parameter too (null), so
			// an absent SOURCE_ROW_RI becomes -1.
			source_row = Integer.parseInt(parameters.get("SOURCE_ROW_RI"));
		} catch( NumberFormatException e ) {
			e.printStackTrace();
			source_row = -1;
		}
		
		switch (source.getComponentType()) {
		
		case MAT:
			handleMAT(d, source, FROM_PREFIX, source_row);
			break;
			

		case BOX:
			// Se non c'è una riga in modifica è inutile continuare
			if (source_row >= 0) {
				handleBOX(d, source, FROM_PREFIX, source_row);	
			}
			break;
				
			

		case IML:
			// Se non c'è una riga in modifica è inutile continuare
			if (source_row >= 0) {
				ImageList iml = (ImageList) source;
				it.zenviro.comp.iml.Image img = iml.getImages().get(source_row);
				// In multi-select mode the variables come from the rows and objects of all
				// selected images, with the dragged image added first if its node is not already
				// selected.
				if (iml.isMultiSelect()) {
					// Per rendere più facile lo spostamento di una riga, aggiungo
					// alle immagini selezionate quella sorgente se non è stata selezionata.
					boolean anyMatch = iml.getSelectedImages().stream().anyMatch(i -> i.getNode().equals(img.getNode()));
					if(!anyMatch) {
						iml.getSelectedImages().add(img);
						viewUpdateEvent.fire(iml);
					}
					List<Row> rows = iml.getSelectedImages().stream().map(it.zenviro.comp.iml.Image::getRow).collect(Collectors.toList());
					addVariablesFromSelectedRows(FROM_PREFIX, d, rows);
					List<TelbetixObject> objects = iml.getSelectedImages().stream().map(it.zenviro.comp.iml.Image::getTelbetixObject).collect(Collectors.toList());
					addVariablesFromTelbetixObjects(FROM_PREFIX, d, objects);
				} else {
					// A single image gives fixed keys FROM.T1, FROM.P1, FROM.K1 and FROM.Tx, plus
					// its row's columns when it has a row.
					d.getImplicitVariables().put(FROM_PREFIX + "T1", img.getTipo());
					d.getImplicitVariables().put(FROM_PREFIX + "P1", img.getParametro());
					d.getImplicitVariables().put(FROM_PREFIX + "K1", img.getCodice());
					d.getImplicitVariables().put(FROM_PREFIX + "Tx", img.getTesto());

					if (img.getRow() != null) {
						addVariablesFromRow(FROM_PREFIX, d, img.getRow());
					}
				}
			}
			
			break;

			
		case IMG:
			handleIMG(d, source, FROM_PREFIX);
			break;

		default:
			throw new UnsupportedOperationException("Invalid type: " + source.getComponentType());
		}
	}

	
	/**
	 * Mirrors the source method with TO. names; the target kinds handled are MAT, BOX, IMG and
	 * LAB, and IML is rejected here.
	 */
	private void addTargetVariablesToDyn(Dynamism d, TelbetixUIComponent target) {
		
		Map<String,String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		
		int target_row;
		try {
			target_row = Integer.parseInt(parameters.get("TARGET_ROW_RI"));
		} catch( NumberFormatException e ) {
			e.printStackTrace();
			target_row = -1;
		}
		
		switch (target.getComponentType()) {
		case MAT:
			handleMAT(d, target, TO_PREFIX, target_row);
			break;	

		case BOX:
			// Se non c'è una riga in modifica è inutile continuare
			if (target_row >= 0) {				
				handleBOX(d, target, TO_PREFIX, target_row);
			}
			break;

		case IMG:
			handleIMG(d, target, TO_PREFIX);
			break;
			
		// Only the label's first object is used, and a label without objects adds nothing.
		case LAB:
			Label l = (Label) target;
			if (l.getObjects() != null && !l.getObjects().isEmpty()) {
				d.implicitVariables(TO_PREFIX, l.getObjects().get(0));
			}
			break;

		default:
			throw new UnsupportedOperationException("Invalid type: " + target.getComponentType());
		}
	}

		
	/**
	 * Each column of the row becomes prefix plus column key, valued with the code of that cell's
	 * object, e.g. column "A" gives "FROM.A".
	 */
	private static void addVariablesFromRow(String prefix, Dynamism d, Row row) {
		row.entrySet().forEach(e -> d.getImplicitVariables().put(prefix + e.getKey(), e.getValue().getTelbetixObject().getCodice()));
	}
	
	private static void addVariablesFromSelectedRows(String prefix, Dynamism d, List<Row> rows) {
		d.implicitVariables(prefix, rows);
	}

	private static void addVariablesFromTelbetixObjects(String prefix, Dynamism d, List<TelbetixObject> objects) {
		d.implicitVariablesFromObjects(prefix, objects);
	}


	/**
	 * Kup variants take the row object directly instead of an index. IML and IMG are accepted but
	 * add no variables, and only the source side honours isDraggableSelection.
	 */
	public void addSourceVariablesToDynKup( Dynamism d,  TelbetixUIComponent source, it.zenviro.transformer.table.Row sourceRow) {
		
		switch (source.getComponentType()) {
		
		case MAT:
			handleMATKup(d, source, FROM_PREFIX, sourceRow, source.isDraggableSelection());
			break;
			
		case BOX:
			handleBOXKup(d, source, FROM_PREFIX, sourceRow, source.isDraggableSelection());	
			break;

		case IML:
			break;

		case IMG:
			break;

		default:
			throw new UnsupportedOperationException("Invalid source type: " + source.getComponentType());
		}
	}
	

	public void addTargetVariablesToDynKup( Dynamism d,   TelbetixUIComponent target, it.zenviro.transformer.table.Row targetRow) {
		
		switch (target.getComponentType()) {
		case MAT:
			handleMATKup(d, target, TO_PREFIX, targetRow, false);
			break;	

		case BOX:
			handleBOXKup(d, target, TO_PREFIX, targetRow, false);
			break;	
			

		case IML:
			break;

			
		case IMG:
			break;
			
		default:
			throw new UnsupportedOperationException("Invalid target type: " + target.getComponentType());
		}
	}
	
	
	
	/**
	 * A null cell is ignored. Only MAT targets are handled, giving the cell object's TO.T1, TO.P1,
	 * TO.K1 and TO.Tx.
	 */
	public void addTargetCellToDynKup( Dynamism d,  TelbetixUIComponent target, it.zenviro.transformer.table.Cell targetCell) {
		if (targetCell == null) {
			return;
		}
		switch (target.getComponentType()) {
		case MAT:
			//phantom cell
			d.getImplicitVariables().put(TO_PREFIX + "T1", targetCell.getTelbetixObject().getTipo());
			d.getImplicitVariables().put(TO_PREFIX + "P1", targetCell.getTelbetixObject().getParametro());
			d.getImplicitVariables().put(TO_PREFIX + "K1", targetCell.getTelbetixObject().getCodice());
			d.getImplicitVariables().put(TO_PREFIX + "Tx", targetCell.getTelbetixObject().getTesto());			
			break;
		// I tipi seguenti sono al momento non supportati
		default:
			throw new UnsupportedOperationException("Invalid target type: " + target.getComponentType());
		}
	}
	
	/**
	 * Only MAT is handled, storing the column code under TO.Column; a null column adds nothing.
	 */
	public void addTargetColumnToDynKup( Dynamism d,  TelbetixUIComponent target, it.zenviro.transformer.table.Column targetColumn) {
		if (targetColumn == null) {
			return;
		}
		switch (target.getComponentType()) {
			case MAT:
				d.getImplicitVariables().put(TO_PREFIX + "Column", targetColumn.getCode());			
				break;
				
				
			// I tipi seguenti sono al momento non supportati
			default:
				throw new UnsupportedOperationException("Invalid target type: " + target.getComponentType());
		}
	}
	
	
	/**
	 * Same as the target column method but under FROM.Column; the parameter named target is the
	 * source component.
	 */
	public void addSourceColumnToDynKup( Dynamism d,  TelbetixUIComponent target, it.zenviro.transformer.table.Column sourceColumn) {
		if (sourceColumn == null) {
			return;
		}
		switch (target.getComponentType()) {
			case MAT:
				d.getImplicitVariables().put(FROM_PREFIX + "Column", sourceColumn.getCode());			
				break;
				
				
			// I tipi seguenti sono al momento non supportati
			default:
				throw new UnsupportedOperationException("Invalid target type: " + target.getComponentType());
		}
	}
	
	

	/**
	 * Without a usable multi-selection, the list holds the source row plus the single selected row
	 * when dragAlsoSelection is set and that row's ID differs, so a row is never listed twice.
	 */
	private void handleBOXKup(Dynamism d, TelbetixUIComponent source, String prefix, it.zenviro.transformer.table.Row sourceRow, boolean dragAlsoSelection) {
		Box box = (Box) source;
		if (box.isMultiSelect() && !box.getSelectedRows().isEmpty()) {
			// Per rendere più facile lo spostamento di una riga, aggiungo
			// alle righe selezionate quella sorgente se non è stata selezionata.
			boolean isPresent = box.getSelectedRows().stream().filter(r -> r.get("ID").equals(sourceRow.get("ID"))).findAny().isPresent();
			if(!isPresent) {
				box.getSelectedRows().add(sourceRow);

				viewUpdateEvent.fire(box);
			}

			addVariablesFromSelectedRows(prefix, d, box.getSelectedRows());
		} else {
			List<Row> rows = new LinkedList<>();
			rows.add(sourceRow);
			if (dragAlsoSelection && box.getSelectedRow() != null)
				if (!box.getSelectedRow().get("ID").equals(sourceRow.get("ID")))
					rows.add(box.getSelectedRow());
					
			addVariablesFromSelectedRows(prefix, d, rows);
		}
	}	
		
	
	
	/**
	 * Same rules as the box variant, applied to the matrix's selected rows.
	 */
	private void handleMATKup(Dynamism d, TelbetixUIComponent source, String prefix,  it.zenviro.transformer.table.Row sourceRow, boolean dragAlsoSelection) {
			Matrix m = (Matrix) source;
			if (m.isMultiSelect()  && m.getSelectedRows() != null && !m.getSelectedRows().isEmpty()) {
				// Per rendere più facile lo spostamento di una riga, aggiungo
				// alle righe selezionate quella sorgente se non è stata selezionata.
				boolean isPresent = m.getSelectedRows().stream().filter(r -> r.get("ID").equals(sourceRow.get("ID"))).findAny().isPresent();
				if(!isPresent) {
					m.getSelectedRows().add(sourceRow);

					viewUpdateEvent.fire(m);
				}
				

				addVariablesFromSelectedRows(prefix, d, m.getSelectedRows());
			} else {
				List<Row> rows = new LinkedList<>();
				rows.add(sourceRow);
				if (dragAlsoSelection && m.getSelectedRow() != null)
					if (!m.getSelectedRow().get("ID").equals(sourceRow.get("ID")))
						rows.add(m.getSelectedRow());
						
				addVariablesFromSelectedRows(prefix, d, rows);
			}
	}
	

	/**
	 * Both ids are resolved before any Dynamism runs, and each Dynamism gets its source and target
	 * variables before execute is called.
	 */
	public void onDrop() {
		Map<String,String> parameters = FacesContext.getCurrentInstance().getExternalContext().getRequestParameterMap();
		String source_id = parameters.get("SOURCE_ID");
		String target_id = parameters.get("TARGET_ID");
        TelbetixUIComponent source = componentManager.getIdentifiableComponentByKey(getCompID(source_id));
        TelbetixUIComponent target = componentManager.getIdentifiableComponentByKey(getCompID(target_id));
        List<Dynamism> dyns = target.getDynamisms("drop");
        dyns.stream().forEach(d -> {
	        addSourceVariablesToDyn(d, source);
	        addTargetVariablesToDyn(d, target);
			getDynamismManager().execute(d);
        });
    }

    /**
     * The manager is looked up through Instance on each call rather than held as a field.
     */
    protected DynamismManager getDynamismManager() {
		return dynamismManager.get();
	}

}
