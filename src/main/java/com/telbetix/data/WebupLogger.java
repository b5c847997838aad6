/*
 * Supplies an application-scoped Logger whose log call discards every Request, plus an active flag
 * that callers can read and set but log never consults.
 */
package com.telbetix.data;

import com.telbetix.annotation.Current;

import it.zenviro.sico.conn.Logger;
import it.zenviro.sico.conn.Request;

import java.io.Serializable;

import javax.enterprise.context.ApplicationScoped;

@ApplicationScoped
@Current
public class WebupLogger implements Logger, Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts false until setActive is called.
     */
    private boolean active;

    @Override
    public void log(final Request request) {
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

}
