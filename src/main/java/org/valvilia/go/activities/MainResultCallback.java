/*
 * Parses the string passed to onResult as a JSON object and reads the status string under the key
 * APP._instance.adfad()[34], comparing it with 1. Malformed text or a missing key raises
 * JSONException, which is only printed.
 */
package org.valvilia.go.activities;

import lib.common.net.response.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;
import org.valvilia.go.APP;

class MainResultCallback implements ResultCallback {

	final MainActivity activity;

	MainResultCallback(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(Object result) {

		// The result must be a String, or this cast throws.
		String jsonStringResponse = (String) result;

		try {
			JSONObject jsonObject = new JSONObject(jsonStringResponse);
			String status = jsonObject.getString(APP._instance.adfad()[34]);

			if (status.contentEquals("1")) {
				String value = APP._instance.adfadfepoou()[1];
			} else {
				String value = APP._instance.adfadfepoou()[1];
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
