/*
 * Wraps a tree node whose direct children are the entries of a popup, plus a list of dynamisms.
 * Each lookup scans only the direct children: by canonical form, by class for entries with an
 * empty code, by type, or by the fixed FILTER and NEXT keys. The lookups and replaceNextButton
 * dereference the tree node, so setTelbetixTreeNode must come first; isEmpty accepts a missing
 * node or missing children.
 */
package it.zenviro.loocup.connector.reader;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.tree.TelbetixTreeNode;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

public class UIPopup implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The FILTER and NEXT keys are compared ignoring case by findByCanonicalForm.
	 */
	private static final String FILTER = "J1;KEY;*FILTER";
	private static final String NEXT = "J1;KEY;*NEXT";
	private TelbetixTreeNode telbetixTreeNode;
	private List<Object> dynamisms;

	public void addDynamism(Object dyn) {
		getDynamisms().add(dyn);
	}

	public List<TelbetixTreeNode> filterByTelbetixObject(TelbetixObject telbetixObject) {
		// Keeps a child whose canonical form equals the object's exactly, or one with an empty
		// code whose class canonical form equals the object's class; the second rule lets a
		// class-level entry match any object of that class.
		return getTelbetixTreeNode().getChildren().stream()
				.filter(c -> telbetixObject.getCanonicalForm().equals(c.getUserObject().getCanonicalForm())
						|| (c.getUserObject().getCodice().isEmpty()
								&& telbetixObject.getTelbetixClass().getCanonicalForm()
										.equals(c.getUserObject().getTelbetixClass().getCanonicalForm())))
				.collect(Collectors.toList());
	}
	
	/**
	 * Same rules as filterByTelbetixObject, plus children with empty code and empty parameter that
	 * match on type alone, ignoring case.
	 */
	public List<TelbetixTreeNode> filterByTelbetixType(TelbetixObject telbetixObject) {
		return getTelbetixTreeNode().getChildren().stream()
				.filter(c -> telbetixObject.getCanonicalForm().equals(c.getUserObject().getCanonicalForm())
						|| (c.getUserObject().getCodice().isEmpty()
								&& telbetixObject.getTelbetixClass().getCanonicalForm()
										.equals(c.getUserObject().getTelbetixClass().getCanonicalForm()))
						|| (c.getUserObject().getCodice().isEmpty()
						&& c.getUserObject().getParametro().isEmpty()
								&& telbetixObject.getTipo().equalsIgnoreCase(c.getUserObject().getTipo())))
				.collect(Collectors.toList());
	}

	/**
	 * Returns the first matching child in child order, comparing ignoring case, or null when none
	 * matches.
	 */
	private TelbetixTreeNode findByCanonicalForm(String canonicalForm) {
		return getTelbetixTreeNode().getChildren().stream()
				.filter(c -> canonicalForm.equalsIgnoreCase(c.getUserObject().getCanonicalForm())).findFirst()
				.orElse(null);
	}
	
	public Optional<TelbetixTreeNode> findCodVerNode() {
		return getTelbetixTreeNode().getChildren().stream()
				.filter(c -> "VO;COD_VER".equals(c.getUserObject().getTelbetixClass().getCanonicalForm())).findFirst();
	}

	public List<Object> getDynamisms() {
		// Created on first read, so addDynamism works without a prior set; after
		// setDynamisms(null) the next read makes a new empty list.
		if (null == this.dynamisms)
			this.dynamisms = new LinkedList<>();
		return this.dynamisms;
	}

	public TelbetixTreeNode getFilterButton() {
		return findByCanonicalForm(FILTER);
	}

	public TelbetixTreeNode getNextButton() {
		return findByCanonicalForm(NEXT);
	}

	public TelbetixTreeNode getTelbetixTreeNode() {
		return telbetixTreeNode;
	}

	public boolean isEmpty() {
		return this.telbetixTreeNode == null || this.telbetixTreeNode.getChildren() == null
				|| this.telbetixTreeNode.getChildren().isEmpty();
	}

	public void removeNextButton() {
		TelbetixTreeNode n = getNextButton();
		// Does nothing when there is no NEXT child; only the first match is removed.
		if (n != null)
			this.telbetixTreeNode.remove(n);
	}
	
	//Remove the previous NEXT definition
	public void replaceNextButton(TelbetixTreeNode newNode) {
		this.removeNextButton();
		// The new node is appended after the other children.
		this.telbetixTreeNode.add(newNode);
	}

	public void setDynamisms(List<Object> dynamisms) {
		this.dynamisms = dynamisms;
	}

	public void setTelbetixTreeNode(TelbetixTreeNode telbetixTreeNode) {
		this.telbetixTreeNode = telbetixTreeNode;
	}

	@Override
	public String toString() {
		// Reads the fun and child count from the tree node, so it needs a tree node to be set.
		return "UIPopup{" + "telbetixTreeNode=" + telbetixTreeNode + " fun=" + telbetixTreeNode.getFun() + "; childrenSize="
				+ telbetixTreeNode.getChildCount() + "; dynamisms=" + getDynamisms() + "}";
	}

}
