/*
 * Callback that GetJSONPOST calls on its context with the parsed array or null.
 */
package com.talroto.bwwandroidlib.interfaces;

import org.json.JSONArray;

public interface GetJSONListener {
	public void onGetJSONComplete(JSONArray json);
}
