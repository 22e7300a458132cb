// Stand-in for the Domob SDK's download request (video path; an ad service's insides).
package cn.domob.data;

public class DownloadRequest {
	private String id, name, autoRun, url, version, packageName, trackingId;

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAutoRun(String autoRun) {
		this.autoRun = autoRun;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getId() {
		return id;
	}

	public String getTrackingId() {
		return trackingId;
	}
}
