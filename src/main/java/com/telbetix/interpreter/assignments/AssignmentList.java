/*
 * Holds an ordered sequence of variable assignments that runs as one statement, applying each one
 * to the shared context in list order. The backing list is created by the first add, so every
 * reader checks for null. Lookups compare the exact text of each name and return either the first
 * match or all matches in list order.
 */
package com.telbetix.interpreter.assignments;

import com.telbetix.interpreter.VariableContext;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AssignmentList implements Statement {

    /**
     * Stays null until the first addAssignment or setAssignments call; setAssignments keeps the
     * caller's list object itself.
     */
    private List<VariableAssignment> assignments;

    public AssignmentList() {
    }

    public void addAssignment(VariableAssignment assignment) {
        if (getAssignments() == null) {
            setAssignments(new LinkedList<VariableAssignment>());
        }

        getAssignments().add(assignment);
    }

    @Override
    public void execute(VariableContext context) {
        if (assignments == null || assignments.isEmpty()) {
            return;
        }
        // Order matters when names repeat: for A=1 followed by A=2, the context receives 1 first
        // and 2 last.
        for (VariableAssignment variableAssignment : assignments) {

            variableAssignment.execute(context);
        }
    }

    /**
     * Returns the first assignment in list order whose name text matches case-sensitively, or null
     * when none does or the list was never created.
     */
    public VariableAssignment getAssignment(String variableName) {
        if (assignments != null) {
            for (VariableAssignment variableAssignment : assignments) {
                if (variableAssignment.getVariableName().getValue().equals(variableName)) {
                    return variableAssignment;
                }
            }
        }
        return null;
    }

    public List<VariableAssignment> getAssignmentsByName(String variableName) {

        // Always returns a new list, empty rather than null when nothing matches, so callers can
        // iterate it without a check.
        List<VariableAssignment> list = new ArrayList<VariableAssignment>();

        if (assignments != null) {
            for (VariableAssignment variableAssignment : assignments) {
                if (variableAssignment.getVariableName().getValue().equals(variableName)) {
                    list.add(variableAssignment);
                }
            }
        }
        return list;
    }

    public List<VariableAssignment> getAssignments() {
        return assignments;
    }

    public void setAssignments(List<VariableAssignment> assignments) {
        this.assignments = assignments;
    }

    /**
     * The assignments as text that compile reads back, e.g. "A(1) B(2)"; "" when there are none.
     */
    public String format() {
        StringBuilder sb = new StringBuilder();
        if (assignments != null) {
            for (VariableAssignment va : assignments) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // An assignment with no value, or with null value text, is written with empty
                // parentheses, e.g. A().
                sb.append(va.getVariableName().getValue()).append('(')
                        .append(null == va.getVariableValue() || null == va.getVariableValue().getValue() ? ""
                                : va.getVariableValue().getValue())
                        .append(')');
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        String ret = new String();

        ret += "<assigment-list>";
        // The list is null until the first add, so an empty list yields only the tags.
        if (assignments != null) {
            for (VariableAssignment variableAssignment : assignments) {
                ret += variableAssignment;
            }
        }

        return ret + "</assigment-list>";
    }
}
