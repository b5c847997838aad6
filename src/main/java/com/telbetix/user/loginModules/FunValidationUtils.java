/*
 * Checks that a FUN template, once {0} is filled with a user, parses, has no parameter and, if it
 * has input, compiles to exactly one assignment whose value is that user.
 */
package com.telbetix.user.loginModules;

import com.telbetix.interpreter.SyntaxException;
import com.telbetix.interpreter.assignments.AssigmentExecutor;
import com.telbetix.interpreter.assignments.AssignmentList;
import com.telbetix.interpreter.assignments.VariableAssignment;
import com.telbetix.telbetix.connector.fun.FUN;
import com.telbetix.telbetix.connector.fun.FUNParser;

import java.text.MessageFormat;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class FunValidationUtils {

    /**
     * Any parser exception gives false; the MessageFormat step is outside the try, so a malformed
     * pattern or a null fun throws instead.
     */
    public static boolean externalLoginFunValidation(String user, String fun){
        String formattedFun = MessageFormat.format(fun, user);
        FUN parsedFun;
        try {
            parsedFun = new FUNParser().parse(formattedFun);
        }catch (Exception e){
            return false;
        }
        if(!StringUtils.isBlank(parsedFun.getParametro())){
            return false;
        }
        String input = parsedFun.getInput();
        if(!StringUtils.isBlank(input)){
            AssignmentList al;
            try {
                al = AssigmentExecutor.compile(input);
            }catch (SyntaxException e){
                return false;
            }
            // Blank input passes; otherwise zero assignments, two or more, or one whose value
            // differs from user give false.
            List<VariableAssignment> va = al.getAssignments();
            // Only a single assignment of the user as input is accepted
            if (va.size()!=1 || !va.get(0).getVariableValue().getValue().equals(user)) return false;
        }
        return true;
    }

}
