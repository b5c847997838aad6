package com.telbetix.webui;

/**
 * Tells that closing the dynamic view is a back, except for the components whose keys are listed,
 * separated by "|".
 */
public class DisableSelFirstEvent {

        private String idsToNotifyOnClose;

        public DisableSelFirstEvent() {
                super();
        }

        public DisableSelFirstEvent(String idsToNotifyOnClose) {
                this.idsToNotifyOnClose = idsToNotifyOnClose;
        }

        public String getIdsToNotifyOnClose() {
                return idsToNotifyOnClose;
        }

}
