/*
 * Converts a JSON array of objects into a list of mutable HashMaps using json-lib.
 */
package app.pub.json;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * JSON工具
 */
public class JsonUtil {

	/**
	 * 对象数组的JSON转为可修改的HashMap列表，值保持JSON中的原样
	 */
	public static ArrayList<Map<String, Object>> formatJson2Map(String json) {
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		// "[]" yields an empty list; an element that is not an object makes getJSONObject throw.
		JSONArray array = JSONArray.fromObject(json);
		for (int i = 0; i < array.size(); i++) {
			JSONObject object = array.getJSONObject(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			for (Iterator it = object.keys(); it.hasNext();) {
				String key = (String) it.next();
				// Values stay json-lib objects, so [{"a":1,"b":{"c":2}}] gives a map in which b is
				// still a JSONObject.
				map.put(key, object.get(key));
			}
			list.add(map);
		}
		return list;
	}

	/**
	 * Returns the same list, typed as a raw List.
	 */
	public static List formatJson2HashMap(String json) {
		return formatJson2Map(json);
	}
}
