package it.zenviro.transformer.table;

import java.util.Collection;

/**
 * Turns one row of a table answer into an object.
 *
 * @param <S> where the row is read from (e.g. a reader whose next event is the row element)
 * @param <T> the object
 */
public interface TableTransformer<S, T> {

	T transform(S source, Collection<Column> columns);
}
