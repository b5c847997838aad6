package com.telbetix.webui.badge;

import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.ketchup.dto.ui.BadgeDTO;

import it.zenviro.comp.matrix.Badge;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 *
 * Class to help with badge managment
 *
 */
public class BadgeHelper {
    private static final String[] badgeTypes = { "info", "error", "warning", "success" };

    /**
     * Extract a list of Badges from a string containing the assignment
     * 
     * @param text
     * @return
     */
    public static List<Badge> extractBadges(String text) {
        AssignmentList assignments = AssigmentExecutor.compile(text);
        /*
         *  Capture B(n) where n is an incremental natural number starting from 0
         *  possible structure: $B(3){$Col, red, $Pos, TopRight, $Txt, Hello, $Ico, Search, $Typ, info}
         *  B structure: $B(){$COLOR, $POSITION, $TEXT, $ICON, $TYPE}
         *  $COLOR: different color codes ("black, red, ecc..")
         *  $TEXT: a short text
         *  $ICON: different icons names ("user, search, ecc..")
         *  $TYPE: different types code ("info, success, error, warning"), the default is "info"
         *  Each key is optional; apart from $TYPE the default value is an empty string.
         *  $POSITION: one of these values: "bottomleft, bottomright, topleft, topright", any other value is treated as "topright"
         */
        List<VariableAssignment> badges = assignments.getAssignmentsByName("B");
        // Produces one Badge for each B assignment, in the order returned by getAssignmentsByName.
        // Every text field missing from the assignment is set to "", never null.
        return badges.stream().map(badgeAssignment -> {
            Badge badge = new Badge();
            AssignmentList list = AssigmentExecutor.compile(badgeAssignment.getVariableValue().getValue());
            VariableAssignment attr = list.getAssignment("Col");
            if (attr != null)
                badge.setCol(attr.getVariableValue().getValue());
            else
                badge.setCol("");
            attr = list.getAssignment("Pos");
            if (attr != null)
                badge.setPos(attr.getVariableValue().getValue());
            else
                badge.setPos("");
            attr = list.getAssignment("Txt");
            if (attr != null)
                badge.setTxt(attr.getVariableValue().getValue());
            else
                badge.setTxt("");
            attr = list.getAssignment("Ico");
            if (attr != null)
                badge.setIcon(attr.getVariableValue().getValue());
            else
                badge.setIcon("");
            // Any Typ that is missing or not in badgeTypes becomes "info". This means getTyp is
            // always one of the four allowed values.
            attr = list.getAssignment("Typ");
            if (attr != null){
                if (checkType(attr.getVariableValue().getValue())){
                    badge.setTyp(attr.getVariableValue().getValue());
                }else{
                    badge.setTyp("info");
                }
            }else{
                badge.setTyp("info");
            }
                
            return badge;
        }).collect(Collectors.toList());
    }

    /**
     * Text takes precedence over the icon, so an icon is ignored when text is present. A badge
     * with neither text nor icon returns a DTO with no text, image, class or type set.
     */
    public static BadgeDTO createBadgeDtoWithBadge (Badge badge) {
        BadgeDTO badgeDTO = new BadgeDTO();
        if (badge.hasTxt()) {
            badgeDTO.setText(badge.getTxt());
        } else if (badge.hasIcon()) {
            Map<String, Object> imageData = new HashMap<>();
            imageData.put("resource", badge.getIcon());
            imageData.put("sizeX", "1.75rem");
            imageData.put("sizeY", "auto");
            imageData.put("color", "var(--kup-text-on-primary-color)");
            badgeDTO.setImageData(imageData);
        } else {
        	return badgeDTO;
        }
        
        // A missing Pos adds no position class. Any unrecognised value, including "topright",
        // falls to the top-right class. Matching is case-insensitive, so "TopLeft" is accepted.
        if (badge.hasPos()) {
            switch (badge.getPos().toLowerCase()) {
                case "topleft":
                    badgeDTO.addClassName("kup-top-left");
                    break;
                case "bottomright":
                    badgeDTO.addClassName("kup-bottom-right");
                    break;
                case "bottomleft":
                    badgeDTO.addClassName("kup-bottom-left");
                    break;
                // default to top-right
                default:
                    badgeDTO.addClassName("kup-top-right");
                    break;
            }
        }
        if(badge.hasTyp()){ 
			badgeDTO.setType(badge.getTyp());
        }else{
            badgeDTO.setType("info");
        }
        return badgeDTO;
    }

    /** 
     * tool method to check if $Typ value of badge is valid
     * @param type
     * @return
     */
    public static Boolean checkType(String type) {
        // The match is exact and case-sensitive, so "Info" is rejected and replaced by "info".
        if (Arrays.asList(badgeTypes).contains(type)) {
            return true;
        }else{
            return false;
        }    
    }

}
