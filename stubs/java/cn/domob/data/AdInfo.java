// Stand-in for the Domob SDK's offer behind a wall action: the item named by the action's id.
package cn.domob.data;

import android.net.Uri;

import java.util.ArrayList;

public class AdInfo {
	private String id, tr, pkg, message;

	public static AdInfo fromUrl(String url, ArrayList<AdResponse.Item> items) {
		AdInfo info = new AdInfo();
		Uri uri = Uri.parse(url);
		info.id = uri.getQueryParameter("id");
		info.tr = uri.getQueryParameter("tr");
		info.pkg = uri.getQueryParameter("pkg");
		for (AdResponse.Item item : items) {
			if (item.id.equals(info.id)) {
				info.tr = item.tr;
				info.pkg = item.pkg;
				info.message = item.message;
			}
		}
		return info;
	}

	public String getId() {
		return id;
	}

	public String getTr() {
		return tr;
	}

	public String getMessage() {
		return message;
	}

	public String getPackageName() {
		return pkg;
	}

	public String getActivationInfo() {
		return tr;
	}

	@Override
	public String toString() {
		return "AdInfo[id=" + id + ", tr=" + tr + ", pkg=" + pkg + "]";
	}
}
