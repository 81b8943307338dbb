package com.minetia.approve.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析听写结果的 JSON: {"sn":1,"ls":true,"ws":[{"cw":[{"w":"词"}]},...]},
 * 依次取每个 ws 的第一个候选词 (cw[0].w) 拼成文字。
 */
public class ResultParser {

	public static String parseResult(String json) {
		StringBuffer text = new StringBuffer();
		try {
			JSONObject result = new JSONObject(json);
			JSONArray words = result.optJSONArray("ws");
			if (words == null) {
				return "";
			}
			for (int i = 0; i < words.length(); i++) {
				JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
				if (candidates != null && candidates.length() > 0) {
					text.append(candidates.getJSONObject(0).optString("w"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return text.toString();
	}
}
