// Stand-in for the Domob SDK's wall requests and reports: it asks the ad server for the offer list (request
// type 1) and presents it in the wall, tells the wall's listener when that fails, and sends the wall's
// events through EventReporter.
package cn.domob.data;

import java.util.HashMap;

public class WallEventReporter {
	private final AppWallView view;
	private final WallManager manager;
	private AdResponse response = new AdResponse();

	public WallEventReporter(AppWallView view, WallManager manager) {
		this.view = view;
		this.manager = manager;
	}

	public void requestWall() {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("orid", "" + System.currentTimeMillis());
		new AdRequestManager(view.getContext()).requestAdList(new AdRequestManager.AdCallback() {
			@Override
			public void onSuccess(AdResponse result) {
				response = result;
				view.templateReady = true;
				view.presentWall(result.getJson(), result.getItems());
			}

			@Override
			public void onError(OErrorInfo error) {
				if (manager.getAddWallListener() != null)
					manager.getAddWallListener().onAddWallFailed(error);
			}
		}, post);
	}

	public AdResponse getResponse() {
		return response;
	}

	public void reportImpressions(String type, String ids, String trs) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type);
		params.put("ids", ids);
		params.put("trs", trs);
		params.put("rpURL", UrlConfig.getInstance().getRpUrl(view.getContext()));
		EventReporter.sendReport(view.getContext(), params);
	}

	public void submitAppeal(String name, String id, String email) {
		HashMap<String, String> post = new HashMap<String, String>();
		post.put("name", name);
		post.put("id", id);
		post.put("email", email);
		post.put("orid", "" + System.currentTimeMillis());
		new AdRequestManager(view.getContext()).reportImpression(new AdRequestManager.ImpCallback() {
			@Override
			public void onFinish(Boolean success) {
				if (success)
					view.sendAppealResult();
			}
		}, post);
	}

	public void reportEvent(String type, String id, String tr) {
		EventReporter.reportEvent(view.getContext(), type, tr, id, null);
	}

	public void reportClick(String type, String id, String tr) {
		reportEvent(type, id, tr);
	}

	public void reportAct(String type, String id, String tr) {
		reportEvent(type, id, tr);
	}
}
