/*
 * Copies an object's type, parameter and code into the t, p and c fields of a new SObject; other
 * fields, such as its text, are not carried over.
 */
package com.telbetix.webup.api.converter;

import com.telbetix.webup.api.model.SObject;

import it.zenviro.transformer.smeupobj.TelbetixObject;

import java.util.function.Function;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class TelbetixObjectConverter
        implements Function<TelbetixObject, SObject> {

    @Override
    public SObject apply(TelbetixObject telbetixObject) {

        SObject object = new SObject();
        object.setT(telbetixObject.getTipo());
        object.setP(telbetixObject.getParametro());
        object.setC(telbetixObject.getCodice());

        return object;
    }

}
