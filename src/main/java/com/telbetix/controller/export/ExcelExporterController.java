/*
 * Request-scoped bean that turns a table into an Excel download. The table is cached in the
 * component store, converted to a stream by the exporter utility using the injected formatter, and
 * wrapped as application/vnd.ms-excel content with a name ending in ".xls".
 */
package com.telbetix.controller.export;

import com.telbetix.comp.ComponentStore;
import com.telbetix.util.TelbetixTableExcelExporter;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.InputStream;
import java.io.Serializable;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@RequestScoped
@Named
public class ExcelExporterController implements Serializable {

    private static final long serialVersionUID = 1L;

    @Inject
    private TelbetixObjectFormatter formatter;

    @Inject
    private ComponentStore componentStore;

    public StreamedContent getStreamedContent(TelbetixTable telbetixTable) {

        // The exported table is kept for the session, so that /views/excel sends it too.
        componentStore.setTelbetixTableCache(telbetixTable);
        InputStream stream = toExcelStream(telbetixTable, formatter);
        StreamedContent streamedContent = new DefaultStreamedContent(stream, "application/vnd.ms-excel",
                TelbetixTableExcelExporter.getFilename(telbetixTable) + ".xls");
        return streamedContent;

    }

    /**
     * Static, so callers outside the bean can convert a table with any formatter they pass.
     */
    public static InputStream toExcelStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter) {
        return TelbetixTableExcelExporter.toStream(telbetixTable, formatter);
    }
}
