package com.telbetix.service;

import it.zenviro.transformer.TelbetixDataStructure;

import java.io.Serializable;
import java.time.Duration;
import java.time.Instant;

/**
 * Classe di request per gateway
 */
public class GatewayFunRequest implements Serializable {

    /**
     * Fixed serial version, so instances serialised with this class layout stay readable.
     */
    private static final long serialVersionUID = 1L;

    private final String fun;

    private final Instant start;

    private final Instant end;

    private final boolean defaultService;

    private final TelbetixDataStructure data;

    /**
     * Costruttore
     */
    public GatewayFunRequest(String fun, Instant start, Instant end, boolean defaultService, TelbetixDataStructure data) {
        this.fun = fun;
        this.start = start;
        this.end = end;
        this.defaultService = defaultService;
        this.data = data;
    }

    /**
     * @return fun
     */
    public String getFun() {
        return fun;
    }

    @Override
    public String toString() {
        return fun;
    }

    /**
     * @return start
     */
    public Instant getStart() {
        return start;
    }

    /**
     * @return end
     */
    public Instant getEnd() {
        return end;
    }

    /**
     * Calcola durata funzione
     * @return durata tra start ed end
     */
    public Duration calculateDuration() {
        return Duration.between(getStart(), getEnd());
    }

    /**
     * @return defaultService
     */
    public boolean isDefaultService() {
        return defaultService;
    }

    /**
     * @return data
     */
    public TelbetixDataStructure getData() {
        return data;
    }

    /**
     * La funzione è da considerare lunga
     * @param limit durata massima consentita in secondi
     * @return true/false
     */
    public boolean isLongFun(long limit) {
        return calculateDuration().getSeconds() >= limit;
    }
}
