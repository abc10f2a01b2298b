/*
 * Holds process-wide flags for debug mode, landscape orientation and a transparent background,
 * each false until its setter is called.
 */
package com.misarel.gsp.android;

/**
 * Every member is static, so all callers read and write one shared set of values.
 */
public class SdkParams {

	private static boolean debugMode = false;
	private static boolean landScape = false;
	private static boolean bgTransparent = false;

	public static boolean isDebugMode() {
		return debugMode;
	}

	public static void setDebugMode(boolean debugMode) {
		SdkParams.debugMode = debugMode;
	}

	public static boolean isLandScape() {
		return landScape;
	}

	public static void setLandScape(boolean landScape) {
		SdkParams.landScape = landScape;
	}

	public static boolean isBgTransparent() {
		return bgTransparent;
	}

	public static void setBgTransparent(boolean bgTransparent) {
		SdkParams.bgTransparent = bgTransparent;
	}
}
