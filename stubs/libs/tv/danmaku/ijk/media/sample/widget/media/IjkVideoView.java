/**
 * Stand-in for ijkplayer's sample IjkVideoView (a native renderer, not served by any registry): a plain
 * view that keeps the video path, the listeners and whether it is playing. It decodes and shows nothing,
 * so the listeners are never called.
 */
package tv.danmaku.ijk.media.sample.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

	private String path;
	private boolean playing;
	private IMediaPlayer.OnInfoListener onInfoListener;
	private IMediaPlayer.OnErrorListener onErrorListener;

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setVideoPath(String path) {
		this.path = path;
		playing = false;
	}

	/** Marks the video as playing once a path is set. */
	public void start() {
		playing = path != null;
	}

	public void stopPlayback() {
		playing = false;
	}

	public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
		this.onInfoListener = listener;
	}

	public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
		this.onErrorListener = listener;
	}
}
