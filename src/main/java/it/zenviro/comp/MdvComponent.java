package it.zenviro.comp;

import it.zenviro.transformer.smeupobj.TelbetixObject;

/**
 * A component that exposes MDV identification data and holds a selected combo value.
 */
public interface MdvComponent {

    /**
     * Return MdvStr that identifies the component
     * @return {@code String} MdvStr
     */
    String getMdvStr();

    /**
     * Return the Mdv Constraint
     * @return {@code String} MdvCon
     */
    String getMdvCon();

    /**
     * Return the Mdv Identification
     * @return {@code String} MdvId
     */
    String getMdvId();

    /**
     * Return the Mdv Description
     * @return {@code String} MdvDesc
     */
    String getMdvDesc();

    /**
     * Return the Mdv Combo Value
     * @return {@code TelbetixObject} ComboValue
     */
    TelbetixObject getMdvComboValue();

    /**
     * Set the Mdv Combo Value
     * @param comboValue the new combo value
     */
    void setMdvComboValue(TelbetixObject comboValue);

    /**
     * Return the identifier of the Mdv in use
     * @return {@code String} the identifier, null when none is chosen
     */
    String getCurrentMdvIdentifier();

    /**
     * Set the identifier of the Mdv in use
     * @param mdvIdentifier the identifier
     */
    void setCurrentMdvIdentifier(String mdvIdentifier);
}
