package com.s1.lib.plugin;

/**
 * The result a plugin hands back to its caller through a {@link PluginResultHandler2}:
 * a status and an optional payload (a message, a map, a bean, a {@link com.s1.lib.internal.ServerError}...).
 */
public class PluginResult2 {

	public enum Status {
		OK, ERROR, CANCEL
	}

	private final Status status;
	private final Object data;

	public PluginResult2(Status status) {
		this(status, null);
	}

	public PluginResult2(Status status, Object data) {
		this.status = status;
		this.data = data;
	}

	public Status getStatus() {
		return status;
	}

	public Object getData() {
		return data;
	}

	/**
	 * The payload as text: the string itself, or the payload's string form, or null when there is none.
	 */
	public String getMessage() {
		if (data == null || data instanceof String) {
			return (String) data;
		}
		return String.valueOf(data);
	}
}
