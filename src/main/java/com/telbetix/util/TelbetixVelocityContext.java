/*
 * Velocity context that stores its entries in a wrapped VelocityContext, so gets, puts, key
 * checks, key listing and removals made by the template engine all go to that inner context.
 * Instances come only from the static factories. Each factory seeds a table under "table", an
 * input panel request under "request", or nothing.
 */
package com.telbetix.util;

import it.zenviro.transformer.table.TelbetixTable;
import it.zenviro.transformer.table.form.InputPanelRequest;

import org.apache.velocity.VelocityContext;
import org.apache.velocity.context.AbstractContext;

public class TelbetixVelocityContext extends AbstractContext {
    
    /**
     * Key names under which the factories seed the table and the request; templates look them up
     * by these names.
     */
    public final static String TABLE = "table";
    public final static String FIELDS = "request";
    /**
     * Holds every entry; AbstractContext's public get and put reach it only through the internal
     * methods below.
     */
    private VelocityContext myContext = new VelocityContext();

    private TelbetixVelocityContext() {
       // nothing seeded: the caller puts what its template reads
    }

    private TelbetixVelocityContext(TelbetixTable table) {
       initContext(table);
    }

    private TelbetixVelocityContext(InputPanelRequest request) {
      initContext(request);
    }
    
    
    /**
     * Use these factories; the constructors are private so each context starts with exactly one
     * seeded entry, or none for the basic context.
     */
    public static TelbetixVelocityContext createBasicVelocityContext (){
        return new TelbetixVelocityContext();
    }

    public static TelbetixVelocityContext createTelbetixTableVelocityContext (TelbetixTable table){
        return new TelbetixVelocityContext(table);
    }
    
    public static TelbetixVelocityContext createTelbetixFieldsVelocityContext (InputPanelRequest fields){
        return new TelbetixVelocityContext(fields);
    }
    
    private void initContext(TelbetixTable table) {
        myContext.put(TABLE, table);
    }
    
    private void initContext(InputPanelRequest request) {
        myContext.put(FIELDS, request);
    }

    @Override
    public Object internalGet(String key) {
        return myContext.get(key);
    }

    @Override
    public Object internalPut(String key, Object value) {
        return myContext.put(key,value);
    }

    @Override
    public boolean internalContainsKey(Object key) {
       return myContext.containsKey(key);
    }

    @Override
    public Object[] internalGetKeys() {
       return myContext.getKeys();
    }

    @Override
    public Object internalRemove(Object key) {
        return myContext.internalRemove(key);
    }
    
}
