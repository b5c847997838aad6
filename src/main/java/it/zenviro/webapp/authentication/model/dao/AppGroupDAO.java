/*
 * Data access contract for AppGroup entities stored as a nested-set tree, covering tree reads and
 * edits alongside list queries by name, user ID and ancestry.
 */
package it.zenviro.webapp.authentication.model.dao;

import it.zenviro.webapp.authentication.model.impl.AppGroup;

import java.util.List;

import org.zennedex.jpa.nestedset.Node;

public interface AppGroupDAO  {		

	Node<AppGroup> fetchTree();
	    
	Node<AppGroup> addChild(AppGroup parent, AppGroup item);
    
    void remove(AppGroup item);
    
    void merge(AppGroup appGroup);
    
    List<AppGroup> findAll();

	List<AppGroup> findByName(String name);
	
	List<AppGroup> getAnchestors(AppGroup appGroup);
	
	List<AppGroup> findByUserId(Long userId);
}
