/*
 * Builds a fixed, in-memory Matrix for development and exposes it to the view through a CDI
 * producer. After construction, init fills a three-column, three-row table and attaches a setup
 * whose EXB attributes set DftGroup to B. getMockedTable returns that same instance for the whole
 * life of the view.
 */
package com.telbetix.comp.matrix.dev;

import it.zenviro.comp.UITelbetixTable;
import it.zenviro.comp.matrix.Matrix;
import it.zenviro.loocup.connector.reader.Setup;
import it.zenviro.setup.SetupKey;
import it.zenviro.transformer.Service;
import it.zenviro.transformer.smeupobj.TelbetixObject;
import it.zenviro.transformer.table.Column;
import it.zenviro.transformer.table.TelbetixTableImpl;

import java.io.Serializable;
import java.util.LinkedHashMap;

import javax.annotation.PostConstruct;
import javax.enterprise.inject.Produces;
import javax.faces.view.ViewScoped;
import javax.inject.Named;

/**
 * View-scoped beans must be serializable because the container may store them with the view state.
 */
@ViewScoped
public class MatrixDevController implements Serializable {


    private static final long serialVersionUID = 1L;


    private Matrix mocked;


    public MatrixDevController() {
        super();
    }


    @PostConstruct
    void init() {

        // This must be created first, because initSetup stores the setup in this field.
        this.mocked = new Matrix();

        TelbetixTableImpl st = new TelbetixTableImpl();
        st.setService(new Service());

        initValues(st);

        Setup s = new Setup();
        initSetup(s);

        mocked.setData(new UITelbetixTable(st));

    }


    private void initSetup(Setup setup) {

        // The LinkedHashMap keeps the EXB entries in the order they are inserted.
        setup.setAttributes(SetupKey.EXB, new LinkedHashMap<String, String>() {

            {
                put("DftGroup", "B");
            }
        });

        mocked.setSetup(setup);
    }


    private static void initValues(TelbetixTableImpl telbetixTable) {

        // Only column A gets an object type and a length, while B and C keep the Column defaults.
        Column c = new Column("A");
        c.setOgg("NR");
        c.setLun("5;2");
        // Columns are keyed by their code, so the A, B and C keys in each row must match these
        // codes.
        telbetixTable.getColumnsMap().put(c.getCode(), c);

        c = new Column("B");
        telbetixTable.getColumnsMap().put(c.getCode(), c);

        c = new Column("C");
        telbetixTable.getColumnsMap().put(c.getCode(), c);


        telbetixTable.addRow(new LinkedHashMap<String, TelbetixObject>() {

            {
                put("A", new TelbetixObject("NR;;1,00"));
                put("B", new TelbetixObject("b"));
                put("C", new TelbetixObject("1"));
            }
        });


        telbetixTable.addRow(new LinkedHashMap<String, TelbetixObject>() {

            {
                put("A", new TelbetixObject("NR;;2"));
                put("B", new TelbetixObject("a"));
                put("C", new TelbetixObject("2"));
            }
        });
        telbetixTable.addRow(new LinkedHashMap<String, TelbetixObject>() {

            {
                put("A", new TelbetixObject("NR;;4"));
                put("B", new TelbetixObject("b"));
                put("C", new TelbetixObject("3"));
            }
        });

    }

    @Produces
    @Named
    public Matrix getMockedTable() {
        return mocked;
    }


}
