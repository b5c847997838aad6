/*
 * Extends the table column descriptor with one card-list option, marking which of the fixed roles
 * listed in the enum below this column fills.
 */
package com.telbetix.ketchup.dto.comp.dsh;

import com.telbetix.ketchup.dto.table.KetchupColumnDTO;

public class KupDashListColumnDTO extends KetchupColumnDTO {

    public enum KupCardListOptions {
        descr,icon,value,measure,group,intvalue,decvalue, textcolor, valuecolor, iconcolor, layout
    }

    /**
     * Null until the setter is called, since no default is assigned.
     */
    private KupCardListOptions cardListOption;

    public KupCardListOptions getCardListOption() {
        return cardListOption;
    }

    public void setCardListOption(KupCardListOptions cardListOption) {
        this.cardListOption = cardListOption;
    }
}
