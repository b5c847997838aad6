/*
 * Rewrites a FUN whose text starts with "A" into one built for EXEC_TRANSFORM_A_TO_F with graphic
 * mode NFIR, copying it into the original; every FUN then passes to doChain.
 */
package com.telbetix.webui.execution;

import com.telbetix.fun.FunBuilder;
import com.telbetix.fun.FunHelper;
import com.telbetix.telbetix.connector.fun.FUN;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import javax.inject.Inject;

public class TransformAtoF extends DefaultExecutionStep {

    /**
     * Must be set, by injection or setter, before an "A" FUN arrives.
     */
    @Inject 
    private FunBuilder funBuilder;

    @Override
    public boolean execute(FUN fun, ExecutionContext context) {
        if (fun.toString().startsWith("A")) {
            // Needs at least six objects; fewer throw ArrayIndexOutOfBoundsException before fun is
            // changed.
            TelbetixObject so = fun.getTelbetixObjs()[0]; // Component
            TelbetixObject so1 = fun.getTelbetixObjs()[1]; // Service 
            TelbetixObject so2 = fun.getTelbetixObjs()[2]; // Function

            TelbetixObject so3 = fun.getTelbetixObjs()[3]; // Method
            TelbetixObject so4 = fun.getTelbetixObjs()[4]; // Template

            TelbetixObject so5 = fun.getTelbetixObjs()[5]; // XSL

            // The first three objects pass type, parameter and code; the last three pass only
            // their code.
            FUN fun1 = funBuilder.build(FunHelper.EXEC_TRANSFORM_A_TO_F, fun.getProgramma(), fun.getFunzione(), fun.getMetodo(), // OPZ
                    so.getTipo(),so.getParametro(),so.getCodice(),
                    so1.getTipo(),so1.getParametro(),so1.getCodice(),
                    so2.getTipo(),so2.getParametro(),so2.getCodice(),
                    so3.getCodice(), so4.getCodice(), so5.getCodice(), fun.getInput(), fun.getParametro());
            
            fun1.setGraphicMode("NFIR");
            // Updating in place keeps the same instance for the rest of the chain.
            fun.updateFun(fun1);
            return doChain(fun, context);
        }
        return doChain(fun, context);
    }

    public FunBuilder getFunBuilder() {
        return funBuilder;
    }

    public void setFunBuilder(FunBuilder funBuilder) {
        this.funBuilder = funBuilder;
    }
}
