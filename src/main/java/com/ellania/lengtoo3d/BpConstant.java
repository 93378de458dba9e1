package com.ellania.lengtoo3d;

/**
 * Codes of the answers sent to the Unity scripts through DreamSkyBridge.BpCallback:
 * {"act": ACT_*, "result": SUCCESS or FAIL, "data": {...}}. They are a contract with the C# side (see README).
 */
public final class BpConstant {
	public static final int ACT_AUTH = 1;
	public static final int ACT_PAY = 2;
	public static final int ACT_EXIT = 3;
	public static final int ACT_SHARE = 4;
	public static final int ACT_GSD_RED_DOT = 5;

	public static final int SUCCESS = 0;
	public static final int FAIL = -1;

	private BpConstant() {
	}
}
