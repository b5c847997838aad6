package com.telbetix.webui;

/**
 * Marker event carrying no data; its type alone is the signal.
 */
public class DisableSelFirstEvent {

        public DisableSelFirstEvent() {
                super();
        }

}
