/* Stand-in for 360's game-ad SDK, which no registry serves: only the members that this app calls. */
package com.qihoo.gamead.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An advertised app. JSON keys: light_url (h), package (g), version_code (e), name (j),
 * url (d), file (n, the downloaded APK's path).
 */
public class a implements Serializable {
	private String lightUrl, packageName, name, url, file;
	private int versionCode;

	public static a b(String json) {
		try {
			JSONObject o = new JSONObject(json);
			a info = new a();
			info.lightUrl = o.optString("light_url");
			info.packageName = o.optString("package");
			info.versionCode = o.optInt("version_code");
			info.name = o.optString("name");
			info.url = o.optString("url");
			info.file = o.optString("file");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	public String h() {
		return lightUrl;
	}

	public String g() {
		return packageName;
	}

	public int e() {
		return versionCode;
	}

	public String j() {
		return name;
	}

	public String d() {
		return url;
	}

	public String n() {
		return file;
	}
}
