// Stand-in for the Domob SDK's wall listener.
package cn.domob.data;

public interface WallListener {
	void onWallReload(AppWallView view);

	void onWallClose(AppWallView view);

	void onWallPresent(AppWallView view);
}
