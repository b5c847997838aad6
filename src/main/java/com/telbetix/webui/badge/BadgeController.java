/*
 * Turns an object's code into a list of Badge objects. The fourth ";"-separated field of the code
 * is compiled as an assignment list. The value of each "B" assignment in it is compiled again, and
 * its Col, Pos, Txt and Ico values are copied onto a new Badge.
 */
package com.telbetix.webui.badge;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;

import it.zenviro.comp.matrix.Badge;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.faces.view.ViewScoped;
import javax.inject.Named;

@ViewScoped
@Named
public class BadgeController implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static List<Badge> getBadges(TelbetixObject ogg) {
		if (ogg!=null&&ogg.objHasImageBadge()){			
			// The limit of 4 keeps any later ";" inside the last piece, so "a;b;c;X=1;Y" gives
			// "X=1;Y".
			String exp = ogg.getCodice() .split(";" , 4)[3];
			AssignmentList st = AssigmentExecutor.compile(exp);
			List<VariableAssignment> badges = st.getAssignmentsByName("B");
			List<Badge> list = new ArrayList<>();
			VariableAssignment attr;
			for (VariableAssignment va : badges ){
				Badge badge = new Badge();
				st = AssigmentExecutor.compile(va.getVariableValue().getValue());
				attr = st.getAssignment("Col");
				// An attribute that is absent leaves the badge's own default for that property.
				if (attr!=null){
					badge.setCol(attr.getVariableValue().getValue());
				}
				attr = st.getAssignment("Pos");
				if (attr!=null){
					badge.setPos(attr.getVariableValue().getValue());
				}
				attr = st.getAssignment("Txt");
				if (attr!=null){
					badge.setTxt(attr.getVariableValue().getValue());
				}
				attr = st.getAssignment("Ico");
				if (attr!=null){
					badge.setIcon(attr.getVariableValue().getValue());
				}
				list.add(badge);	
			}
			return list;
		} 
		// This returns null, not an empty list, when the object is null or has no image badge, so
		// callers must check for it.
		return null;
	}

}
