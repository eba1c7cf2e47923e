/**
 * Stand-in for ijkplayer's IMediaPlayer (a native renderer, not served by any registry): only the
 * listener interfaces the app hands to IjkVideoView.
 */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

	interface OnInfoListener {
		boolean onInfo(IMediaPlayer mp, int what, int extra);
	}

	interface OnErrorListener {
		boolean onError(IMediaPlayer mp, int what, int extra);
	}
}
