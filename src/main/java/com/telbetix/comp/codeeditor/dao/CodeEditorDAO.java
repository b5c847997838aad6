package com.telbetix.comp.codeeditor.dao;

import com.telbetix.comp.api.ComponentDAO;

import it.zenviro.comp.codeeditor.CodeEditor;

/**
 * Data access of the code editor component.
 */
public interface CodeEditorDAO extends ComponentDAO<CodeEditor> {
}
