// Stand-in for the Domob offer-wall SDK's entry point (the rest of an outside ad SDK): it makes the first
// commit's WallManager for the publisher and hands the app's listeners to it. The ad server's address comes
// from the manifest meta-data DOMOB_ENDPOINT, which points at this machine.
package cn.domob.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class OManager {
	private static String endpoint;
	private final WallManager wallManager;
	private AddWallListener addWallListener;
	private CheckPointsListener checkPointsListener;
	private ConsumeListener consumeListener;

	public interface AddWallListener {
		void onAddWallSucess();

		void onAddWallClose();

		void onAddWallFailed(OErrorInfo errorInfo);
	}

	public interface AddVideoWallListener extends AddWallListener {
	}

	public interface CheckPointsListener {
		void onCheckPointsSucess(int point, int totalPoint);

		void onCheckPointsFailed(OErrorInfo errorInfo);
	}

	public interface ConsumeListener {
		void onConsumeSucess(int point, int totalPoint, ConsumeStatus status);

		void onConsumeFailed(OErrorInfo errorInfo);
	}

	public interface CacheVideoAdListener {
		void onCacheVideoSucess();
	}

	public enum ConsumeStatus {
		NONE, SUCCEED, OUT_OF_POINT, ORDER_REPEAT
	}

	public OManager(Context context, String publisherId) {
		try {
			endpoint = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("DOMOB_ENDPOINT");
		} catch (Exception e) {
			endpoint = null;
		}
		wallManager = new WallManager(context, publisherId, null);
	}

	public static String getEndpoint() {
		return endpoint;
	}

	public void setAddWallListener(AddWallListener listener) {
		addWallListener = listener;
	}

	public void setCheckPointsListener(CheckPointsListener listener) {
		checkPointsListener = listener;
	}

	public void setConsumeListener(ConsumeListener listener) {
		consumeListener = listener;
	}

	public void loadOfferWall() {
		wallManager.requestAddWall(addWallListener);
	}

	public void checkPoints() {
		wallManager.queryCheckPoints(checkPointsListener);
	}

	public void consumePoints(int points) {
		wallManager.consumePoints(consumeListener, String.valueOf(points));
	}
}
