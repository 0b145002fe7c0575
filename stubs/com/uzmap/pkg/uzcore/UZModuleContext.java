/*
 * Stand-in for the hybrid-app engine's call context (the engine is not rebuilt): one call's
 * parameters, and what success/error hand back.
 */
package com.uzmap.pkg.uzcore;

import org.json.JSONObject;

public class UZModuleContext {

	private final JSONObject params;
	public JSONObject ret;
	public JSONObject err;

	public UZModuleContext(JSONObject params) {
		this.params = params;
	}

	public boolean isNull(String name) {
		return params.isNull(name);
	}

	public String optString(String name, String defaultValue) {
		return params.optString(name, defaultValue);
	}

	public int optInt(String name, int defaultValue) {
		return params.optInt(name, defaultValue);
	}

	public boolean optBoolean(String name, boolean defaultValue) {
		return params.optBoolean(name, defaultValue);
	}

	/**
	 * Only stores ret for tests; delete is ignored and no script callback runs.
	 */
	public void success(JSONObject ret, boolean delete) {
		this.ret = ret;
	}

	public void error(JSONObject ret, JSONObject err, boolean delete) {
		this.ret = ret;
		this.err = err;
	}
}
