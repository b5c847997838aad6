/*
 * Serves the table held in the component store's cache to the browser or app as an Excel download,
 * for both GET and POST. The exporter turns the cached table into a stream using the injected
 * formatter, and that stream is copied to the response.
 */
package com.telbetix.util;

import com.telbetix.comp.ComponentStore;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.webapp.telbetix.model.TelbetixObjectFormatter;

import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.servlet.ServletException;
import javax.servlet.ServletOutputStream;
import javax.servlet.annotation.WebServlet;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;

/**
 * Il servlet permette di scaricare l'Excel della tabella in cache dal client (browser/app)
 */
@WebServlet(name = "ExcelFileDownload", urlPatterns = { "/views/excel" })
public class ExcelFileDownload extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Inject
    private ComponentStore componentStore;

    @Inject
    private TelbetixObjectFormatter formatter;

    protected void processRequest(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String id = request.getParameter("id");

        // The cache alone decides which table is sent.
        TelbetixTable telbetixTable = componentStore.getTelbetixTableCache();

        // With no cached table, or no stream from the exporter, nothing is written.
        if (telbetixTable == null) {
            return;
        }

        InputStream is = TelbetixTableExcelExporter.toStream(telbetixTable, formatter);

        if (is != null) {
            // The file name is the exporter's name, an underscore, the id and .xls, so a request
            // without an id gives the text null there.
            response.setHeader("Content-disposition", "attachment; filename=" + TelbetixTableExcelExporter.getFilename(telbetixTable) + "_" + id + ".xls");
            response.setHeader("Content-type", "application/vnd.ms-excel");

            // Try-with-resources closes the output stream, but the input stream is not closed
            // here.
            try (ServletOutputStream out = response.getOutputStream()) {
                IOUtils.copy(is, out);
                out.flush();
            }
        }
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        processRequest(request, response);
    }

}
