// Stand-in for the Domob SDK's publisher settings.
package cn.domob.data;

public class PublisherInfo {
	private static String publisherId, secretKey, userId;

	public static void setPublisherId(String id) {
		publisherId = id;
	}

	public static void setSecretKey(String key) {
		secretKey = key;
	}

	public static String getPublisherId() {
		return publisherId;
	}

	public static String getUserId() {
		return userId;
	}
}
