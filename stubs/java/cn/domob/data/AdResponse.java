// Stand-in for the Domob SDK's offer list: the ad server's JSON (orid, todo_list, control), whose text is
// handed to the wall template as it is.
package cn.domob.data;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdResponse {
	public static class Item {
		String id, tr, pkg, name, message;
	}

	private String orid, json;
	private ArrayList<Item> items = new ArrayList<Item>();

	public static AdResponse parse(String data, Context context) {
		AdResponse response = new AdResponse();
		try {
			JSONObject json = new JSONObject(data);
			response.json = data;
			response.orid = json.optString("orid");
			JSONArray list = json.optJSONArray("todo_list");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject o = list.getJSONObject(i);
				Item item = new Item();
				item.id = o.optString("id");
				item.tr = o.optString("tr");
				item.pkg = o.optString("pkg");
				item.name = o.optString("name");
				item.message = o.optString("msg");
				response.items.add(item);
			}
		} catch (Exception e) {
			response.orid = "";
		}
		return response;
	}

	public String getOrid() {
		return orid;
	}

	public ArrayList<Item> getItems() {
		return items;
	}

	public String getJson() {
		return json;
	}
}
