// Stand-in for the Domob SDK's cached video entry (an ad service's insides).
package cn.domob.video.cache;

public class CacheEntry {
	private String localPath;

	public String getLocalPath() {
		return localPath;
	}
}
