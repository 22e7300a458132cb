// Stand-in for the Domob SDK's video cache record (an ad service's insides).
package cn.domob.core.cache;

public class CacheRecord {
	public String resourceId, url, groupId;
}
