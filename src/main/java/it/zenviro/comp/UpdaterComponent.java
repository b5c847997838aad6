package it.zenviro.comp;

/**
 * Identifies UI components that are updaters.
 *
 */
public interface UpdaterComponent {
	/**
	 * @return the svi
	 */
	String getServiceInstanceId();
	/**
	 * @param ServiceInstanceId the svi to set
	 */
	 void setServiceInstanceId(String ServiceInstanceId);
    /**
     * None of these have defaults, so every updater must supply them.
     */
    String getUpdSvc();
    String getUpdPar();
    String getUpdExt();
    String getCgr();
    boolean hasUpdateService();
    /**
     * @return true when the form shows only the fields that the setup of the service names, as it
     *         does unless the component says otherwise
     */
    default boolean isOnlySetupFields() {
        return true;
    }
}
