/*
 * Picks CSS classes for layout nodes and rolls up validation messages from the input fields
 * beneath them. Section classes depend on whether a node has a title, on its semicolon-separated
 * border position, or on its orientation and place among its siblings. The three check methods
 * gather the tree's messages through the recursive getMessages and report only the most severe
 * level found.
 */
package com.telbetix.webui.layout;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;
import it.zenviro.transformer.layout.NodeLayout;
import it.zenviro.transformer.smeupobj.input.InputField;
import it.zenviro.transformer.smeupobj.input.InputFieldGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Named;

@RequestScoped
@Named
public class LayoutController {

	public static final String TOP = "inpTopBorder";
	public static final String BOTTOM = "inpBottomBorder";
	public static final String LEFT = "inpLeftBorder";
	public static final String RIGHT = "inpRightBorder";
	public static final String NONE = "inpNoBorder";
	public static final String COMPLETE = "inpCompleteBorder";

	private static final String WRAPPER = "wrapper ";

	/**
	 * Untitled or null nodes get no section classes, so the result is empty, or only the debug
	 * class when debug is true.
	 */
	public String getLayoutCssClass(NodeLayout<InputFieldGroup> node, boolean debug) {
		StringBuilder cssClass = new StringBuilder();
		if (null != node && node.hasTxt()) {
			cssClass.append("inpTitledSection");
			String borderPos = node.getBorderPosition();
			if (borderPos != null) {
				// Tokens are blank-filtered and de-duplicated but not trimmed, and unknown tokens
				// are dropped. For example, "TOP;;TOP;left" becomes "TOP","left", which maps to
				// "inpTopBorder","". The result is "inpTitledSection inpTopBorder".
				String classes = Arrays.asList(borderPos.split(";"))
						.stream()
						.filter(s -> !s.trim().isEmpty())
						.distinct()
						.map(s -> {
							switch (s) {
								case "TOP":
									return TOP;
								case "BOTTOM":
									return BOTTOM;
								case "LEFT":
									return LEFT;
								case "RIGHT":
									return RIGHT;
								case "NONE":
									return NONE;
								case "COMPLETE":
									return COMPLETE;
							}
							// Matching is exact and case-sensitive. If every token maps to "",
							// only a trailing space is added after inpTitledSection.
							return "";
						})
						.filter(s -> !s.isEmpty())
						.collect(Collectors.joining(" "));
				cssClass.append(" ").append(classes);
			} else if (!isFirstChild(node)) {
				cssClass.append(" ");
				if (node.isHorizontal()) {
					cssClass.append(TOP);
				} else {
					cssClass.append(LEFT);
				}
			}
		}

		if (debug) {
			cssClass.append(" inp-debug-border ");
		}
		return cssClass.toString();
	}

	private static boolean isFirstChild(NodeLayout<InputFieldGroup> l) {
		NodeLayout<InputFieldGroup> parent = l.getParent();
		if (parent == null) {
			return false;
		}
		return parent.getChildren().get(0).equals(l);
	}

	/**
	 * A node with children becomes a flex wrapper. Horizontal nodes use flex-rows and vertical
	 * ones flex-cols; leaves and null nodes get lastContainer.
	 */
	public String getContainerCssClass(NodeLayout<Serializable> node) {
		if (null != node && node.getHasChildren()) {
			if (node.isHorizontal()) {
				return WRAPPER + "flex-rows";
			} else {
				return WRAPPER + "flex-cols";
			}
		} else {
			return "lastContainer";
		}
	}

	public boolean checkLayoutErrors(NodeLayout<InputFieldGroup> layout) {
		List<TelbeTixMessage> messages = getMessages(layout);
		if (messages.isEmpty()) {
			return false;
		}
		return messages
				.stream()
				.anyMatch((m) -> m.isError());
	}

	/**
	 * Together the three checks rank severity: at most one of error, warning and info is true for
	 * a layout.
	 */
	public boolean checkLayoutWarnings(NodeLayout<InputFieldGroup> layout) {
		List<TelbeTixMessage> messages = getMessages(layout);
		if (messages.isEmpty()) {
			return false;
		}
		return messages
				.stream()
				.noneMatch((m) -> m.isError()) &&
				messages
						.stream()
						.anyMatch((m) -> m.isWarn());
	}

	public boolean checkLayoutInfos(NodeLayout<InputFieldGroup> layout) {
		List<TelbeTixMessage> messages = getMessages(layout);
		if (messages.isEmpty()) {
			return false;
		}
		return messages
				.stream()
				.noneMatch((m) -> (m.isError() || m.isWarn())) &&
				messages
						.stream()
						.anyMatch((m) -> m.isInfo());
	}

	/**
	 * Leaves contribute their visible fields' non-null messages, and inner nodes only concatenate
	 * their children's. An inner node's own content is never read, and the list may hold
	 * duplicates.
	 */
	private static List<TelbeTixMessage> getMessages(NodeLayout<InputFieldGroup> layout) {
		List<TelbeTixMessage> messages = new ArrayList<>();
		if (layout.getChildren().isEmpty()) {
			if (null != layout.getContent()) {
				messages.addAll(
						layout
								.getContent()
								.getVisibleFields()
								.stream()
								.filter(f -> f.getMessage() != null)
								.map(InputField::getMessage)
								.collect(Collectors.toList())
				);
			}
		} else {
			layout
					.getChildren()
					.stream()
					.forEach((child) -> messages.addAll(getMessages(child)));
		}
		return messages;
	}

}
