/*
 * Request-scoped bean that exports a table as tab-separated plain text. toCsv writes one line per
 * row, skipping grouping header rows, and joins the formatted value of each visible, exportable
 * column with tabs. toCvsStream turns that text into an input stream, and getStreamedContent
 * offers it as a ".txt" download named by the exporter utility.
 */
package com.telbetix.controller.export;

import com.telbetix.util.TelbetixTableExcelExporter;

import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Serializable;
import java.util.List;
import java.util.stream.Collectors;

import javax.enterprise.context.RequestScoped;
import javax.inject.Inject;
import javax.inject.Named;

import org.primefaces.model.DefaultStreamedContent;
import org.primefaces.model.StreamedContent;

@RequestScoped
@Named
public class TxtExporterController implements Serializable {

	private static final long serialVersionUID = 1L;

    @Inject private TelbetixObjectFormatter formatter;

    public StreamedContent getStreamedContent(TelbetixTable telbetixTable){

        InputStream stream = toCvsStream(telbetixTable, formatter);
        StreamedContent streamedContent = new DefaultStreamedContent(stream, "text/plain",
                		 TelbetixTableExcelExporter.getFilename(telbetixTable) + ".txt");
    	return streamedContent;

    }

    public static InputStream toCvsStream(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter){
    	// getBytes() with no charset encodes in the platform's default encoding.
    	return new ByteArrayInputStream(toCsv(telbetixTable, formatter).toString().getBytes());
    }

    private static StringBuilder toCsv(TelbetixTable telbetixTable, TelbetixObjectFormatter formatter){
        StringBuilder csv = new StringBuilder();
        // The visible columns are read once, so every line lists its cells in the same column
        // order.
        List<Column> visibleColumns = telbetixTable.getVisibleColumns();

                telbetixTable.getRows()
                .stream()
                    .filter(r -> {
                        // grouping header rows are not exported
                        TelbetixObject groupCode = r.get("groupingRowColumnCode");
                        // Rows without a grouping code are ordinary data rows and are kept.
                        if(groupCode == null){
                            return true;
                        }
                        // A row is dropped only when its grouping code's class canonical form is
                        // exactly "JG;HEADER".
                        return !"JG;HEADER".equals(groupCode.getTelbetixClass().getCanonicalForm());
                    })
                    .map(r -> visibleColumns.stream()
                        .filter(c -> TelbetixTableExcelExporter.isValidColumn(c))
                        .map(c -> {
                            TelbetixObject telbetixObject = r.get(c.getCode());
                            // A missing cell becomes an empty string, so every line keeps the same
                            // number of tabs.
                            if(null != telbetixObject ) {
                                    return formatter.format(telbetixObject, formatter.getLocale());
                            }
                                return "";
                        })
                        .collect(Collectors.joining("\t")))
                .forEach(row -> csv.append(row).append("\n"));

        return csv;
    }




}
