/*
 * Plays the media named by the "data" string extra on a SurfaceView, with a play/pause toggle and
 * a back button. Playback starts only after the surface exists, because surfaceCreated calls play,
 * which attaches the holder as the display. One MediaPlayer is created in findView. It is released
 * on back, when playback completes, and in onDestroy. isPlaying records whether start or pause ran
 * last, and the toggle uses it to choose the action and icon.
 */
package com.welriza.paiker.ui.broke;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriza.paiker.BaseActivity;
import com.welriza.paiker.R;

public class MediaPlayerActivity extends BaseActivity {
  private SurfaceView sfv;
  private String data;
  private MediaPlayer mediaplayer;
  private ImageView iv_status;
  /**
   * True after start and false after pause; the toggle reads it to decide what the next tap does.
   */
  private boolean isPlaying;
  private TextView tv_back;


  public MediaPlayerActivity() {
    super(R.layout.act_mediaplayer);
  }


  @Override
  protected void getData() {
    data = getIntent().getStringExtra("data");
  }


  @Override
  protected void findView() {
    tv_back = (TextView) findViewById(R.id.tv_back);
    tv_back.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        mediaplayer.release();
        finish();
      }
    });
    iv_status = (ImageView) findViewById(R.id.iv_status);
    iv_status.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // The icon shows the action of the next tap: pausing shows the play icon, and starting
        // shows the pause icon.
        if (isPlaying) {
          mediaplayer.pause();
          isPlaying = false;
          iv_status.setImageResource(R.drawable.iv_play);
        } else {
          mediaplayer.start();
          isPlaying = true;
          iv_status.setImageResource(R.drawable.iv_pause);
        }
      }
    });
    mediaplayer = new MediaPlayer();

    sfv = (SurfaceView) findViewById(R.id.sfv);

    mediaplayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

      @Override
      public void onCompletion(MediaPlayer mp) {
        // When the media ends, the player is released and the screen closes.
        mp.release();
        finish();
      }
    });
    // Push-buffer type is needed for video surfaces on early Android versions; newer versions set
    // it automatically and ignore this call.
    sfv.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    sfv.getHolder().addCallback(new SurfaceHolder.Callback() {

      @Override
      public void surfaceDestroyed(SurfaceHolder holder) {

      }


      @Override
      public void surfaceCreated(SurfaceHolder holder) {
        play();
      }


      @Override
      public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

      }
    });
  }


  @Override
  protected void refreshView() {

  }


  private void play() {
    try {
      // reset returns the player to the idle state, so setDataSource is allowed even if the
      // surface is created again.
      mediaplayer.reset();
      mediaplayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
      mediaplayer.setDataSource(data);
      mediaplayer.setDisplay(sfv.getHolder());
      // prepare is synchronous and blocks the UI thread until the source is ready; any failure in
      // these steps is caught and ignored.
      mediaplayer.prepare();
      mediaplayer.start();
      isPlaying = true;
    } catch (Exception e) {}
  }


  @Override
  protected void onDestroy() {
    // Null-guarded release on destroy covers exits that do not pass through back or completion.
    if (mediaplayer != null)
      mediaplayer.release();
    super.onDestroy();
  }
}
