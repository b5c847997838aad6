/*
 * Merges layout definitions into existing form and table models. For a form, each layout node's
 * field group is walked depth-first. Form fields with the same name take the layout field's text
 * and its non-null attributes. The group's list is then replaced by the form's own field objects,
 * and names the form lacks are dropped. For a table, every box object in each node is tied to the
 * table and, when its name matches a column, to that column. Both walks recurse into a node's
 * children when the node reports having them.
 */
package com.telbetix.layout;

import it.zenviro.transformer.box.BoxObject;
import it.zenviro.transformer.layout.Layout;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;
import it.zenviro.transformer.smeupobj.input.InputFieldPlaceHolder;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.TelbetixForm;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

public class LayoutHelper {

	// method for form
	public static void mergeFormWithLayout(TelbetixForm form, Layout<InputFieldGroup> layout) {
		// A layout with no nodes leaves the form untouched; otherwise each top-level node is
		// merged in turn.
		if (layout.getNodeLayouts() == null || layout.getNodeLayouts().isEmpty()) {
			return;
		}
		layout.getNodeLayouts().stream().forEach(nl -> mergeFormWithNodeLayout(form, nl));
		
	}

	private static void mergeFormWithNodeLayout(TelbetixForm form, NodeLayout<InputFieldGroup> nl) {
		
		if (nl.getContent() != null) {
			InputFieldGroup group = nl.getContent();
			group.getFields().stream()
				.filter(f -> f != null)
				.filter(f -> form.getInputFieldByName(f.getName()) != null)
				.forEach(f -> {
					InputField formField = form.getInputFieldByName(f.getName());
					// Field text is copied even when it is null, while the attributes below
					// overwrite the form field only when the layout sets them.
					formField.setFieldText(f.getFieldText());
					if(f.getIO()!=null) {
						formField.setIO(f.getIO());
					}
					if(f.getUseAs()!=null) {
						formField.setUseAs(f.getUseAs());
					}
					if(f.getObb()!=null) {
						formField.setObb(f.getObb());
					}
					if(f.getCtl()!=null) {
						formField.setCtl(f.getCtl());
					}
					if(f.getGraphComp()!=null) {
						formField.setGraphComp(f.getGraphComp());
					}
					if(f.getExtension()!=null) {
						formField.setExtension(f.getExtension());
					}
					if(f.getDynamicSearch()!=null) {
						formField.setDynamicSearch(f.getDynamicSearch());
					}
					// Chiavi di funzioni della testata
					if(f.getTfk()!=null) {
						formField.setTfk(f.getTfk());
					}
					if(f.getPfk()!=null) {
						formField.setPfk(f.getPfk());
					}
					if(f.getSfk()!=null) {
						formField.setSfk(f.getSfk());
					}
					
					if(f.getNonEsi()!=null) {
						formField.setNonEsi(f.getNonEsi());
					}
					if(f.getLabelStyle()!=null) {
						formField.setLabelStyle(f.getLabelStyle());
					}
					if(f.getFieldStyle()!=null) {
						formField.setFieldStyle(f.getFieldStyle());
					}
					if(f.getLabelIcon()!=null) {
						formField.setLabelIcon(f.getLabelIcon());
					}
					if(f.getAutoEnter()!=null) {
						formField.setAutoEnter(f.getAutoEnter());
					}
					if(f.getInsertEnabled()!=null) {
						formField.setInsertEnabled(f.getInsertEnabled());
					}
					if(f.getPopupEnabled()!=null) {
						formField.setPopupEnabled(f.getPopupEnabled());
					}

					// placeholders also take their position from the layout
					if(formField instanceof InputFieldPlaceHolder && f instanceof InputFieldPlaceHolder) {
						InputFieldPlaceHolder _formField = (InputFieldPlaceHolder) formField;
						InputFieldPlaceHolder _f = (InputFieldPlaceHolder) f;
						_formField.setRow(_f.getRow());
						_formField.setCol(_f.getCol());	
					}
					
				});
			// Runs after the copy, so the group ends up holding the form's own updated instances
			// in layout order; for example, layout fields A, B, C with only A and C in the form
			// leave the group as [A, C].
			List<InputField> replace = group.getFields().stream()
				.filter(f -> f != null)
				.map(f -> form.getInputFieldByName(f.getName()))
				.filter(f -> f != null)
				.collect(Collectors.toList());
			group.setFields(replace);			
		}
		if(nl.getHasChildren()) {
			nl.getChildren().stream()
				.forEach(child -> mergeFormWithNodeLayout(form, child));
		}

	}
	
	//method for table cells
	public static void mergeTableWithLayout(TelbetixTable table, List<NodeLayout<LinkedList<BoxObject>>> layout) {
		// A null or empty node list leaves the table untouched.
		if (layout == null || layout.isEmpty()) {
			return;
		}
		layout.stream().forEach(nl -> mergeTableWithNodeLayout(table, nl));
	}
	
	private static void mergeTableWithNodeLayout(TelbetixTable table, NodeLayout<LinkedList<BoxObject>> nl) {
		if (nl.getContent() != null) {
			List<BoxObject> content = nl.getContent();
			content.stream()
				.forEach(bo -> {
					// Every box is attached to the table, including boxes with no name or no
					// matching column.
					bo.setTable(table);
					if(bo.getName()!=null) {
						Column c = table.getColumnByName(bo.getName());
						if(c!=null) {
							bo.setColumn(c);
							// The XML extension becomes the box's extension only for boxes matched
							// to a column.
							if(bo.getXmlExtension()!=null) {
								bo.setExtension(bo.getXmlExtension());
							}
						}							
					}
				});
		}
		if(nl.getHasChildren()) {
			nl.getChildren().stream()
				.forEach(child -> mergeTableWithNodeLayout(table, child));
		}

	}
}
