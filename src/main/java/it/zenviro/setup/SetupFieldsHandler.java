package it.zenviro.setup;

import java.util.Arrays;
import java.util.Map;

/**
 * Resolves the setup fields of a setup key, from the typed field definitions for the keys listed
 * below and from the defaults map for every other key.
 */
public class SetupFieldsHandler {

    /**
     * Only these keys are resolved through SetupFieldType; any other key goes to SetupDefaults.
     */
    private static final SetupKey[] SETUP_KEYS_CHECKED = {
            SetupKey.IMG, SetupKey.MIN, SetupKey.TCL, SetupKey.BOX, SetupKey.SHE, SetupKey.TML,
            SetupKey.PAY, SetupKey.CAL, SetupKey.HTR, SetupKey.EXA, SetupKey.OGN, SetupKey.GNT, SetupKey.OUT,
            SetupKey.FLD, SetupKey.CAM, SetupKey.JSO, SetupKey.HTM, SetupKey.IML, SetupKey.TMP, SetupKey.GAU,
            SetupKey.SEM, SetupKey.PDF, SetupKey.CDE, SetupKey.GEO, SetupKey.LAB, SetupKey.OPN, SetupKey.TRE,
            SetupKey.ACC, SetupKey.EXB, SetupKey.XED, SetupKey.BTN, SetupKey.PGB, SetupKey.ATM, SetupKey.EXU,
            SetupKey.SPL, SetupKey.KNO, SetupKey.LIN, SetupKey.INP, SetupKey.PAT
    };

    private final SetupDefaults setupDefaults;

    /**
     * The defaults always hold field names cut to 10 characters (see SetupDefaults), which is what
     * shouldTruncate asks for.
     */
    public SetupFieldsHandler(boolean shouldTruncate) {
        this.setupDefaults = new SetupDefaults();
    }

    /**
     * Given a setupKey returns the matching fields defined in the definitions.
     * The setupKeys are something like "IMG", "XXX", "SHE", "AAA", etc,...
     * @param setupKey the key to find in the setup
     * @return a map containing all the fields matching the given setupKey
     */
    public Map<String, SetupField> getFieldsBySetupKey(SetupKey setupKey) {
        if (Arrays.asList(SETUP_KEYS_CHECKED).contains(setupKey))
            return SetupFieldType.getFieldsBySetupKey(setupKey);
        // Returns null when the defaults hold no entry for the key's string form.
        return (Map) setupDefaults.getMap().get(setupKey.toString());
    }

    /**
     * This method give a setup-key it checks if it's referred to a setup section which contains only Dev Mode fields.
     * <br><strong>WARNING !!!</strong>
     * <br>The setup that have no direct link to the object like the one starting with "_...." return false.
     * <br>The list of the setup's key that contains at least one dev-mode=off parameter is available in {@link SetupFieldsHandler#SETUP_KEYS_CHECKED}
     * @param setupKey the setupKey to check
     * @return <strong>true</strong> if all fields are for dev only, <strong>false</strong> otherways
     */
    public boolean hasOnlyDevModeSetupFields(SetupKey setupKey) {
        // Passing false requests the fields that are not dev-mode only; the key is dev-only when
        // there are none.
        if (Arrays.asList(SETUP_KEYS_CHECKED).contains(setupKey))
            return SetupFieldType.getAllBySetupKeyAndDevModeOnly(setupKey, false).isEmpty();
        // Best effort: if a the setupKey doesn't have only fields for Dev Mode
        // then let's assume there is at least one field defined for End-User
        return false;
    }

}
