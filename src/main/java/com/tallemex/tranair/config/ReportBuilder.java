/*
 * Builds a compact JSON string holding the unit ID and config name read from AppSettings.
 */
package com.tallemex.tranair.config;

import android.content.Context;

import com.tallemex.tranair.AppSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBuilder {

	private final Context mContext;
	private final AppSettings mSettings;

	public ReportBuilder(Context context, AppSettings settings) {
		mContext = context;
		mSettings = settings;
	}

	public String buildReport() {
		JSONObject report = new JSONObject();
		try {
			// org.json's put with a null value removes the key, so a missing setting is left out
			// of the report.
			report.put("unitId", mSettings.getUnitId());
			report.put("configName", mSettings.getConfigName());
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		return report.toString();
	}

}
