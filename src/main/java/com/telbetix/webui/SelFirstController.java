package com.telbetix.webui;

import it.zenviro.comp.TelbetixUIComponent;

import javax.enterprise.event.Observes;
import javax.enterprise.inject.Model;

@Model
/**
 * Tracks whether a close is a "back" and which component ids must not be treated as such.
 */
public class SelFirstController {

    private boolean back;
    private String ids;

    /**
     * Check if this closing of the dynamic view is to be ignored
     * @return true to do close, false to ignore
     */
    public boolean checkIsBack(TelbetixUIComponent target) {
        if (!isBack()) {
            return back;
        }
        
        // ids is a "|"-separated list of keys. If any ancestor of the target has one of those
        // keys, the close is ignored. Empty entries are skipped.
        if (!"".equals(ids) && null != target) {
            String[] idList = ids.split("\\|");
            for (String id : idList) {
                if (!"".equals(id) && checkIsAncestorId(id, target)) {
                    return false;
                }
            }
            return back;
        }
        return back;
    }
    
    private boolean checkIsAncestorId(String id, TelbetixUIComponent source) {
        for (TelbetixUIComponent c : source.getAncestors()) {
            if (id.equals(c.getKey())) {
                return true;
            }
        }
        return false;
    }

    public boolean isBack() {
        return back;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    /**
     * ids is stored before the flag is set, so checkIsBack never sees back true with stale ids
     * from this event.
     */
    void observe(@Observes DisableSelFirstEvent backEvent) {
        this.ids = backEvent.getIdsToNotifyOnClose();
        setBack(true);
    }
}
