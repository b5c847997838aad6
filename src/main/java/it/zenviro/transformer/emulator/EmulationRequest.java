package it.zenviro.transformer.emulator;

import it.zenviro.loocup.connector.reader.TelbeTixMessage;

import java.io.Serializable;

/**
 * What the emulator asks for when a screen of it turns into a FUN: the FUN to open (empty when the
 * emulator window is to be closed), the stack and buffer of the emulator window, the first message
 * of the answer and the answer itself.
 */
public class EmulationRequest implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null when the answer had no Fun attribute, as XMLToEmulationRequest leaves it; empty when
	 * the window is to be closed.
	 */
	private String fun;
	private String stack;
	private String buffer;
	/**
	 * Null when the answer carried no messages; FUNToEmulationRequest keeps only the first.
	 */
	private TelbeTixMessage msg;
	private String debugInfo;
	private String notifyFromA;

	public String getFun() {
		return fun;
	}

	public void setFun(String fun) {
		this.fun = fun;
	}

	public String getStack() {
		return stack;
	}

	public void setStack(String stack) {
		this.stack = stack;
	}

	public String getBuffer() {
		return buffer;
	}

	public void setBuffer(String buffer) {
		this.buffer = buffer;
	}

	public TelbeTixMessage getMsg() {
		return msg;
	}

	public void setMsg(TelbeTixMessage msg) {
		this.msg = msg;
	}

	public String getDebugInfo() {
		return debugInfo;
	}

	public void setDebugInfo(String debugInfo) {
		this.debugInfo = debugInfo;
	}

	/**
	 * The notify of the FUN that asked for the emulation.
	 */
	public String getNotifyFromA() {
		return notifyFromA;
	}

	public void setNotifyFromA(String notifyFromA) {
		this.notifyFromA = notifyFromA;
	}
}
