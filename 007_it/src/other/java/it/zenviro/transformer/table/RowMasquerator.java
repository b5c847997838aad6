/*
 * Converts one table row into a Column-to-string map with sensitive values replaced. The table
 * must be set before apply, since both the key mapper and the value mapper look each column up in
 * it by name. Object values whose class the helper says must be masked get masked text. Other
 * numeric values get a random number within the column's range, which is computed once over all
 * table values and cached per column code.
 */
package it.zenviro.transformer.table;

import com.telbetix.masquerade.MasqueratorHelper;

import it.zenviro.loocup.connector.Connection;
import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * <p>
 * This class is a Function converting
 * Map&lt;String,TelbetixObject&gt;&nbsp;(that handle colum keys)
 * into&nbsp;Map&lt;Column, String&gt; (that handles Column objects).</p>
 * <p>
 * Object values that must be masked and numeric values are replaced by masked values.</p>
 */
public class RowMasquerator implements Function<Map<String, TelbetixObject>, Map<Column, String>>{
    private TelbetixTable telbetixTable;
    private MasqueratorHelper masqueratorHelper;
    private Connection connection;
    
    /**
     * Keyed only by column code, so reusing one instance across tables keeps the first table's
     * ranges.
     */
    private Map<String, BigDecimal> cachedMin = new HashMap<>();
    private Map<String, BigDecimal> cachedMax = new HashMap<>();
    private static final Comparator<BigDecimal> BIG_DECIMAL_COMPARATOR = new Comparator<BigDecimal>() {
        @Override
        public int compare(BigDecimal o1, BigDecimal o2) {
            // compareTo ignores scale, so 2.0 and 2.00 count as equal.
            return o1.compareTo(o2);
        }
    };
    
    public RowMasquerator(Connection c){
        this.connection = c;
        this.masqueratorHelper = MasqueratorHelper.getInstance(c);
    }

    @Override
    public Map<Column, String> apply(Map<String, TelbetixObject> r) {
        // The "rowKey" entry is dropped. toMap throws IllegalStateException if two names resolve
        // to equal Column objects, that is, columns with the same code.
        Map<Column, String> m = r.entrySet().stream()
                .filter(e -> !"rowKey".equals(e.getKey()))
                .collect(Collectors.toMap(keyMapper(), valueMapper()));
        return m;
    }

    public TelbetixTable getTelbetixTable() {
        return telbetixTable;
    }

    public void setTelbetixTable(TelbetixTable telbetixTable) {
        this.telbetixTable = telbetixTable;
    }

    private Function<Map.Entry<String, TelbetixObject>, Column> keyMapper() {
        return e -> getTelbetixTable().getColumnByName(e.getKey());
    }
    
    private Function<Map.Entry<String, TelbetixObject>, String> valueMapper() {
        MasqueratorHelper masqueratorHelper = getMasqueratorHelper();
        return e -> {
            TelbetixObject value = e.getValue();
            String s = value.getCodice();
            Column c = getTelbetixTable().getColumnByName(e.getKey());
            // The object check comes first, so a masked object value is never also treated as a
            // number; values matching neither case keep their code.
            if (c.doesItSeemAnObject() && masqueratorHelper.mustBeMasked(value.getTelbetixClass())) {
                s = maskText(value);
            } else if (value.isNumber()) {
                s = maskNumber(getTelbetixTable(), c, value);
            }
            return s;
        };
    }
    
    
    private String maskText(TelbetixObject telbetixObject){
        MasqueratorHelper helper = getMasqueratorHelper();
        return helper.maskedText(getConnection(), telbetixObject);
    }

    private String maskNumber(TelbetixTable t, Column c, TelbetixObject obj) {
        String code = c.getCode();
        BigDecimal min = minForColumn(t, code);
        BigDecimal max = maxForColumn(t, code);
        // Writes into the row's own TelbetixObject, so the source row's value changes too.
        obj.setCodiceFromNumber(random(min, max));
        return obj.getCodice();
    }

    private BigDecimal random(BigDecimal min, BigDecimal max) {
        // Math.random is in [0,1), so the result lies in [min, max): min 10, max 50 and a draw of
        // 0.25 give 40 × 0.25 + 10 = 20.
        return max.subtract(min).abs().multiply(new BigDecimal(Math.random())).add(min);
    }

    private BigDecimal minForColumn(TelbetixTable t, String code) {
        BigDecimal min = cachedMin.get(code);
        if (null == min) {
            // get() throws NoSuchElementException when the column has no values.
            min = t.getColumnValues(code).stream().map(o1 -> o1.asNumber()).collect(Collectors.minBy(BIG_DECIMAL_COMPARATOR)).get();
            cachedMin.put(code, min);
        }
        return min;
    }

    private BigDecimal maxForColumn(TelbetixTable t, String code) {
        BigDecimal max = cachedMax.get(code);
        if (null == max) {
            max = t.getColumnValues(code).stream().map(o1 -> o1.asNumber()).collect(Collectors.maxBy(BIG_DECIMAL_COMPARATOR)).get();
            cachedMax.put(code, max);
        }
        return max;
    }

    private MasqueratorHelper getMasqueratorHelper() {
        return masqueratorHelper;
    }

    private Connection getConnection() {
        return connection;
    }
}
