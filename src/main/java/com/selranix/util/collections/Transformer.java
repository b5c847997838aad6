package com.selranix.util.collections;

/**
 * An interface used by CollectionUtils methods to transform an object. 
 * 
 */
public interface Transformer <U, T> {

    /**
     * Maps one input to one output; called once per element, in iteration order.
     */
    public T transform(U object);
    
}
