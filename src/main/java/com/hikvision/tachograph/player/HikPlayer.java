package com.hikvision.tachograph.player;

import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.SurfaceHolder;

import com.hikvision.kit.util.HikLog;

import java.io.File;

import org.MediaPlayer.PlayM4.Player;
import org.MediaPlayer.PlayM4.PlayerCallBack;
import org.hik.np.NPClient;

/**
 * A class to play records.
 * <p>
 * <p><strong>Notice:</strong> Not support play task queue.</p>
 * <p>
 * <strong>How to play something:</strong>
 * First,invoke the {@link #setDataSource(String, PlayMode)} or
 * {@link #setDataSource(File)} to specify record to play.At the same time,you
 * had better invoke {@link #setPlayCompletedListener(HikPlayer.PlayCompletedListener)}
 * to set a listener to know when the play is over and you also can invoke
 * {@link #setOnErrorListener(OnErrorListener)} to handle error. Second,invoke the
 * {@link #prepare()} to prepare the play resource. Third,and finally,invoke the
 * {@link #start()} to start play.
 * </p>
 * <h3>FAQ:</h3>
 * <ol>
 * <li>
 * Every {@link HikPlayer} will use one port in <b>[0 - 15]</b> ,if there is no port usable,the
 * the constructor method{@link #HikPlayer()}
 * will throw {@link InvalidPortException}.
 * </li>
 * </ol>
 * <p>
 * Demo:
 * <blockquote>
 * <pre>
 *  {@code
 * public class Demo{
 *
 *      private HikPlayer mPlayer;
 *      private String mOnlinePath = "online_path_which_is_http_or_rtsp";
 *      private File mLocalFile = new File("local_file_path");
 *
 *
 *  	private void init(){
 *          mPlayer = new HikPlayer();
 *
 *          // The callback invoked when play completed.
 *          mPlayer.setPlayCompletedListener(new PlayCompletedListener() {
 *              @Override
 *              public void onCompletion(HikPlayer player) {
 *                  // do something when play completed.
 *              }
 *          });
 *
 *          // The callback invoked when any error happened.
 *          mPlayer.setOnErrorListener(new OnErrorListener() {
 *              @Override
 *              public void onError(HikPlayer player, PlayerException e) {
 *                  // do something when error happened.
 *              }
 *          });
 *  	}
 *
 *  	public void onClick(View v) throws Exception {
 *  	    init();
 *  	    // The param of setDataSource(..) is determined by the
 *  	    // play mode.Will know about it in the follow details.
 *  		mPlayer.setDataSource(mOnlinePath,PlayMode.ONLINE_PLAY);
 *  		mPlayer.prepare();
 *  		mPlayer.start();
 *  	}
 *
 *      public void onClick(View v) throws Exception {
 *          init();
 *          mPlayer.setDataSource(mLocalFile);
 *          mPlayer.prepare();
 *          mPlayer.start();
 *      }
 * }
 * }
 * </pre>
 * </blockquote>
 * </p>
 * <p>
 * <strong>Play modes:</strong>
 * <ol>
 * <li>
 * <p><strong>{@link PlayMode#LIVE_PLAY}:</strong>As its name,play real-time preview.It use
 * rtsp protocol to link remote video server.</p>
 * <p><strong>Data source:</strong>Must start with <strong>rtsp://</strong></p>
 * <p><strong>Unsupported operations:</strong>
 * <ul>
 * <li> {@link #seekTo(int)}</li>
 * <li> {@link #pause()}</li>
 * <li> {@link #getCurrentPosition()}</li>
 * <li> {@link #getDuration()}</li>
 * </ul>
 * </p>
 * </li>
 * <li>
 * <p><strong>{@link PlayMode#ONLINE_PLAY}:</strong>As its name,play online video.It use
 * http protocol to link remote video server.</p>
 * <p><strong>Data source:</strong>Must start with <strong>http://</strong></p>
 * </li>
 * <li>
 * <p><strong>{@link PlayMode#FILE_PLAY}:</strong>As its name,play local file.</p>
 * <p><strong>Data source:</strong> a file path which can be
 * recognised by {@link java.io.File}</p>
 * </li>
 * </ol>
 * </p>
 * <p>
 * <strong>State machine:</strong>
 * There is a state machine in this player.Thus,be sure invoke player methods in
 * right states.See {@link State}.
 * </p>
 */
@RequiresApi(Build.VERSION_CODES.GINGERBREAD)
public class HikPlayer {

    /** The tag of log.Usually,it is the name of the class. */
    private static final String TAG = HikPlayer.class.getSimpleName();

    /** Max port number.Inclusive. */
    public static final int MAX_PORT = 15;

    /** Invalid port number of <code>Player</code>. */
    public static final int INVALID_PORT = -1;

    /** Invalid buffer pool size of <code>Player</code>. */
    public static final int INVALID_BUFFER_POOL_SIZE = -1;

    /** Default buffer pool size of rtsp. */
    public static final int DEFAULT_RTSP_BUFFER_POOL_SIZE = 1024 * 1024 * 2;

    /** Default buffer pool size of http. */
    public static final int DEFAULT_HTTP_BUFFER_POOL_SIZE = 1024 * 1024 * 20;

    /** The value of switch on. */
    private static final int SWITCH_ON = 1;

    /** The value of switch off. */
    private static final int SWITCH_OFF = 0;

    /**
     * The <code>Player</code> port to be used.
     *
     * @see #init(Player)
     */
    private int mPort = INVALID_PORT;

    /**
     * The buffer pool size while open stream.
     */
    private int mBufferPoolSize = INVALID_BUFFER_POOL_SIZE;

    /** The head buffer size.See more in {@link Player#openStream(int, byte[], int, int)} */
    private int mHeadSize = 40;

    /** The head buffer bytes.See more in {@link Player#openStream(int, byte[], int, int)} */
    private byte[] mHeadBufferBytes = null;

    /** The current state of <code>Player</code>. */
    @NonNull
    private State mState = State.IDLE;

    /** The path of video you want to play. */
    @Nullable
    private String mPath = null;

    /** The mode this player play. */
    @Nullable
    private PlayMode mPlayMode = null;

    /**The reader of stream.*/
    @Nullable
    private AbsStreamReader mStreamReader = null;

    /**
     * The <code>SurfaceHolder</code> of this player.Use for display
     * playing group.
     */
    @Nullable
    private SurfaceHolder mSurfaceHolder = null;

    /** The record duration counter of remote file. */
    @NonNull
    private final HikPlayerCompat.DurationCompat mDurationCompat
            = new HikPlayerCompat.DurationCompat();

    /** Callback invoked when play completed. */
    @Nullable
    private PlayCompletedListener mCompletedListener = null;

    /** Callback invoked when any error happened. */
    @Nullable
    private OnErrorListener mErrorListener = null;

    /**
     * Callback use to monitor the state of <code>Player</code>'s Surface.
     */
    private final SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        // These callbacks are registered with the display holder, but surface changes do not
        // affect the player state.
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };

    /** Callback invoked when play completed. */
    private PlayerCallBack.PlayerPlayEndCB mPlayCompletedCallback
            = new PlayerCallBack.PlayerPlayEndCB() {
        @Override
        public void onPlayEnd(int port) {
            onCompleted(port);
        }
    };

    /**
     * Does nothing currently.
     *
     * @see PlayerCallBack.PlayerFileRefCB
     */
    private PlayerCallBack.PlayerFileRefCB mFileIndexCallback
            = new PlayerCallBack.PlayerFileRefCB() {
        @Override
        public void onFileRefDone(int port) {
            // Do nothing.
        }
    };

    /**
     * Does nothing currently.
     *
     * @see PlayerCallBack.PlayerDisplayCB
     */
    private PlayerCallBack.PlayerDisplayCB mDisplayCallback = new PlayerCallBack.PlayerDisplayCB() {
        @Override
        public void onDisplay(int nPort, byte[] pBuf, int nSize, int nWidth, int nHeight, int nStamp, int nType, int nReceaved) {
            // Do nothing.
        }
    };

    /**
     * Does nothing currently.
     *
     * @see PlayerCallBack.PlayerDecodeCB
     */
    private PlayerCallBack.PlayerDecodeCB mDecodeCallback = new PlayerCallBack.PlayerDecodeCB() {
        @Override
        public void onDecode(int i, byte[] buf, int i1, int i2, int i3, int i4, int i5, int i6) {
            // Do nothing.
        }
    };

    /**
     * Does nothing currently.
     *
     * @see PlayerCallBack.PlayerAdditionalCB
     */
    private PlayerCallBack.PlayerAdditionalCB mAdditionalCallback
            = new PlayerCallBack.PlayerAdditionalCB() {
        @Override
        public void onAdditional(int nPort, int nType, int nStrVersion, int nTimeStamp, int nLength, byte[] pAdditional) {
            // Do nothing.
        }
    };

    /**
     * Does nothing currently.
     *
     * @see PlayerCallBack.PlayerPreRecordCB
     */
    private PlayerCallBack.PlayerPreRecordCB mPrerecordCallback
            = new PlayerCallBack.PlayerPreRecordCB() {
        @Override
        public void onPreRecord(int nPort, byte[] nData, int nDataLen) {
            // Do nothing.
        }
    };

    /**
     * Shared Player from Player.getInstance(); this object is identified to it only by mPort.
     */
    @NonNull
    private final Player mPlayer;

    /** The mode this player play. */
    public enum PlayMode {
        /**
         * In this mode,player play a local file.
         * <p>
         * <strong>Invocation strategy:</strong>
         * <code>{@link HikPlayer#setDataSource(String, PlayMode)} ->
         * {@link HikPlayer#prepare()} -> {@link HikPlayer#start()}</code>
         * </p>
         */
        FILE_PLAY,

        /**
         * In this mode,player play the record which is stored in remote video server.It use
         * http protocol to link remote video server.
         * <p>
         * <strong>Invocation strategy:</strong>
         * <code>{@link HikPlayer#setDataSource(String, PlayMode)} ->
         * {@link HikPlayer#prepare()} -> {@link HikPlayer#start()}</code>
         * </p>
         */
        ONLINE_PLAY,

        /** Play for realtime preview by rtsp link. */
        LIVE_PLAY
    }

    /** The state of player at any moment. */
    public enum State {

        /**
         * Initial state.State is <code>IDLE</code> after invoke the constructor:
         * {@link #HikPlayer()}
         */
        IDLE,

        /**
         * Player enter <code>INITIALIZED</code> when it was in <code>IDLE</code>
         * and a data source was set.
         */
        INITIALIZED,

        /**
         * Player enter <code>PREPARING</code> when it was in <code>INITIALIZED</code>
         * and the method {@link #prepare()} was invoked,in this state,you only can do:
         * <ol>
         * <li>stop</li>
         * <li>reset</li>
         * <li>release</li>
         * <li>
         * setOnErrorListener
         * </li>
         * </ol>
         */
        PREPARING,

        /**
         * Player enter <code>PREPARED</code> when it was in <code>PREPARING</code>
         * and the method {@link #prepare()} succeeded,in this state,you only can do:
         * <ol>
         * <li>start</li>
         * <li>stop</li>
         * <li>reset</li>
         * <li>seekTo</li>
         * <li>setVolume</li>
         * <li>getDuration</li>
         * <li>release</li>
         * <li>getBufferedDataSize</li>
         * <li>
         * setOnErrorListener
         * </li>
         * </ol>
         */
        PREPARED,

        /**
         * Player enter <code>STARTED</code> when it was in <code>PREPARED</code> and
         * <code>PAUSED</code> and the method {@link #start()} was invoked,in this state,you only can do:
         * <ol>
         * <li>stop</li>
         * <li>reset</li>
         * <li>pause</li>
         * <li>setVolume</li>
         * <li>getCurrentPosition</li>
         * <li>getDuration</li>
         * <li>release</li>
         * <li>getBufferedDataSize</li>
         * <li>seekTo</li>
         * <li>
         * setOnErrorListener
         * </li>
         * </ol>
         */
        STARTED,

        /**
         * Player enter <code>PAUSED</code> when it was in <code>STARTED</code> and the
         * method {@link #pause()} was invoked,in this state,you only can do:
         * <ol>
         * <li>stop</li>
         * <li>reset</li>
         * <li>start</li>
         * <li>pause</li>
         * <li>setVolume</li>
         * <li>getCurrentPosition</li>
         * <li>getDuration</li>
         * <li>release</li>
         * <li>getBufferedDataSize</li>
         * <li>seekTo</li>
         * <li>
         * setOnErrorListener
         * </li>
         * </ol>
         */
        PAUSED,

        /**
         * Player enter <code>COMPLETED</code> when it was in <code>STARTED</code> and the
         * play reached the end.
         */
        COMPLETED,

        /**
         * Player enter <code>STOPPED</code> when it was in <code>STARTED</code> and the
         * method {@link #stop()} was invoked,in this state,you only can do what u can do
         * in <code>INITIALIZED</code> .
         */
        STOPPED,

        /**
         * Player enter <code>ERROR</code> when any error happened. And in this state you
         * only can use the following methods:
         * <ol>
         * <li>reset </li>
         * </ol>
         */
        ERROR,

        /** The state of <code>Player</code> after release. */
        END;
    }

    /**
     * The constructor,which initialize the <code>Player</code>.
     * <p>
     * In this constructor,it will invoke the {@link Player#getInstance()} to initialize the
     * <code>Player</code>.If there is still <code>null</code>,the exception
     * <code>NullPointerException</code> will be throw out.
     * </p>
     *
     * @see #init(Player)
     */
    public HikPlayer() {
        final Player player = Player.getInstance();
        if (null == player) {
            throw new NullPointerException("Initialize player fail.");
        }
        init(player);
        // mPlayer is assigned after init() succeeds. init() uses its argument, not this field.
        mPlayer = player;
    }

    /**
     * Sets the data source for this player.
     * <p>
     * Please do not use this method when isPlaying player.</p>
     *
     * @param path     The path of video.
     * @param playMode The play mode.
     * @throws IllegalStateException When the player is not in {@link State#IDLE}.
     * @throws PlayerException       Happens when operation not allow to exec in current state.
     * @throws InvalidPathException  When the path is empty or unsupported.
     * @throws SecurityException     Can be thrown out when there is not
     *                               {@link android.Manifest.permission#READ_EXTERNAL_STORAGE} if you are
     *                               play a local file video.
     */
    public void setDataSource(@NonNull String path, @NonNull PlayMode playMode)
            throws IllegalStateException, PlayerException, InvalidPathException, SecurityException {
        switch (mState) {
            case IDLE:
                setDataSourceInternal(mPlayer, mPort, path, playMode);
                return;
            default:
                throw new IllegalStateException("Set data source only allowed on state "
                        + State.IDLE.name());
        }
    }

    /**
     * Sets the data source for this player.
     * <p><strong>Invocation strategy:</strong>
     * <code>{@link #setDataSource(File)} -> {@link #prepare()} -> {@link #start()}</code>
     * </p>
     * <p><strong>Notice:</strong>When it was succeeded to set data source,the state of this
     * <code>HikPlayer</code> will switch to {@link State#INITIALIZED} and the {@link PlayMode}
     * is {@link PlayMode#FILE_PLAY} definitely.
     * </p>
     *
     * @param file The local file.
     * @throws IllegalStateException When the player is not in {@link State#IDLE}.
     * @throws InvalidPathException  When the file is not exits.
     * @throws SecurityException     Can be thrown out when there is not
     *                               {@link android.Manifest.permission#READ_EXTERNAL_STORAGE}.
     */
    public void setDataSource(@NonNull File file)
            throws IllegalStateException, InvalidPathException, SecurityException {
        switch (mState) {
            case IDLE:
                if (!file.exists()) {
                    throw new InvalidPathException("File is not exits.");
                }
                mPath = file.getAbsolutePath();
                mPlayMode = PlayMode.FILE_PLAY;
                mState = State.INITIALIZED;
                return;
            default:
                throw new IllegalStateException("Set data source only allowed on state "
                        + State.IDLE.name());
        }
    }

    /**
     * Sets the display <code>Surface</code> of this <code>HikPlayer</code>.
     * <p><strong>Notice:</strong>Not allowed in {@link State#IDLE}. While
     * {@link State#STARTED} or {@link State#PAUSED},the video window of the
     * playing port is switched to the new surface immediately.
     * </p>
     * <p>
     * <strong>Invocation strategy:</strong>
     * <code>{@link #setDataSource(File)} -> {@link #setDisplay(SurfaceHolder)} ->
     * {@link #prepare()} -> {@link #start()}</code>
     * </p>
     *
     * @param surfaceHolder The surface holder.
     * @see SurfaceHolder.Callback#surfaceCreated(SurfaceHolder)
     */
    public void setDisplay(@Nullable SurfaceHolder surfaceHolder)
            throws IllegalStateException, PlayerException {
        switch (mState) {
            case IDLE:
                // Outside STARTED and PAUSED the holder is only stored. It takes effect when
                // start() passes it to play().
                throw new IllegalStateException("Have never set data source yet.");
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            default:
                break;
        }
        switch (mState) {
            case STARTED:
            case PAUSED:
                // The new surface is applied to the running port before it is stored. If that
                // fails, the old holder stays in place.
                boolean success = mPlayer.setVideoWindow(mPort, 0, surfaceHolder);
                HikLog.d(TAG, "Player try to set video window "
                        + (success ? "success." : "fail."));
                if (!success) {
                    throw new PlayerException("Set display surface fail.", getLastError());
                }
                // Intentional fall-through to keep the surface holder.
            default:
                // mCallback is moved from the old holder to the new one, so at most one holder has
                // it registered.
                if (null != mSurfaceHolder) {
                    mSurfaceHolder.removeCallback(mCallback);
                }
                if (null != surfaceHolder) {
                    surfaceHolder.addCallback(mCallback);
                }
                mSurfaceHolder = surfaceHolder;
                break;
        }
    }

    /**
     * Prepares the player for playback, synchronously.After setting the datasource
     * you should call this method so that player can prepare play resource.
     *
     * @throws IllegalStateException Unknown state of player or this method has been invoked,
     *                               or the play mode is null now.
     * @throws PlayerException       When the SDK of Hikvision return exception,or stream comes
     *                               to err.
     * @throws NullPointerException  When unknown any necessary attribute of the player is null,
     *                               such as the video path.
     */
    public void prepare() throws IllegalStateException, PlayerException {
        switch (mState) {
            case IDLE:
                throw new IllegalStateException("Have never set data source to prepare.");
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case STOPPED:
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                // Prepare after stop first closes the old file or stream, then falls through to
                // reopen it like INITIALIZED.
                closeDataSource(mPlayer, mPort, mPlayMode);
            case INITIALIZED:
                if (null == mPath) {
                    throw new NullPointerException("UnKnown path of data source to prepare.");
                }
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                prepareInternal(mPlayer, mPort, mPath, mPlayMode);
                break;
            case PREPARING:
                throw new IllegalStateException("Player is Preparing.");
            default:
                throw new IllegalStateException("Already prepared.");
        }
    }

    /**
     * Prepare asynchronously.Does nothing currently.
     *
     * @throws IllegalStateException Unknown state of player.
     */
    private void prepareAsync() throws IllegalStateException {

    }

    /**
     * Starts or resumes playback. If playback had previously been paused,
     * playback will continue from where it was paused. If playback had
     * completed, the player is stopped, prepared again and playback will start at the
     * beginning.
     *
     * @throws IllegalStateException When there is not data source to play.
     * @throws PlayerException       When the player return unexpected result.
     */
    public void start() throws IllegalStateException, PlayerException {
        switch (mState) {
            case IDLE:
                throw new IllegalStateException("Have never set data source yet.");
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case PAUSED:
                // Resuming goes through Player.pause with 0; pausing uses 1.
                resumeInternal(mPlayer, mPort);
                break;
            case STOPPED:
            case INITIALIZED:
            case PREPARING:
                throw new IllegalStateException("Player is not prepared.");
            case COMPLETED:
                // stop() moves COMPLETED to STOPPED. prepare() then closes and reopens the source
                // from STOPPED, and the fall-through plays it from the start.
                stop();
                prepare();
                // Intentional fall-through because this is not an error.
            case PREPARED:
                playInternal(mPlayer, mPort, mSurfaceHolder, mStreamReader);
                break;
            // STARTED lands here, so start() while already playing does nothing.
            default:
                break;
        }
    }

    /**
     * Pause playback. Call this method to pause playback. Call start() to resume.
     * <p><strong>Notice:</strong>This method is only allowed to be called while playing,
     * paused or completed.</p>
     *
     * @throws IllegalStateException     Unknown state of player.
     * @throws PlayerException           Happens when operation not allow to exec in current state.
     * @throws UnsupportedOperationException when the play mode is {@link PlayMode#LIVE_PLAY}.
     */
    public void pause() throws IllegalStateException, PlayerException, UnsupportedOperationException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case STARTED:
            case COMPLETED:
                // Pausing is also accepted in COMPLETED; the player then moves to PAUSED.
                if (PlayMode.LIVE_PLAY.equals(mPlayMode)) {
                    throw new UnsupportedOperationException(PlayMode.LIVE_PLAY
                            + " mode is unsupported this operation.");
                }
                pauseInternal(mPlayer, mPort);
                return;
            case PAUSED:
                // Pausing twice is a no-op.
                return;
            default:
                // IDLE, INITIALIZED, PREPARING, PREPARED and STOPPED cannot pause.
                throw new IllegalStateException("Have never play something yet.");
        }
    }

    /**
     * Stops playback after playback has been started or paused.
     * After this, you will need to call prepare().
     * <p><strong>Notice:</strong>Should not invoke this method after {@link #release()}.</p>
     *
     * @throws IllegalStateException Unknown state of player.
     * @throws PlayerException       Happens when operation not allow to exec in current state.
     */
    public void stop() throws IllegalStateException, PlayerException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            // Before play there is nothing to stop in the Player, so only the data source is
            // closed. STOPPED is set here directly.
            case PREPARING: // Intentional fall-through because this is not an error.
            case PREPARED:
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                closeDataSource(mPlayer, mPort, mPlayMode);
                mState = State.STOPPED;
                return;
            // Stopping twice is a no-op.
            case STOPPED:
                return;
            case COMPLETED:
            case STARTED:
            case PAUSED:
                // Stopped below.
                break;
            default:
                throw new IllegalStateException("Have never prepare to play.");
        }
        if (null == mPlayMode) {
            throw new NullPointerException("Unknown play mode.");
        }
        // stopInternal() sets STOPPED only if every Player call succeeds. On failure the state
        // stays as it was.
        stopInternal(mPlayer, mPort, mPlayMode, mStreamReader);
    }

    /**
     * Restores the HikPlayer to its uninitialized state. After calling this
     * method, you will have to initialize it again by setting the data source
     * and calling prepare().
     *
     * @throws IllegalStateException The reset can not be executed in current state,
     *                               such as the player has been released.
     * @throws PlayerException       When there is no unexpected result while doing
     *                               some operation.
     */
    public void reset() throws IllegalStateException, PlayerException {
        switch (mState) {
            case END:
                throwStateEndException();
                break;
            // The fall-through chain does the teardown in order: stop playback, close hardware
            // decoding and the data source, then free the port. IDLE, INITIALIZED and ERROR skip
            // straight to freeing the port, so reset is the way out of ERROR.
            case STARTED: // Intentional fall-through because this is not an error.
            case PAUSED:
            case PREPARING:
            case COMPLETED:
            case PREPARED:
                stop();
            case STOPPED:
                // closeHardwareAcceleration() requires JELLY_BEAN, so older devices skip it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    closeHardwareAcceleration();
                }
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                closeDataSource(mPlayer, mPort, mPlayMode);
            default:
                // resetInternal() frees the port and then calls init(), which takes a port again;
                // the new port may differ. init() also calls clear(), so the path, surface holder
                // and both listeners must be set again after reset. mPlayMode is not cleared.
                resetInternal(mPlayer, mPort);
                break;
        }
    }

    /** Just like {@link #reset()},but the player can not be used any more. */
    public void release() throws IllegalStateException, PlayerException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            // Same chain as reset(), but it ends in releaseInternal(), which leaves the player in
            // END with an invalid port. Unlike reset(), ERROR throws here.
            case STARTED: // Intentional fall-through because this is not an error.
            case PAUSED:
            case PREPARING:
            case COMPLETED:
            case PREPARED:
                stop();
            case STOPPED:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    closeHardwareAcceleration();
                }
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                closeDataSource(mPlayer, mPort, mPlayMode);
            default:
                releaseInternal(mPlayer, mPort);
                break;
        }
    }

    /**
     * Gets the current playback position.
     * <p><strong>Notice:</strong>Not usable while {@link PlayMode#LIVE_PLAY}.</p>
     *
     * @return the current position in milliseconds
     * @throws IllegalStateException : The method not be allowed to exec in
     *                               current state.
     */
    public int getCurrentPosition()
            throws IllegalStateException, UnsupportedOperationException {
        int currentPosition = 0;
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case COMPLETED: // Intentional fall-through because this is not an error.
            case STARTED:
            case PAUSED:
                if (PlayMode.LIVE_PLAY.equals(mPlayMode)) {
                    throw new UnsupportedOperationException(PlayMode.LIVE_PLAY
                            + " mode is unsupported this operation.");
                }
                currentPosition = mPlayer.getPlayedTimeEx(mPort);
                break;
            default:
                throw new IllegalStateException("Have never prepare to play.");
        }
        return currentPosition;
    }

    /**
     * Gets the duration of the video.
     * <p><strong>Notice:</strong>Only allowed after {@link #prepare()}.</p>
     * <p>See also
     * {@link HikPlayerCompat#getDuration(Player, int, String, HikPlayerCompat.DurationCompat)}.</p>
     *
     * @return The duration in milliseconds,if the played video:
     * <ol>
     * <li>Is a local file,it can be return before playing.</li>
     * <li>Is a live play of a DVR,it can't be return by now.</li>
     * </ol>
     * @throws InvalidDurationException      When duration is un statisticable.
     * @throws IllegalStateException         : The method not be allowed to exec in
     *                                       current state.
     * @throws UnsupportedOperationException when the play mode is {@link PlayMode#LIVE_PLAY}.
     */
    public int getDuration()
            throws IllegalStateException, UnsupportedOperationException, InvalidDurationException {
        // -1 means the duration is unknown and becomes an InvalidDurationException below.
        int duration = -1;
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case COMPLETED:
            case STARTED:
            case PAUSED:
            case PREPARED:
                if (PlayMode.LIVE_PLAY.equals(mPlayMode)) {
                    throw new UnsupportedOperationException(PlayMode.LIVE_PLAY
                            + " mode is unsupported this operation.");
                }
                duration = HikPlayerCompat.getDuration(mPlayer, mPort, mPath, mDurationCompat);
                break;
            default:
                throw new IllegalStateException("Have never prepare to play.");
        }
        if (-1 == duration) {
            throw new InvalidDurationException("Duration is invalid."
                    + "May be caused by this video is unsupported for "
                    + HikPlayer.class.getSimpleName());
        }
        return duration;
    }

    /**
     * Gets the remaining size of the source buffer. Means the data downloaded,but not yet
     * consumed(used for playing) by the Player.
     *
     * @return remaining size of the data which not read for player &lt;byte&gt;
     * @throws IllegalStateException : The method not be allowed to exec in
     *                               current state.
     */
    public int getBufferedDataSize() throws IllegalStateException {
        // The size is the number of bytes downloaded but not yet consumed by the Player.
        int size = 0;
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case COMPLETED: // Intentional fall-through because this is not an error.
            case STARTED:
            case PAUSED:
            case PREPARED:
                size = mPlayer.getSourceBufferRemain(mPort);
                break;
            default:
                throw new IllegalStateException("Have never prepare to play.");
        }
        return size;
    }

    /**
     * Open the hard decoding of the GPU.
     * <p><strong>Notice:</strong>Only allowed to invoke this method on
     * {@link State#PREPARED}.</p>
     *
     * @throws PlayerException: The State's error while this method exec.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void openHardwareAcceleration() throws IllegalStateException, PlayerException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case PREPARED:
                // Hardware decoding can be switched on only in PREPARED, before play starts.
                boolean success = mPlayer.setHardDecode(mPort, SWITCH_ON);
                HikLog.d(TAG, "Player try to open hardware acceleration "
                        + (success ? "success." : "fail."));
                if (!success) {
                    throw new PlayerException("Open hardware acceleration fail.", getLastError());
                }
                break;
            default:
                throw new IllegalStateException("Open hardware Acceleration only allowed "
                        + "after prepared and before play.");
        }
    }

    /**
     * Close the hard decoding of the GPU.
     * <p><strong>Notice:</strong>Only allowed to invoke this method on
     * {@link State#PREPARED} or {@link State#STOPPED}.</p>
     *
     * @throws PlayerException: The State's error while this method exec.
     */
    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    public void closeHardwareAcceleration() throws IllegalStateException, PlayerException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case STOPPED: // Intentional fall-through because this is not an error.
            case PREPARED:
                // STOPPED is allowed so reset and release can switch hardware decoding off during
                // teardown.
                boolean success = mPlayer.setHardDecode(mPort, SWITCH_OFF);
                HikLog.d(TAG, "Player try to close hardware acceleration "
                        + (success ? "success." : "fail."));
                if (!success) {
                    throw new PlayerException("Close hardware acceleration fail.", getLastError());
                }
                break;
            default:
                throw new IllegalStateException("Close hardware Acceleration in "
                        + "unsupported state.");
        }
    }

    /**
     * Sets a volume.
     * <p>
     * <strong>Notice:</strong>Player not allowed to invoke this method on following state:
     * <ul>
     * <li>IDLE</li>
     * <li>INITIALIZED</li>
     * <li>PREPARING</li>
     * </ul>
     * </p>
     *
     * @param volume The volume instance,which use for storing info of the volume.
     * @throws IllegalStateException Player not allowed to invoke this method on following state.
     *                               Error while operation executing.
     * @throws PlayerException       When the player return unexpected result.
     * @see Volume
     */
    public void setVolume(@NonNull Volume volume) throws IllegalStateException, PlayerException {
        // There is no default branch, so PREPARED, STARTED, PAUSED, COMPLETED and STOPPED all go
        // on to the sound calls.
        switch (mState) {
            case IDLE:
            case INITIALIZED:
            case PREPARING:
                throw new IllegalStateException("Player is not ready yet.");
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
        }
        boolean success;
        if (volume.getSwitch().getBoolValue()) {
            success = mPlayer.playSound(mPort);
            HikLog.d(TAG, "Player try to open volume " +
                    (success ? "success." : "fail."));
        } else {
            // stopSound takes no port, unlike playSound.
            success = mPlayer.stopSound();
            HikLog.d(TAG, "Player try to close volume " +
                    (success ? "success." : "fail."));
        }
        if (!success) {
            throw new PlayerException("Set volume fail.", getLastError());
        }
    }

    /**
     * Seeks to specified time position.
     * <p>
     * <strong>Notice:</strong>
     * This method was invoked on prepared,playing,pause and completed only and the
     * player must was playing {@link PlayMode#FILE_PLAY} or {@link PlayMode#ONLINE_PLAY} now.
     * </p>
     *
     * @param milliseconds the offset in milliseconds from the start to seek to.
     * @throws IllegalStateException when player state do not allow to
     *                               seek.
     * @throws PlayerException       When there is no unexpected result while doing
     *                               some operation.
     */
    public void seekTo(int milliseconds)
            throws IllegalStateException, PlayerException, UnsupportedOperationException {
        switch (mState) {
            case ERROR:
                throwStateErrorException();
                break;
            case END:
                throwStateEndException();
                break;
            case COMPLETED: // Intentional fall-through because this is not an error.
            case STARTED:
            case PAUSED:
            case PREPARED:
                // equals on the constant does not throw when mPlayMode is null, so the null check
                // comes after it.
                if (PlayMode.LIVE_PLAY.equals(mPlayMode)) {
                    throw new UnsupportedOperationException(PlayMode.LIVE_PLAY
                            + " mode is unsupported this operation.");
                }
                if (null == mPlayMode) {
                    throw new NullPointerException("Unknown play mode.");
                }
                seekToInternal(mPlayer, mPort, mPlayMode, milliseconds);
                break;
            default:
                throw new IllegalStateException("Have never prepare to play.");
        }
    }

    /**
     * Set play completed callback.
     * <p>
     * <strong>Notice:</strong>When this listener invoked,the <code>Player</code> state is
     * {@link State#COMPLETED}.
     * </p>
     *
     * @param completedListener It can be <code>null</code>, what mean
     *                          the listener will be removed.
     * @see #stop()
     */
    public void setPlayCompletedListener(@Nullable PlayCompletedListener completedListener) {
        mCompletedListener = completedListener;
    }

    /**
     * Set error callback.
     * <p>
     * Notice:
     * The state switches to {@link State#ERROR} after this listener returns.
     * </p>
     *
     * @param errorListener It can be <code>null</code>, what mean
     *                      the listener will be removed.
     */
    public void setOnErrorListener(@Nullable OnErrorListener errorListener) {
        mErrorListener = errorListener;
    }

    /**
     * Get current state of <code>Player</code>.
     * <p>
     * Notice:
     * The current state is a very transient value, and therefore it should
     * not be used to make decisions on another call to the
     * <code>HikPlayer</code>.
     * </p>
     *
     * @return Current state of <code>Player</code>.
     * @see State
     */
    @NonNull
    public State getState() {
        return mState;
    }

    /**
     * Return true only when the state is {@link State#STARTED}.
     *
     * @return true if player is playing.
     * @see State#STARTED
     */
    public boolean isPlaying() {
        return State.STARTED.equals(mState);
    }

    /**
     * Notice that if the {@link PlayMode} is {@link PlayMode#LIVE_PLAY} the
     * path is an rtsp path.
     *
     * @return The path of video which is playing.
     */
    @Nullable
    public String getPath() {
        return mPath;
    }

    /** @return The mode this player play. */
    @Nullable
    public PlayMode getPlayMode() {
        return mPlayMode;
    }

    @NonNull
    Player getPlayer() {
        return mPlayer;
    }

    /**
     * @return The port of this <code>HikPlayer</code>.
     * @see #INVALID_PORT
     */
    public int getPort() {
        return mPort;
    }

    /** @return Player last error. */
    int getLastError() {
        // This is the error for the current port. It is read right after the failed call, before
        // anything else touches the port.
        return mPlayer.getLastError(mPort);
    }

    /**
     * Called when player prepared.Does nothing currently.
     */
    void onPrepared() {
    }

    /**
     * The callback of rtsp head reading,invoked on the thread of the
     * rtsp head reader. Opens the advanced stream of the player.
     *
     * @param session The session info of the stream.
     * @param data    The head data of the stream.
     * @see LiveStreamReader.PreviewHeadListener
     */
    private void onReadRtspHead(@NonNull Player.SESSION_INFO session, byte[] data) {
        try {
            boolean success = mPlayer.openStreamAdvanced(mPort,
                    NPClient.NPCSignalProtocol.NPC_PRO_RTSP,
                    session,
                    data,
                    mBufferPoolSize);
            HikLog.d(TAG, "Player try to open advanced stream " +
                    (success ? "success." : "fail."));
            if (!success) {
                throw new PlayerException("Open stream fail.", getLastError());
            }
        } catch (Exception e) {
            // This runs on the reader thread, where nobody can catch an exception, so failures go
            // to the error listener instead of being thrown.
            onError(e);
        }
    }

    /** The callback of play completed. */
    private void onCompleted(int port) {
        try {
            // The end callback carries a port number. A port that is not this player's goes to the
            // error path and leaves the state untouched.
            if (port != mPort) {
                throw new InvalidPortException("Unknown port play completed.", port);
            }
            // COMPLETED is set before the listener runs, so the listener sees COMPLETED and may
            // call start(), which re-prepares and plays from the beginning.
            mState = State.COMPLETED;
            if (null != mCompletedListener) {
                mCompletedListener.onCompletion(this);
            }
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * The callback of any error happened.
     *
     * @param e The exception for special reason usually.
     */
    void onError(@NonNull Exception e) {
        final PlayerException playerException;
        if (e instanceof PlayerException) {
            playerException = (PlayerException) e;
        } else {
            // Exceptions that are not a PlayerException are wrapped with error code 99, so
            // listeners always receive a PlayerException.
            playerException = new PlayerException("Exception happened.", e, 99);
        }
        if (null != mErrorListener) {
            mErrorListener.onError(this, playerException);
        }
        // The state is changed only after the listener returns, so inside onError the listener
        // still sees the state the player had when the error happened.
        mState = State.ERROR;
    }

    /**
     * Initial this <code>HikPlayer</code>.
     * <p>
     * After invoke this method,the port is taken from the <code>Player</code> and state will
     * switch to {@link State#IDLE}.
     * </p>
     *
     * @param player The <code>Player</code> is going to get port from it.
     * @throws InvalidPortException By void of port return by <code>Player</code>.
     * @see #clear()
     */
    private void init(@NonNull Player player) throws InvalidPortException {
        final int port = player.getPort();
        HikLog.d(TAG, "Player get port, port is " + port);
        // Valid ports are 0 to 15 inclusive. A port outside this range, including a negative value
        // returned when none is free, fails construction and reset.
        if (port < 0 || port > MAX_PORT) {
            throw new InvalidPortException("Invalid port.", port);
        }
        mPort = port;
        // init() is also used by reset, so the state returns to IDLE each time a port is taken.
        mState = State.IDLE;
        clear();
    }

    /** Clears the path, the surface holder and the listeners. */
    private void clear() {
        // The surface callback is removed from the old holder before it is dropped, so the holder
        // does not keep calling into this player.
        mPath = null;
        if (null != mSurfaceHolder) {
            mSurfaceHolder.removeCallback(mCallback);
        }
        mSurfaceHolder = null;
        mCompletedListener = null;
        mErrorListener = null;
    }

    /**
     * <strong>Notice:</strong>Will call {@link #setDataSource(File)} when {@link PlayMode#FILE_PLAY}
     * inside,thus you must ensure that the {@link android.Manifest.permission#READ_EXTERNAL_STORAGE} (if
     * target Android 6.0) if you are play a local file video.And this method will invoke
     * {@link HikPlayerCompat#getDuration(Player, int, String, HikPlayerCompat.DurationCompat)} if
     * {@link PlayMode#ONLINE_PLAY}.
     *
     * @param player   The method need the port of <code>Player</code>.
     * @param port     Port of <code>Player</code>.
     * @param path     The path of video.
     * @param playMode The play mode.
     * @throws PlayerException When there is something wrong happened inside like illegal
     *                         state.
     */
    private void setDataSourceInternal(@NonNull Player player, int port,
                                       @NonNull String path, @NonNull PlayMode playMode) {
        switch (playMode) {
            case FILE_PLAY:
                // The state is still IDLE here, so setDataSource(File) passes its state check,
                // checks that the file exists, and sets INITIALIZED.
                setDataSource(new File(path));
                break;
            case ONLINE_PLAY:
                // The returned duration is discarded here. The same mDurationCompat instance is
                // passed again by getDuration().
                HikPlayerCompat.getDuration(player, port, path, mDurationCompat);
                // Going to do the common job.
            case LIVE_PLAY:
                mPath = path;
                mState = State.INITIALIZED;
                break;
            default:
                // Reached only by a PlayMode value that is not handled above.
                throw new InvalidPathException("Path is invalid.");
        }
        // The mode is stored only after the switch succeeds, so a throwing data source leaves
        // mPlayMode unchanged.
        mPlayMode = playMode;
    }

    /**
     * Will invoke the internal callback and corresponding callback method with the special
     * data source.
     * <p>
     * <strong>Notice:</strong>For {@link PlayMode#LIVE_PLAY},this method waits until the
     * rtsp head was read or the waiting time runs out.
     * </p>
     *
     * @param player   The method need the port of <code>Player</code>.
     * @param port     Port of <code>Player</code>.
     * @param path     The path of video.
     * @param playMode The play mode.
     * @throws PlayerException           When there is no unexpected result while
     *                                   doing some operation.
     * @throws StreamReaderException     When data source is illegal or head buffer
     *                                   start reading fail.
     * @throws NPClientExcpetion When has error on http client.
     * @throws RuntimeException          The cause may because the data source is not
     *                                   correct.
     */
    private void prepareInternal(@NonNull Player player, int port,
                                 @NonNull String path, @NonNull PlayMode playMode)
            throws PlayerException, StreamReaderException, NPClientExcpetion {
        // The state is PREPARING while this method runs.
        mState = State.PREPARING;
        try {
            /* Set player play complete callback. */
            boolean success = player.setFileEndCB(port, mPlayCompletedCallback);
            HikLog.d(TAG, "Player set file end callback " + (success ? "success." : "fail."));
            if (!success) {
                throw new PlayerException("Exception happened when initialized.", getLastError());
            }
            switch (playMode) {
                case FILE_PLAY:
                    /* Set player file reference callback. */
                    success = player.setFileRefCB(port, mFileIndexCallback);
                    HikLog.d(TAG, "Player set file reference callback "
                            + (success ? "success." : "fail."));
                    if (!success) {
                        throw new PlayerException("Exception happened when initialized.",
                                getLastError());
                    }
                    openFile(player, port, path);
                    break;
                case ONLINE_PLAY:
                    // The size is filled in only while it is still negative. Whichever mode is
                    // prepared first fixes it for later prepares, because clear() does not reset
                    // it. Here it is 20 * 1024 * 1024 = 20,971,520 bytes.
                    if (mBufferPoolSize < 0) {
                        mBufferPoolSize = DEFAULT_HTTP_BUFFER_POOL_SIZE;
                    }
                    openHttpStream(player, port, path,
                            mHeadBufferBytes, mHeadSize,
                            mBufferPoolSize);
                    break;
                case LIVE_PLAY:
                    // Same lazy default for rtsp: 2 * 1024 * 1024 = 2,097,152 bytes.
                    if (mBufferPoolSize < 0) {
                        mBufferPoolSize = DEFAULT_RTSP_BUFFER_POOL_SIZE;
                    }
                    openRtspStream(player, port, path);
                    // Set complete by rtsp callback,so need other way to check.
                    int tryTimes = 3000;
                    try {
                        while (State.PREPARING.equals(mState) &&
                                tryTimes > 0) {
                            tryTimes -= 100;
                            Thread.sleep(100L);
                        }
                    } catch (InterruptedException e) {
                        HikLog.w(TAG, "Interrupted from sleep.");
                    }
                    // The loop also ends on timeout or interrupt, so the state is checked again
                    // here. Anything other than PREPARED becomes a PrepareException, which the
                    // catch below turns back into INITIALIZED.
                    if (!State.PREPARED.equals(mState)) {
                        throw new PrepareException("Prepare fail.");
                    }
                    break;
                default:
                    throw new RuntimeException("Unknown play mode.");
            }
        } catch (Exception e) {
            // Any failure during prepare goes back to INITIALIZED rather than ERROR, so the caller
            // can call prepare() again. The exception is rethrown unchanged.
            mState = State.INITIALIZED;
            throw e;
        }
        mState = State.PREPARED;
    }

    /**
     * Will invoke the internal callback and corresponding callback method.
     *
     * @param player        The method need the port of <code>Player</code> to play.
     * @param port          Port of <code>Player</code>.
     * @param surfaceHolder Display surface view holder for render.
     * @param streamReader  The stream reader.
     * @throws PlayerException When the player return unexpected result.
     */
    private void playInternal(@NonNull Player player, int port,
                              @Nullable SurfaceHolder surfaceHolder,
                              @Nullable AbsStreamReader streamReader)
            throws PlayerException {
        /* Set player display callback. */
        // Since as you know this callback is useless.
        boolean success = player.setDisplayCB(port, mDisplayCallback);
        HikLog.d(TAG, "Player set display callback "
                + (success ? "success." : "fail."));
        if (!success) {
            throwPlayException(getLastError());
        } else {
            // The reader is started only after play() succeeds, so stream data is fed only to a
            // playing port. For FILE_PLAY the reader is null.
            success = player.play(port, surfaceHolder);
            HikLog.d(TAG, "Player try to play "
                    + (success ? "success." : "fail."));
            if (!success) {
                throwPlayException(getLastError());
            } else {
                if (null != streamReader) {
                    streamReader.start();
                }
                // STARTED is set only when the display callback, play() and the reader start all
                // succeeded.
                mState = State.STARTED;
            }
        }
    }

    /**
     * Resume the playback.
     * <p>
     * <strong>Notice:</strong>Will invoke {@link Player#pause(int, int)} inside.
     * </p>
     *
     * @param player The method need the port of Player to play.
     * @param port   Port of <code>Player</code>.
     * @throws PlayerException When the player return unexpected result.
     * @see Player#pause(int, int)
     */
    private void resumeInternal(@NonNull Player player, int port)
            throws PlayerException {
        boolean success = player.pause(port, 0);
        HikLog.d(TAG, "Player try to resume "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Resume fail.", getLastError());
        }
        mState = State.STARTED;
    }

    /**
     * Pause the stream.
     *
     * @param player The method need the port of <code>Player</code> to play.
     * @param port   Port of <code>Player</code>.
     * @throws PlayerException When the player return unexpected result.
     */
    private void pauseInternal(@NonNull Player player, int port)
            throws PlayerException {
        boolean success = player.pause(port, 1);
        HikLog.d(TAG, "Player try to pause "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Pause fail.", getLastError());
        }
        mState = State.PAUSED;
    }

    /**
     * Stops the stream reader and the player.
     *
     * @param player       The method need the port of <code>Player</code> to stop.
     * @param port         Port of <code>Player</code>.
     * @param streamReader The stream reader.
     * @param playMode     The play mode.
     * @throws PlayerException When the player return unexpected result.
     */
    private void stopInternal(@NonNull Player player, int port,
                              @NonNull PlayMode playMode,
                              @Nullable AbsStreamReader streamReader)
            throws PlayerException {
        // The reader is stopped first so no more data is fed while the player is being torn down.
        if (null != streamReader) {
            streamReader.stop();
        }
        boolean success = player.setDisplayCB(port, null);
        HikLog.d(TAG, "Player try to clear display callback "
                + (success ? "success." : "fail."));
        if (!success) {
            throwStopException(getLastError());
        } else {
            switch (playMode) {
                case ONLINE_PLAY: // Intentional fall-through
                case LIVE_PLAY:
                    // Only stream modes have a source buffer to drop; FILE_PLAY goes straight to
                    // stop.
                    success = player.resetBuffer(port, 1);
                    HikLog.d(TAG, "Player reset buffer "
                            + (success ? "success." : "fail."));
                    if (!success) {
                        throwStopException(getLastError());
                        return;
                    }
                    // Intentional fall-through because it is not an error that go here.
                default:
                    break;
            }
            success = player.stop(port);
            HikLog.d(TAG, "Player try to stop "
                    + (success ? "success." : "fail."));
            if (!success) {
                throwStopException(getLastError());
            } else {
                mState = State.STOPPED;
            }
        }
    }

    /**
     * Just like {@link #releaseInternal(Player, int)}.It is difference
     * with original {@link #releaseInternal(Player, int)}  is that
     * the state of this <code>HikPlayer</code> will switch to
     * {@link HikPlayer.State#IDLE} but not {@link HikPlayer.State#END}.And,
     * you can continue to use this <code>HikPlayer</code> but grant the premises
     * that there is no unexpected result of {@link Player#freePort(int)}.
     *
     * @param player The method need the port of <code>Player</code> to reset.
     * @param port   Port of <code>Player</code>.
     * @throws PlayerException When there is no unexpected result while doing
     *                         some operation.
     * @see #releaseInternal(Player, int)
     */
    private void resetInternal(@NonNull Player player, int port)
            throws PlayerException {
        boolean success = player.freePort(port);
        HikLog.d(TAG, "Player try to free port " + port + " "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Reset fail.", getLastError());
        }
        init(player);
    }

    /**
     * Free the port {@link org.MediaPlayer.PlayM4.Player}.
     * <p>
     * After the <code>Player</code>,this <code>HikPlayer</code>
     * will be release at all.If u wanna play another something,you
     * must create a new <code>HikPlayer</code>.
     * </p>
     *
     * @param player The method need the port of <code>Player</code>
     *               to release.
     * @param port   Port of <code>Player</code>.
     * @throws PlayerException When there is no unexpected result while doing
     *                         some operation.
     * @see #resetInternal(Player, int)
     */
    private void releaseInternal(@NonNull Player player, int port)
            throws PlayerException {
        boolean success = player.freePort(port);
        HikLog.d(TAG, "Player try to free port " + port + " "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Release fail.", getLastError());
        }
        // After this, getLastError() and every Player call use INVALID_PORT, which is why every
        // method checks END first.
        mPort = INVALID_PORT;
        mState = State.END;
        clear();
    }

    /**
     * Open local video file by the method of
     * org.MediaPlayer.PlayM4.{@link Player#openFile(int, String)}
     *
     * @param player The method need the port of <code>Player</code> to open.
     * @param port   Port of <code>Player</code>.
     * @param path   The path of video.
     * @throws PlayerException This error was thrown by <code>Player</code>
     */
    private void openFile(@NonNull Player player, int port,
                          @NonNull String path) throws PlayerException {
        final boolean success = player.openFile(port, path);
        HikLog.d(TAG, "Player try to open file "
                + (success ? "success." : "fail.")
                + "Path of it" + " is "
                + path);
        if (!success) {
            throw new PlayerException("Open file fail.", getLastError());
        }
    }

    /**
     * Open remote video from http link.
     *
     * @param player The method need the port of <code>Player</code> to open.
     * @param port   Port of <code>Player</code>.
     * @param path   The http url of the video.
     * @throws PlayerException       This error was thrown by <code>Player</code>
     * @throws StreamReaderException Exception by {@link OnlineStreamReader}
     */
    private void openHttpStream(@NonNull Player player, int port,
                                @NonNull String path,
                                @Nullable byte[] headBufferBytes,
                                int headSize, int bufferPoolSize)
            throws PlayerException {
        // An existing reader is reused unless it is closed. closeDataSource() nulls it, so each
        // prepare after a stop gets a new one.
        if (null == mStreamReader || mStreamReader.isClosed()) {
            mStreamReader = new OnlineStreamReader(this, path);
        }
        // The log names mode 1 STREAM_FILE. It is the mode used for http record playback, and it
        // must be set before openStream.
        boolean success = player.setStreamOpenMode(port, 1);
        HikLog.d(TAG, "Player set stream open mode to STREAM_FILE "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Set stream open mode fail.", getLastError());
        }
        // The head bytes and size come from mHeadBufferBytes and mHeadSize (40) as they are at
        // this point.
        success = player.openStream(port, headBufferBytes, headSize, bufferPoolSize);
        HikLog.d(TAG, "Player try to open stream "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Open stream fail.", getLastError());
        }
    }

    /**
     * <p>
     * Open a rtsp stream by the method of
     * org.MediaPlayer.PlayM4.{@link Player#setStreamOpenMode(int, int)}
     * to ensure that you can play stream in the right way.
     * </p>
     *
     * @param player  The method need the port of <code>Player</code> to open.
     * @param port    Port of <code>Player</code>.
     * @param rtspUrl The url of stream which looks like rtsp://.
     * @throws PlayerException This error was thrown by <code>Player</code>
     */
    private void openRtspStream(@NonNull Player player, int port,
                                @NonNull String rtspUrl) {
        // The log names mode 0 STREAME_REALTIME. The stream itself is opened later with
        // openStreamAdvanced, once the rtsp head arrives.
        boolean success = player.setStreamOpenMode(port, 0);
        HikLog.d(TAG, "Player set stream open mode to STREAME_REALTIME "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Set stream open mode fail.", getLastError());
        }
        // The head listener is bound only when a new reader is made. A reused reader keeps the
        // listener it was created with.
        if (null == mStreamReader || mStreamReader.isClosed()) {
            mStreamReader = new LiveStreamReader(this, rtspUrl,
                    new LiveStreamReader.PreviewHeadListener() {
                        @Override
                        public void onReadHead(@NonNull Player.SESSION_INFO session,
                                               byte[] headBufferBytes) {
                            // The player's buffer pool size was already filled in by
                            // prepareInternal() before openRtspStream(), so the advanced stream
                            // opens with that size.
                            HikPlayer.this.onReadRtspHead(session, headBufferBytes);
                            // This runs after onReadRtspHead() returns. Moving the state off
                            // PREPARING is what ends the polling loop in prepareInternal().
                            mState = State.PREPARED;
                        }
                    });
        }
    }

    private void closeDataSource(@NonNull Player player, int port,
                                 @NonNull PlayMode playMode)
            throws PlayerException, NullPointerException {
        boolean success;
        switch (playMode) {
            case FILE_PLAY:
                success = player.closeFile(port);
                HikLog.d(TAG, "Player try to close file "
                        + (success ? "success." : "fail."));
                break;
            case ONLINE_PLAY: // Intentional fall-through
            case LIVE_PLAY:
                success = player.closeStream(port);
                HikLog.d(TAG, "Player try to close stream "
                        + (success ? "success." : "fail."));
                // The reader is closed and dropped even if closeStream failed. The next prepare
                // builds a fresh one because the field is null.
                if (null != mStreamReader) {
                    mStreamReader.close();
                }
                mStreamReader = null;
                break;
            default:
                throw new UnsupportedOperationException("Unknown play mode.");
        }
        // The close result is checked only after the reader has been released, so a failure still
        // leaves no reader behind.
        if (!success) {
            throw new PlayerException("Close data source fail.", getLastError());
        }
    }

    /**
     * Seek the http stream by restarting the stream reader at the byte offset
     * of the given time.
     *
     * @param player       The method need the port of <code>Player</code> to open.
     * @param port         Port of <code>Player</code>.
     * @param streamReader The reader of the http stream.
     * @param millisecond  The milliseconds of time would like to seek to.
     * @throws PlayerException When there is no unexpected result while
     *                         doing some operation.
     */
    private void httpSeekTo(@NonNull Player player, int port,
                            @NonNull OnlineStreamReader streamReader,
                            int millisecond) {
        // Buffered data from the old position is dropped first, then the reader is stopped. It is
        // restarted at the byte offset the Player computes for the target time.
        boolean success = player.resetBuffer(port, 1);
        HikLog.d(TAG, "Player reset buffer "
                + (success ? "success." : "fail."));
        if (!success) {
            throw new PlayerException("Reset player buffer fail.", getLastError());
        }
        streamReader.stop();
        int seekToOffset = player.getPlayTimeOffset(port, millisecond);
        HikLog.d(TAG, "Get play time offset from player is "
                + seekToOffset + ","
                + "and expected time to seek to is "
                + millisecond + "ms.");
        // The reader restarts from the byte offset, not from the time, which is why the offset
        // comes from the Player.
        streamReader.start(seekToOffset);
    }

    /**
     * Seek to the given time.
     *
     * @param player   The method need the port of <code>Player</code> to open.
     * @param port     Port of <code>Player</code>.
     * @param playMode The mode of play.This param must be one of {@link PlayMode#FILE_PLAY}
     *                 or {@link PlayMode#ONLINE_PLAY}.
     * @param millisecond       The milliseconds of time would like to seek to.
     * @throws UnsupportedOperationException When play mode is {@link PlayMode#LIVE_PLAY}.
     * @throws NullPointerException          When {@link #mStreamReader} is null.
     * @throws PlayerException               When there is something wrong with Player,such as player
     *                                       return unexpected results.
     */
    private void seekToInternal(@NonNull Player player, int port,
                                @NonNull PlayMode playMode, int millisecond) {
        switch (playMode) {
            case FILE_PLAY:
                // Local files seek directly by time in the Player, with no reader involved.
                boolean success = player.setPlayedTimeEx(mPort, millisecond);
                if (!success) {
                    throw new PlayerException("Seek to " + millisecond + "ms fail.", getLastError());
                }
                break;
            case ONLINE_PLAY:
                if (null == mStreamReader) {
                    throw new NullPointerException("Stream reader is null.");
                }
                // In ONLINE_PLAY the reader is always the OnlineStreamReader created in
                // openHttpStream(), so the cast holds.
                httpSeekTo(player, port, (OnlineStreamReader) mStreamReader, millisecond);
                break;
            default:
                throw new UnsupportedOperationException("This play mode do not support seek.");
        }
    }

    private static void throwStateEndException() throws IllegalStateException {
        throw new IllegalStateException("Player state is " + State.END.name());
    }

    private static void throwStateErrorException() throws IllegalStateException {
        throw new IllegalStateException("Player already happened error.");
    }

    private static void throwPlayException(int errorCode) throws PlayerException {
        throw new PlayerException("Play fail.", errorCode);
    }

    private static void throwStopException(int errorCode) throws PlayerException {
        throw new PlayerException("Stop fail.", errorCode);
    }

    /**
     * Create a prepared player according to the file,with the play mode
     * {@link PlayMode#FILE_PLAY}.
     *
     * @param file The file to play.
     * @return The player which is prepared.
     * @throws PlayerException Exception while constructing or preparing this object.
     * @see #create(String, PlayMode)
     */
    public static HikPlayer create(@NonNull File file) throws PlayerException {
        // The result is prepared but not started; the caller still calls start().
        HikPlayer instance = new HikPlayer();
        instance.setDataSource(file);
        instance.prepare();
        return instance;
    }

    /**
     * Create a prepared player according to the path and {@link PlayMode}.
     *
     * @param path     The path of video source.
     * @param playMode {@link PlayMode}
     * @return The player which is prepared.
     * @throws PlayerException Exception while constructing or preparing this object.
     * @see #create(File)
     */
    public static HikPlayer create(@NonNull String path, @NonNull PlayMode playMode)
            throws PlayerException {
        // setDataSource() and prepare() throw here just as on a hand-built player, so the caller
        // gets the same exceptions.
        HikPlayer instance = new HikPlayer();
        instance.setDataSource(path, playMode);
        instance.prepare();
        return instance;
    }
}
