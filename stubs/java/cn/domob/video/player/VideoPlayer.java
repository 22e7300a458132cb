// Stand-in for the Domob SDK's video player (an ad service's insides; no job of this app reaches it): a
// plain view with the called members. Its listeners carry the video controller's player callbacks.
package cn.domob.video.player;

import android.content.Context;
import android.view.View;

public class VideoPlayer extends View {
	public interface ImpressionListener {
	}

	public interface StateListener {
		void onPlayProgress(long position);

		void onImpressionStart();

		void onImpressionMinTime(long time);

		void onImpressionFinish(long time);

		void closeVideoWall(boolean force);

		void onOverrideUrl(String url);

		void onVideoReady(VideoPlayer view);

		void onVideoError();

		void onVideoPrepared();

		void onVideoStateChanged(String state);

		void deleteLocalFile();

		void onVideoPause();

		void onVideoResume();

		void onVideoStop();

		void onDetailDownload(String adId);

		void onDetailJump(String adId);

		void onVideoPlayAct(String adId);
	}

	public VideoPlayer(Context context, String path, int width, int height, int minTime, String videoType,
			StateListener listener, String dir) {
		super(context);
	}

	public void start(long[] ids, ImpressionListener listener) {
	}

	public void play() {
	}
}
