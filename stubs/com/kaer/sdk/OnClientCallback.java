/*
 * Stand-in for the ID-card reader SDK's callback (the SDK can't be had).
 */
package com.kaer.sdk;

public interface OnClientCallback {

	void onConnectChange(int status);

	void preExcute(long time);

	void updateProgress(int progress);
}
