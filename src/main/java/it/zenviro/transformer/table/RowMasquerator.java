/*
 * Turns one row, a map from column name to object, into a map from Column to string. Values in
 * object-like columns whose class the helper says must be masked get masked text, numeric values
 * get a random number between that column's minimum and maximum over the whole table, and any
 * other value keeps its code. Column bounds are computed once per column code and cached for the
 * life of the instance, so calling setTelbetixTable again keeps the bounds found in the earlier
 * table.
 */
package it.zenviro.transformer.table;

import com.telbetix.masquerade.MasqueratorHelper;
import com.telbetix.telbetix.connector.Connection;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.math.BigDecimal;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * Replaces each cell of a table row with a masked string, keyed by the table's Column;
 * setTelbetixTable must be called before apply, since column lookup and min/max both read that table.
 */
public class RowMasquerator implements Function<Map<String,TelbetixObject>,Map<Column,String>>{
    private TelbetixTable telbetixTable;
    private MasqueratorHelper masqueratorHelper;
    private Connection connection;
    private Map<String,BigDecimal> cachedMin=new HashMap<>();
    private Map<String,BigDecimal> cachedMax=new HashMap<>();
    /**
     * Uses BigDecimal's natural ordering, so values such as 1.0 and 1.00 compare as equal whatever
     * their scale.
     */
    private static final Comparator<BigDecimal> BIG_DECIMAL_COMPARATOR = new Comparator<BigDecimal>(){
        @Override public int compare( BigDecimal o1, BigDecimal o2 ){
            return o1.compareTo( o2 );
        }
    };

    public RowMasquerator(Connection c){
        connection=c;
        masqueratorHelper=MasqueratorHelper.getInstance(c);
    }

    @Override
    public Map<Column, String> apply(Map<String, TelbetixObject> r) {
        // The rowKey entry is dropped. toMap throws IllegalStateException if two names resolve to
        // the same Column, and NullPointerException if a mapped value is null.
        Map<Column,String> m=r.entrySet().stream().
                filter(e->!"rowKey".equals(e.getKey())).
                collect(Collectors.toMap(keyMapper(), valueMapper()));
        return m;
    }

    public TelbetixTable getTelbetixTable() {
        return telbetixTable;
    }

    public void setTelbetixTable(TelbetixTable telbetixTable) {
        this.telbetixTable = telbetixTable;
    }

    private Function<Map.Entry<String,TelbetixObject>,Column> keyMapper(){
        return e->getTelbetixTable().getColumnByName(e.getKey());
    }

    private Function<Map.Entry<String,TelbetixObject>,String> valueMapper(){
        // The helper is read once when the mapper is built and captured by the lambda.
        MasqueratorHelper masqueratorHelper=getMasqueratorHelper();
        return e->{
            TelbetixObject value = e.getValue();
            String s=value.getCodice();
            Column c=getTelbetixTable().getColumnByName(e.getKey());
            // Text masking is tested first, so a numeric value in an object-like column whose
            // class must be masked gets masked text, not a random number.
            if(c.doesItSeemAnObject() && masqueratorHelper.mustBeMasked(value.getTelbetixClass())){
            	s=maskText(value);
            }
            else if(value.isNumber()){
            	s=maskNumber(getTelbetixTable(), c, value);
            }
            return s;
        };
    }

    private String maskText(TelbetixObject telbetixObject){
        return getMasqueratorHelper().maskedText(getConnection(), telbetixObject);
    }

    private String maskNumber(TelbetixTable t,Column c,TelbetixObject obj){
        String code=c.getCode();
        BigDecimal min=minForColumn(t, code);
        BigDecimal max= maxForColumn(t, code);
        // Writes the random number back into the source TelbetixObject, so the input row is changed
        // as well as the returned string.
        obj.setCodiceFromNumber(random(min, max));
        return obj.getCodice();
    }

    private BigDecimal random(BigDecimal min,BigDecimal max){
        // Adds a fraction in [0,1) of the span to min. For example, min 10, max 50 and a draw of
        // 0.25 give 10 + 40 * 0.25 = 20. The result lies in [min, max), and because it is built
        // from a double it can carry many decimal digits.
        return max.subtract(min).abs().multiply(new BigDecimal( Math.random() )).add( min );
    }

    private BigDecimal minForColumn(TelbetixTable t,String code){
        BigDecimal min = cachedMin.get(code);
        if(null==min){
            // Scans every value of the column once. get() throws NoSuchElementException if the
            // column has no values, and once a minimum is stored the column is never scanned again
            // for it.
            min = t.getColumnValues(code).stream().map(o->o.asNumber()).
                    collect(Collectors.minBy(BIG_DECIMAL_COMPARATOR)).get();
            cachedMin.put(code,min);
        }
        return min;
    }

    private BigDecimal maxForColumn(TelbetixTable t,String code){
        BigDecimal max = cachedMax.get(code);
        if(null==max){
            // Mirrors minForColumn: one scan per column code, then the cached value is reused.
            max = t.getColumnValues(code).stream().map(o->o.asNumber()).
                    collect(Collectors.maxBy(BIG_DECIMAL_COMPARATOR)).get();
            cachedMax.put(code,max);
        }
        return max;
    }

    private MasqueratorHelper getMasqueratorHelper(){
        return masqueratorHelper;
    }

    private Connection getConnection() {
        return connection;
    }

}
