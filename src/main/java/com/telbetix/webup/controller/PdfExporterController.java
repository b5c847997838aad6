/*
 * Fills the pattern from FunHelper.EXB_PDF with the fixed text "STR.SIM" as argument 0 and the
 * component's own function as argument 1, then runs the resulting command through a Dynamism bound
 * to that component.
 */
package com.telbetix.webup.controller;

import com.telbetix.dynamism.DynamismManager;
import com.telbetix.fun.FunHelper;

import it.zenviro.comp.BasicTelbetixUIComponent;
import it.zenviro.dyn.Dynamism;

import java.text.MessageFormat;

import javax.enterprise.inject.Instance;
import javax.enterprise.inject.Model;
import javax.inject.Inject;

/**
 * Exports a component as PDF through a dynamism.
 */
@Model
public class PdfExporterController {

    /**
     * Resolved through Instance, so the container is asked for a DynamismManager at each export.
     */
    @Inject private Instance<DynamismManager> dynamismManager;

    public void exportAsPdf(BasicTelbetixUIComponent comp) {
        String command = MessageFormat.format(FunHelper.EXB_PDF.getFun(), "STR.SIM", comp.getFun());
        getDynamismManager().execute(new Dynamism(comp).exec(command));
    }

    private DynamismManager getDynamismManager() {
        return dynamismManager.get();
    }

}
