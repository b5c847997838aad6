package com.telbetix.gui;

import com.telbetix.telbetix.connector.fun.FUN.VirtualFUN;
import java.util.Map;

/**
 * Asks the device of the client to beep, vibrate or speak, with the parameters of the virtual FUN.
 */
public class DeviceEvent {

	private VirtualFUN kind;
	private Map<String, String> par;

	/**
	 * Both values are stored as given; par is not copied, so later changes to the map show
	 * through.
	 */
	public DeviceEvent(VirtualFUN kind, Map<String, String> par) {
		this.kind = kind;
		this.par = par;
	}

	public VirtualFUN getKind() {
		return kind;
	}

	public Map<String, String> getPar() {
		return par;
	}
}
