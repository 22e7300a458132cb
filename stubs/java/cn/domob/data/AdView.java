// Stand-in for the Domob SDK's wall view: it holds AppWallView and asks it for the offers.
package cn.domob.data;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
	private final AppWallView wallView;

	public AdView(Context context, WallManager manager) {
		super(context);
		wallView = new AppWallView(context, manager);
		addView(wallView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void loadAd() {
		wallView.reload();
	}
}
