/*
 * Drives live playback of one camera's stream. A background thread sets up a P2P session through
 * P2PManagementFacade, and the session's URL is then opened in an IVVideoPlayer that renders into
 * a SurfaceView. Control moves through Handlers: the P2P handler reacts to stream start or failure
 * by opening the URL, and the player event handler tracks open, play, pause, stop and rendering
 * events, retries failed sessions and saves snapshots. Session threads, a Timer thread, an
 * AsyncTask and the UI thread all share fields: _state follows the player and _mediaPlayerState
 * follows the session. initPlayer must run before play, and stopP2P tears a session down
 * asynchronously.
 */
package com.welriro.videocloud.utilities.player;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.welriro.IVVideoPlayer.IVVideoPlayer;
import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.utilities.CustomToast;
import com.welriro.videocloud.utilities.ImageCapture;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class CustomRtspPlayerNew {
	private IVVideoPlayer _rtspClient;
	private SurfaceView _surfaceView;
	// state of the player. This flag indicate the current state of the player
	private int _state = -1;
	/**
	 * The single shared instance, created lazily by getInstance.
	 */
	private static CustomRtspPlayerNew _player = null;
	/**
	 * True once openURL returned 0 or the player reported a successful EVENT_PLAY; while it is
	 * set, _playVideo skips opening the URL again.
	 */
	private boolean _isplaying = false;
	private String _cameraSerialNumber;
	// handler for the RTSP lib events
	private Handler _playerEventHandler = null;

	// handler to get updates from P2P streaming and take appropriate action
	private Handler _p2pEventHandler = null;
	/**
	 * Used for the fragment lookup, strings and toasts; it is set by initPlayer, so handlers and
	 * session threads rely on initPlayer having run first.
	 */
	private Activity _activity;

	private final static int PLAYER_STATE_NONE = -1;
	private final static int PLAYER_STATE_OPEN = 1;
	private final static int PLAYER_STATE_PLAY = 2;
	private final static int PLAYER_STATE_PAUSE = 3;
	private final static int PLAYER_STATE_STOP = 4;
	private final static int PLAYER_STATE_CLOSED = 5;
	private final static int PLAYER_STATE_FAILED = 6;

	/**
	 * Set by onPause and stopRtsp so that stop or play failures caused by the app itself are not
	 * retried; cleared again by initPlayer and onResume.
	 */
	private boolean isManualStop = false;
	/**
	 * Consecutive retry count used by _retryOrDisplayError; reset to 0 when a stream starts or
	 * when retries are given up.
	 */
	private int _connectAttempt;
	/**
	 * When false, _initRtspClient turns option 3 off even on a private network; it becomes true
	 * only when the client is created and false after a stop event with status 1.
	 */
	private boolean _openTCPConnection = false;
	/**
	 * Session threads in start order; index 0 is the one that stopP2P hands to
	 * ClosePlayerAsyncTask, and retries start only while exactly one entry is present.
	 */
	ArrayList<StartP2PSessionAndPlay> _p2pConnectionThreads = new ArrayList<CustomRtspPlayerNew.StartP2PSessionAndPlay>();

	/**
	 * The STATE_* values describe the P2P session lifecycle in _mediaPlayerState, kept apart from
	 * the player's _state.
	 */
	private final int STATE_IDLE = 101;
	private final int STATE_STARTING = 102;
	private final int STATE_STARTED = 103;
	private final int STATE_ERROR = 104;
	/**
	 * Number of 250 ms waits a new session thread makes for the previous session to reach
	 * STATE_IDLE, about 3 seconds in total, before it goes on anyway.
	 */
	private final int ATTEMPTS_BEFORE_RESTART = 12;
	private int _mediaPlayerState = STATE_IDLE;

	private static final String LOG_TAG = "VideoCloud";

	private CustomRtspPlayerNew() {
	}

	/**
	 * Reports the summed audio and video bitrate only while the session is STATE_STARTED; in any
	 * other state, or if the library throws, the result is 0.
	 */
	public int getBitrate() {
		int bitrate = 0;

		if (_mediaPlayerState == STATE_STARTED) {
			try {

				int audioBitrate = _getAudioBitRate();
				int videoBitrate = _getVideoBitRate();

				bitrate = audioBitrate + videoBitrate;
				VCLog.error("PLAYER", "CustomRtspPlayer: getBitrate: audioBitrate->" + audioBitrate + " videoBitrate->" + videoBitrate);

			} catch (Exception ex) {
				VCLog.error("PLAYER", "CustomRtspPlayer: getBitrate: Exception->" + ex.getMessage());
			}
		}

		return bitrate;
	}

	private int _getVideoBitRate() {
		return _rtspClient == null ? 0 : (int) _rtspClient.getVideoBitRate();
	};

	private int _getAudioBitRate() {
		return _rtspClient == null ? 0 : (int) _rtspClient.getAudioBitRate();
	};

	public int getFPS() {
		int fps = 0;

		if (_mediaPlayerState == STATE_STARTED) {
			try {
				fps = _getVideoFPS();
			} catch (Exception ex) {
				VCLog.error("PLAYER", "CustomRtspPlayer: getBitrate: Exception->" + ex.getMessage());
			}
		}

		return fps;
	};

	private int _getVideoFPS() {
		return _rtspClient == null ? 0 : (int) _rtspClient.getVideoFps();
	}

	/**
	 * Adds the audio and video lost-packet counts; the result is 0 when no client exists.
	 */
	public int getPacketLoss() {
		int packetLoss = 0;
		if (_rtspClient != null) {
			packetLoss = _rtspClient.getAudioPacketLostCount()
					+ _rtspClient.getVideoPacketLostCount();
		}
		return packetLoss;
	};

	/**
	 * Reads straight from the client, so it must be called between initPlayer and stopRtsp.
	 */
	public int getStreamWidht() {
		return _rtspClient.getStreamWidth();
	};

	public int getStreamHeight() {
		return _rtspClient.getStreamHeight();
	};

	public void resizeVideo(int width, int height) {
		if (_rtspClient != null) {
			_rtspClient.setViewSize(width, height);
		}
	};

	/**
	 * Asks the library for a screenshot on a separate thread; without a client, that thread
	 * instead raises failure event 10017 on notifier 10004.
	 */
	public void snapshot() {
		Thread snapThread = new Thread(new Runnable() {
			@Override
			public void run() {
				if (_rtspClient != null) {
					_rtspClient.takeScreenshot();
				} else {
					// send event for snapshot fail
					EventNotifier notifier = NotifierFactory.getInstance()
							.getNotifier(10004);
					notifier.eventNotify(10017, null);
				}
			}
		});
		snapThread.start();

	};

	/**
	 * Lazily creates the one shared player; every later call returns the same object, so its state
	 * carries over between initPlayer calls.
	 */
	public static CustomRtspPlayerNew getInstance() {
		if (_player == null) {
			_player = new CustomRtspPlayerNew();
		}

		return _player;
	}

	/**
	 * Only starts a new session thread; the URL is opened later, when the P2P handler receives its
	 * stream-start message.
	 */
	public void play() {
		VCLog.debug("PLAYER", "CustomRtspPlayer: play");
		startP2PSessionAndPlay();
	}

	/**
	 * Binds the surface and camera on every call, but builds the handlers and the client only when
	 * no client exists, that is on first use or after stopRtsp. The Handlers are created here, so
	 * they deliver messages on the looper of the calling thread.
	 */
	public void initPlayer(Activity activity, SurfaceView view,
			String cameraId) {
		VCLog.debug("PLAYER", "CustomRtspPlayer: initPlayer");
		_surfaceView = view;

		_surfaceView.getHolder().addCallback(_surfaceHolder);
		_activity = activity;
		_cameraSerialNumber = cameraId;
		isManualStop = false;
		// create a instance of rtsp client lib and initialize it
		if (_rtspClient == null) {
			_initializeH264DecoderHandler();

			_initializePlayerEventHandler();

			_initializeP2PEventHandler();

			_rtspClient = new IVVideoPlayer();
			_openTCPConnection = true;
			_initRtspClient();
		}
	}

	/**
	 * Reapplies the view, event handler, cache directory and the other options before each init,
	 * and is called again before every openURL. Example: connection type 1 with _openTCPConnection
	 * true sets option 3 to true; after a stop with status 1, the same network gets false.
	 */
	private void _initRtspClient() {
		VCLog.debug("PLAYER", "CustomRtspPlayer: initPlayer: _openTCPConnection->" + _openTCPConnection);
		
		String cacheDir = DeviceInfo.getSdCardPath() + "/HomePlus/rtsp";
		_rtspClient.setView(_surfaceView);
		_rtspClient.setOpt(4, _playerEventHandler);
		_rtspClient.setOpt(0, cacheDir);
		_rtspClient.setOpt(2, false);
		_rtspClient.setOpt(8, 0);
		
		int connectionType = P2PManagementFacade.getInstance().getP2PConnectionType( _cameraSerialNumber );
		
		// connection type 1: private network
		if( connectionType == 1 && _openTCPConnection )
		{
			VCLog.debug("PLAYER", "CustomRtspPlayer: initPlayer: Connected in private network, requesting TCP stream");
			_rtspClient.setOpt(3, true);
		}
		else
		{
			_rtspClient.setOpt(3, false);
		}

		// The init result is only logged and does not change the flow.
		int returnInit = _rtspClient.init();
		VCLog.debug("PLAYER", "CustomRtspPlayer: initPlayer: _rtspClient.init()->" + returnInit);
		
	}

	public void onStart() {
		if (_rtspClient != null) {
			_rtspClient.sendEvent(1);
		}
	}

	/**
	 * A paused player continues with play. A stopped or failed player gets a fresh init and a new
	 * session thread, because onPause tore the P2P session down. Event 2 is sent in either case.
	 */
	public void onResume() {
		if (_rtspClient != null) {
			isManualStop = false;
			
			if (_state == PLAYER_STATE_PAUSE) {
				_rtspClient.play();
			} 
			else if( _state == PLAYER_STATE_STOP || _state == PLAYER_STATE_FAILED) {
				_initRtspClient();
				startP2PSessionAndPlay();
			}
						
			_rtspClient.sendEvent(2);
		}
	}

	/**
	 * Cancels the rendering check first. If playing, it marks the stop as manual so that the
	 * resulting stop event triggers no retry, then ends the session and the player.
	 */
	public void onPause() {
		stopChkRenderingStartedTask();
		if (_rtspClient != null) {
			
			if (_state == PLAYER_STATE_PLAY) {
				isManualStop = true;
				stopP2P();
				_rtspClient.stop();
				_state = PLAYER_STATE_STOP;
			}
			
			_rtspClient.sendEvent(3);
		}
	}

	public void onStop() {
	}

	/**
	 * Builds a Handler that turns decoded RGB frames into a JPEG thumbnail under external storage,
	 * shows a toast and raises event 10016 on notifier 10004; YUV frames are only logged.
	 */
	private void _initializeH264DecoderHandler() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0: {
						int format = msg.getData().getInt("format");
						int widht = msg.getData().getInt("width");
						int height = msg.getData().getInt("height");
						VCLog.debug("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: format->" + format + " widht->" + widht + " height->" + height);
		
						// format 1: rgb, format 0: yuv
						if (format == 1) {
							VCLog.debug("PLAYER","CustomRtspPlayer: _H264DecoderHandler: handleMessage: thumbnail scaled got rgb data");
							byte[] rgbData = msg.getData().getByteArray("rgb");
							// Four bytes per pixel: the fourth byte is skipped and alpha is fixed
							// at 255, so a 640x480 frame arrives as 1228800 bytes and yields
							// 307200 colors.
							int arSize = rgbData.length / 4;
							int[] _mColors = new int[arSize];
		
							for (int i = 0; i < arSize; ++i) {
								int R = rgbData[i * 4];
								int G = rgbData[(i * 4) + 1];
								int B = rgbData[(i * 4) + 2];
								_mColors[i] = Color.argb(255, R, G, B);
							}
		
							Bitmap bmp = Bitmap.createBitmap(_mColors, widht, height, Bitmap.Config.ARGB_8888);
							
							// The name carries the current time in milliseconds, so each thumbnail
							// gets its own file.
							String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/IVCorePlayer/thum_" + System.currentTimeMillis() + ".jpg";
		
							FileOutputStream fout = null;
							try {
								fout = new FileOutputStream(filePath);
							}
							catch (Exception e) {
								VCLog.error("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: Exception while opening file->" + e.getMessage());
								e.printStackTrace();
							}
		
							if ( fout != null ) {
								bmp.compress(Bitmap.CompressFormat.JPEG, 50, fout);
							}
		
							try {
								fout.close();
							}
							catch (Exception e) {
								VCLog.error("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: Exception while closing file->" + e.getMessage());
								e.printStackTrace();
							}
		
							CustomToast.showToast(_activity,
									R.string.msg_snapshot_saved);
							VCLog.debug("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: snapshot saved to->" + filePath);
		
							EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10004);
							notifier.eventNotify(10016, null);
		
						} else if (format == 0) {
							VCLog.debug("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: thumbnail decoded got yuv data");
						}
					}
					break;
				}
			}
		};
	}

	/**
	 * Handler for the RTSP lib messages
	 */
	private void _initializePlayerEventHandler() {
		// Handles library callbacks: what 1 carries an event code under key "0" and a status under
		// key "1", and what 2 carries snapshot data.
		_playerEventHandler = new Handler() {
			@Override
			public void handleMessage( Message msg ) {
				VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: handleMessage: message->" + msg.what);
				switch (msg.what) {
					// RTSP lib message
					case 1: {
						int event = msg.getData().getInt("0");
						int status = msg.getData().getInt("1");
			
						VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: handleMessage: RTSP_LIB_MESSAGE: event->" + event + " status->" + status);
			
						String libMessage = null;
			
						switch (event) {
							case 0: {
								libMessage = "EVENT_OPEN";
								if (status == 0) {
			
									// On a successful open, play is requested at once, so the
									// caller never has to call play itself.
									_state = PLAYER_STATE_OPEN;
			
									if (_rtspClient != null) {
										_rtspClient.play();
									}
			
								} else {
									_isplaying = false;
								}
							}
							break;
						
							case 1: {
								libMessage = "EVENT_PLAY";
								if (status == 0) {
			
									_state = PLAYER_STATE_PLAY;
									_isplaying = true;
			
									if (_rtspClient != null) {
										_rtspClient.sendEvent(2);
									}
			
									// Polls every 250 ms for a positive stream size as a fallback
									// to EVENT_RENDERING_STARTED; whichever of the two comes first
									// cancels the timer.
									_startChkRenderingStartedTask();
									
								} else {
									_isplaying = false;
								
									// Failures that follow onPause or stopRtsp are expected and
									// are not retried.
									if( !isManualStop ) {
										_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
									}
								}
							}
							break;
						
							case 2: {
								libMessage = "EVENT_PAUSE";
								if (status == 0) {
									_state = PLAYER_STATE_PAUSE;
									_isplaying = false;
								}
							}		
							break;
							
							case 3: {
								libMessage = "EVENT_STOP";
								// Statuses 0, 1, 2, 4 and 5 all count as a stop; any other status,
								// such as -1, leaves _state to the status switch below.
								if (status == 0 || 
										status == 1 ||
										status == 2 ||
										status == 4 ||
										status == 5 ) {
			
									_state = PLAYER_STATE_STOP;
									_isplaying = false;
									
									stopChkRenderingStartedTask();
									
									EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
									notifier.eventNotify(10002, null);
			
									// fall back from TCP on the next connection
									if( status == 1 ) {
										_openTCPConnection = false;
									}
			
									if( !isManualStop ) {
										_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
									}
			
								}
							}		
							break;
							
							case 6: {
								libMessage = "EVENT_LIBCLOSE";
								if (status == 0) {
									_state = PLAYER_STATE_CLOSED;
								}
							}
							break;
							
							case 4: {
								libMessage = "EVENT_RENDERING_STARTED";
								// This is the library's own signal: it cancels the polling timer
								// and sends the same 10001 event, with height first and width
								// second.
								stopChkRenderingStartedTask();
								if (_rtspClient != null) {
			
									EventNotifier notifier = NotifierFactory.getInstance()
											.getNotifier(10001);
									Vector<Integer> streamData = new Vector<Integer>();
									streamData.add(_rtspClient.getStreamHeight());
									streamData.add(_rtspClient.getStreamWidth());
			
									notifier.eventNotify(10001, streamData);
									_rtspClient.setDisplayAspectRatio(3);
								}
							}
							break;
							
							case 10:
								libMessage = "EVENT_UNKNOWN";
							break;
			
						}
						
						// Runs for every event, so status -1 marks the player failed whatever the
						// event was. For an event code not listed above, libMessage is still null
						// and the log reads, for example, "null SUCCESS".
						switch( status ) {
						
							case 0:
								libMessage = libMessage + " SUCCESS";
							break;
							
							case -1:
								_state = PLAYER_STATE_FAILED; 
								libMessage = libMessage + " FAILED";
							break;
						}
						
						VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: handleMessage: RTSP_LIB_MESSAGE->" + libMessage);
					}
					break;
				
					// RTSP lib snapshot
					case 2: {
						// Format 0 is NV21 YUV, saved through YuvImage; format 1 is 4-byte RGB,
						// rebuilt into an ARGB bitmap before saving.
						int format = msg.getData().getInt("format");
			
						byte[] snapData = null;
						if ( format == 0 ) {
							snapData = msg.getData().getByteArray("yuv");
						} else if ( format == 1 ) {
							snapData = msg.getData().getByteArray("rgb");
						}
			
						int width = msg.getData().getInt("width");
						int height = msg.getData().getInt("height");
			
						VCLog.debug("PLAYER", "CustomRtspPlayer: _playerEventHandler: handleMessage: RTSP_LIB_SNAPSHOT: format->" + format + " width->" + width + " height->" + height);
			
						String filePath = null; 
			
						if ( format == 0 ) {
							
							YuvImage yuvImage = new YuvImage(snapData, ImageFormat.NV21, width, height, null);
		
							filePath = ImageCapture.savePic(yuvImage);
							
						} else if ( format == 1 ) {
							int arSize = snapData.length / 4;
							int[] _mColors = new int[arSize];
		
							for (int i = 0; i < arSize; ++i) {
								// Masking with 0xFF turns the signed byte into 0..255; unmasked, a
								// byte of 0xC8 would read as -56 instead of 200.
								int R = snapData[i * 4] & 0xFF;
								int G = snapData[(i * 4) + 1] & 0xFF;
								int B = snapData[(i * 4) + 2] & 0xFF;
								_mColors[i] = Color.argb(255, R, G, B);
							}
		
							Bitmap bmp = Bitmap.createBitmap(_mColors, width, height, Bitmap.Config.ARGB_8888);
		
							filePath = ImageCapture.savePic(bmp);
						}
			
						CustomToast.showToast(_activity,
								R.string.msg_snapshot_saved);
						VCLog.debug("PLAYER", "CustomRtspPlayer: _H264DecoderHandler: handleMessage: snapshot saved to->" + filePath);
			
						EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10004);
						notifier.eventNotify(10016, null);
					}
					break;
				}
			}
		};
	}

	// handler for P2P
	private void _initializeP2PEventHandler() {
		_p2pEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// stream started
					case 1: {
						VCLog.debug("P2P", "CustomRtspPlayer: handleMessage: STREAM_START");
						// _playVideo leaves _isplaying true only if playback was already running
						// or openURL returned 0, so the flag read right after shows whether the
						// URL is open.
						_playVideo();
						if (_isplaying) {
							_connectAttempt = 0;
							// Marks the session started and clears the retry count.
							_mediaPlayerState = STATE_STARTED;
						} else {
							_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
						}
					}
					break;
				
					// stream failed
					case 2:
						VCLog.debug("P2P", "CustomRtspPlayer: handleMessage: STREAM_FAILED");
						_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
					break;
				}
			}
		};
	}

	public boolean isVideoPlaybackStarted() {
		return _isplaying;
	}

	/*
	 * This method will start a new thread for p2p session and play rtsp stream
	 */
	private synchronized void startP2PSessionAndPlay() {
		StartP2PSessionAndPlay thread = new StartP2PSessionAndPlay();
		_p2pConnectionThreads.add(thread);
		thread.start();
	}

	/*
	 * Retries the connection while the live video fragment is active; after
	 * 3 failed attempts shows an error message to the user and stops the session
	 */
	private synchronized void _retryOrDisplayError(String errorMessage) {
		// When the live video fragment is gone, no retry happens and the count is reset. Example:
		// with the fragment shown and one thread in the list, failures at counts 0, 1 and 2 each
		// restart the session; the next failure, at count 3, shows the toast and stops the
		// session.
		Fragment activeFragment = _activity.getFragmentManager().findFragmentByTag("Fragment_Live_Video");
		
		if( activeFragment == null ) {
			VCLog.debug("PLAYER", "CustomRtspPlayer: _displayErrorMessage: Fragment not active");
			_connectAttempt = 0;
		}
		else {
			
			VCLog.debug("PLAYER", "CustomRtspPlayer: _displayErrorMessage: Fragment active _connectAttempt->" + _connectAttempt);
			
			if (_connectAttempt < 3) {
				_connectAttempt++;
				
				VCLog.debug("PLAYER", "CustomRtspPlayer: _displayErrorMessage: Fragment active _threads.size( )->" + _p2pConnectionThreads.size());
				
				// Start connecting only when single thread is running
				if( _p2pConnectionThreads.size() == 1 )
				{
					stopP2P( );
					startP2PSessionAndPlay();
				}
				else
				{
					// Another session thread already exists, so no restart is started here and the
					// count is reset.
					_connectAttempt = 0;
				}
			}
			else
			{
				VCLog.error("PLAYER", "CustomRtspPlayer: _displayErrorMessage: Failed after 3 attempts----------------------");
				_connectAttempt = 0;
				CustomToast.showToast(_activity, R.string.msg_error_p2p_session );
				
				stopP2P( );
			}
		}
	}

	/**
	 * Once p2p session is successfully connected, play stream. This will start
	 * playing the video over surface view
	 */
	private void _playVideo() {
		// Reinitializes the client before every openURL. Nothing is opened when the client or the
		// URL is missing; ret then stays -1 and _isplaying becomes false.
		String videoStreamUrl = P2PManagementFacade.getInstance().getP2PUrl(
				_cameraSerialNumber);

		Log.d(LOG_TAG,
				"CustomRtspPlayer: _playVideo: before _rtspClient.openURL videoStreamUrl->" + videoStreamUrl + " _isplaying->" + _isplaying);
		
		if (!_isplaying ) {
			
			int ret = -1;
			if (_rtspClient != null && videoStreamUrl != null) {
				_initRtspClient();
				ret = _rtspClient.openURL(videoStreamUrl);
			}

			VCLog.debug("PLAYER", "CustomRtspPlayer: playVideo: after _rtspClient.openURL->" + ret);

			if (ret == 0) {
				_isplaying = true;
			} else {
				_isplaying = false;
			}
		}
	}

	/*
	 * Stop and finish the p2p session 
	 */
	public synchronized void stopP2P() {
		// Only the first session thread is kept, for ClosePlayerAsyncTask to remove when it
		// finishes; the others are flagged and dropped from the end. Example: with 3 threads,
		// thread 0 is flagged, the task starts, and the loop removes index 2 and then index 1.
		// While a close is already running, only the newest thread is dropped.
		try {
			VCLog.debug("PLAYER", "CustomRtspPlayer: stopAndFinish isClosing->" + isClosing);
			if (!isClosing) {

				int threadsCount = _p2pConnectionThreads.size( );
				if( threadsCount > 0 )
				{
					StartP2PSessionAndPlay p2pSession = _p2pConnectionThreads.get( 0 );
					p2pSession.setInterrupted( );
				}
				
				// AsyncTask.execute calls onPreExecute on the calling thread before returning, so
				// isClosing is already true once this line completes.
				new ClosePlayerAsyncTask().execute();
				
				// Stop rest of the threads except first one
				while( --threadsCount > 0 )
				{
					_removeThreadFromList( false );
				}
			} else {
				_removeThreadFromList( false );
			}
		} catch (Exception ex) {
			Log.e(LOG_TAG, "CustomRtspPlayer: stopAndFinish: Exception->" + ex.getMessage());
		}
	}

	/**
	 * Flags the chosen thread before removing it, so a thread still in its wait loops stops at its
	 * next check. Because Thread.interrupt is never called, a sleeping thread is not woken early.
	 * An empty list is left unchanged.
	 */
	private synchronized void _removeThreadFromList( boolean removeFirst ) {
		try {
			
			
			int size = _p2pConnectionThreads.size( );
			
			if( size > 0 ) {
				
				if(removeFirst) {
					StartP2PSessionAndPlay p2pSession = _p2pConnectionThreads.get( 0 );
					p2pSession.setInterrupted( );
					_p2pConnectionThreads.remove( 0 );
				} else {
					StartP2PSessionAndPlay p2pSession = _p2pConnectionThreads.get( size - 1 );
					p2pSession.setInterrupted( );
					_p2pConnectionThreads.remove( size - 1 );
				}
					
			}
		} catch (Exception ex) {
			VCLog.error("PLAYER", "CustomRtspPlayer: _removeThreadFromList: Exception->" + ex.getMessage());
		}
	}
	
	/**
	 * Closes and drops the client, so the next initPlayer builds a new one with new handlers; the
	 * P2P session itself is left to stopP2P.
	 */
	public void stopRtsp() {
		VCLog.debug("PLAYER", "CustomRtspPlayer: Stop");

		if (_rtspClient != null) {
			isManualStop = true;
			_rtspClient.close();
			_rtspClient = null;
			_isplaying = false;
		}

		VCLog.debug("PLAYER", "CustomRtspPlayer: Stop: MediaPlayer Stopped");
	}

	/**
	 * Only pauses a running stream; _state changes when the library reports EVENT_PAUSE.
	 */
	public void pause() {
		VCLog.debug("PLAYER", "CustomRtspPlayer: pause: _isplaying->" + _isplaying);

		if (_rtspClient != null && _isplaying) {
			int ret = _rtspClient.pause();
			VCLog.debug("PLAYER", "CustomRtspPlayer: pause: after pause() ret->" + ret);
		}
	}

	/**
	 * From STOP, the URL is reopened directly on the existing session without a new session
	 * thread; from PAUSE, playback continues. Any other state does nothing.
	 */
	public void resume() {
		VCLog.debug("PLAYER", "CustomRtspPlayer: pause: _state->" + _state);

		if (_rtspClient != null) {
			
			if( _state == PLAYER_STATE_STOP ) {
				_initRtspClient();
				String videoStreamUrl = P2PManagementFacade.getInstance().getP2PUrl( _cameraSerialNumber );
				_rtspClient.openURL(videoStreamUrl);
			}
			else if( _state == PLAYER_STATE_PAUSE ) {	
				_rtspClient.play();
			}
		}
		VCLog.debug("PLAYER", "CustomRtspPlayer: pause: after resume()");
	}

	/*
	 * Start a task to check if rendering was started by calling getStreamWidth
	 * and getStreamHeight. If both are positive then player has started
	 * rendering the stream
	 */
	private Timer _chkRenderingStartedTimer;
	private CheckRenderingStartedTask _chkRenderingStartedTask;
	/**
	 * Used both as the delay before the first check and as the period between checks, in
	 * milliseconds.
	 */
	private final int CHECK_RENDERING_STARTED_TIMEOUT = 250;

	/**
	 * Static and public; it is true from ClosePlayerAsyncTask's onPreExecute until its
	 * onPostExecute, and while it is set stopP2P drops only the newest thread instead of starting
	 * another close.
	 */
	public static boolean isClosing = false;

	/**
	 * Hands the surface to the library as option 5 when it is created and clears that option when
	 * it is destroyed, so rendering follows the surface lifecycle.
	 */
	private final SurfaceHolder.Callback _surfaceHolder = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			VCLog.debug("PLAYER", "CustomRtspPlayer: surfaceDestroyed");
			if (_rtspClient != null) {
				_rtspClient.setOpt(5, null);
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			VCLog.debug("PLAYER", "CustomRtspPlayer: surfaceCreated");
			if (_rtspClient != null) {
				_rtspClient.setOpt(5, holder.getSurface());
			}
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
			VCLog.debug("PLAYER", "CustomRtspPlayer: surfaceChanged");
			if (_rtspClient != null) {
				_rtspClient.setViewSize(width, height);
			}
		}
	};

	/*
	 * Task class for checking if rendering is started. 
	 */
	private class CheckRenderingStartedTask extends TimerTask {

		@Override
		public void run() {
			if (_rtspClient != null ) {
				int height = _rtspClient.getStreamHeight();
				int width = _rtspClient.getStreamWidth();

				VCLog.debug("PLAYER", "CustomRtspPlayer: CheckRenderingStartedTask: run: height->" + height + " width->" + width);

				if (height > 0 && width > 0) {
					stopChkRenderingStartedTask();

					EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
					Vector<Integer> streamData = new Vector<Integer>();
					streamData.add(height);
					streamData.add(width);

					notifier.eventNotify(10001, streamData);
					_rtspClient.setDisplayAspectRatio(3);
				}

			}
		}
	}

	/**
	 * Creates a fresh Timer each time; stopChkRenderingStartedTask cancels only the task and timer
	 * currently held in the fields.
	 */
	private void _startChkRenderingStartedTask() {
		_chkRenderingStartedTask = new CheckRenderingStartedTask();
		_chkRenderingStartedTimer = new Timer();
		_chkRenderingStartedTimer.schedule(_chkRenderingStartedTask,
				CHECK_RENDERING_STARTED_TIMEOUT /* Delay */,
				CHECK_RENDERING_STARTED_TIMEOUT /* Period */);
	}

	/**
	 * Does nothing when no check is running; it is called on pause, on stop events and once
	 * rendering has been seen.
	 */
	public void stopChkRenderingStartedTask() {
		if( _chkRenderingStartedTask != null ) {
			_chkRenderingStartedTask.cancel();
			_chkRenderingStartedTask = null;
		}
		
		if( _chkRenderingStartedTimer != null ) {
			_chkRenderingStartedTimer.cancel();
			_chkRenderingStartedTimer = null;
		}
	}

	
	/*
	 * Thread that handles connection between device and cloud for p2p session
	 */
	private class StartP2PSessionAndPlay extends Thread {
		/**
		 * Plain flag set by setInterrupted; the loops in run poll it instead of relying on
		 * Thread.interrupt.
		 */
		private boolean interrupted = false;

		public void setInterrupted( ) {
			interrupted = true;
		}
		
		@Override
		public void run() {
			super.run();
			VCLog.debug("VideoCloud", "CustomRtspPlayer: startP2PSessionAndPlay: run: _mediaPlayerState->" + _mediaPlayerState);
			int currentAttempt = 0;
			// Waits for ClosePlayerAsyncTask to set STATE_IDLE; after 12 passes, about 3 seconds,
			// it proceeds even if the previous session never reached idle.
			while( _mediaPlayerState != STATE_IDLE && !interrupted ) {
				++currentAttempt;
				try {
					Thread.sleep( 250 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				if( currentAttempt >= ATTEMPTS_BEFORE_RESTART ) {
					break;
				}
			}

			if( !interrupted ) {
				// Claiming STATE_STARTING makes any close started from now on wait up to 2.5
				// seconds for this thread.
				_mediaPlayerState = STATE_STARTING;
	
				// enable the rtsp lib log storage in sd card
				File sdcard = Environment.getExternalStorageDirectory();
				String strVideoSdcardLocation = sdcard.getAbsolutePath();
	
				VCLog.debug("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: sdcardPath->" + strVideoSdcardLocation);
	
				// Library log storage is enabled only when the external storage path is non-empty.
				if (strVideoSdcardLocation.length() != 0) {
					P2PManagementFacade.getInstance().enableRtspLog(_cameraSerialNumber, true);
				} else {
					VCLog.error("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: SD card not available");
				}
	
				int state = P2PManagementFacade.getInstance().getP2PSessionStatus( _cameraSerialNumber );
	
				VCLog.debug("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: p2p state->" + state);
	
				// session status 1: session being set up, 2: session connected
				if (state == 1) {
					// The do-while always sleeps 1 second before rechecking, and leaves once setup
					// ends or the thread is flagged.
					do {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
						state = P2PManagementFacade.getInstance().getP2PSessionStatus( _cameraSerialNumber );
					}while( state == 1 && !interrupted );
				}
	
				if( !interrupted ) {
					int ret = 0;
					state = P2PManagementFacade.getInstance().getP2PSessionStatus( _cameraSerialNumber );
					// A session that is not connected is started and then polled every second
					// while its status is 1. ret keeps startSession's result unless the status
					// reached 2, so a non-negative result goes on to streaming even when the
					// status ended elsewhere.
					if ( state != 2 ) {
						ret = P2PManagementFacade.getInstance().startSession( _cameraSerialNumber );
	
						VCLog.debug("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: waiting for p2p session to complete");
	
						do {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
	
							state = P2PManagementFacade.getInstance().getP2PSessionStatus( _cameraSerialNumber );
						} while (state == 1 && !interrupted );
	
						VCLog.debug("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: p2p session established status->" + state);
	
						// If session is not connected return error
						if (state == 2 ) {
							ret = 0;
						}
	
						VCLog.debug("PLAYER", "CustomRtspPlayer: startP2PSessionAndPlay: after StartSession()->" + ret);
	
					}
	
					// A negative ret means startSession failed and the session never connected;
					// the state becomes STATE_ERROR and retry handling runs on this thread.
					if( !interrupted && ret < 0 ) {
						_mediaPlayerState = STATE_ERROR;
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {
							ex.printStackTrace();
						}
	
						_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
					} else {
						Log.d(LOG_TAG, "CustomRtspPlayer: startP2PSessionAndPlay: before startStreaming");
						// Passes _p2pEventHandler, whose messages 1 and 2 then open the URL or
						// trigger a retry.
						ret = P2PManagementFacade.getInstance().startStreaming(_cameraSerialNumber, _p2pEventHandler);
	
						Log.d(LOG_TAG, "CustomRtspPlayer: startP2PSessionAndPlay: after startStreaming()->" + ret);
						
						if( !interrupted && ret < 0 ) {
							_mediaPlayerState = STATE_ERROR;
							try {
								Thread.sleep(100);
							} catch (InterruptedException ex) {
								ex.printStackTrace();
							}
									
							_retryOrDisplayError(_activity.getString(R.string.msg_error_p2p_session));
						} else {
							
							Log.d(LOG_TAG, "CustomRtspPlayer: startP2PSessionAndPlay: p2p session established interrupted->" + interrupted);
							
							// A flagged thread that got this far sets STATE_STARTED, which ends
							// the STATE_STARTING wait of a pending close.
							if( interrupted ) {
								_mediaPlayerState = STATE_STARTED;
							}
							
						}
					}
				}
			}
		}
	}

	/*
	 * Task for asynchronous closing of rtsp stream
	 */
	private class ClosePlayerAsyncTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Counts the 500 ms waits in doInBackground; at most 5, so the close waits no more than
		 * 2.5 seconds for a starting session before it stops streaming.
		 */
		private int _closeAttempt = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isClosing = true;
			_closeAttempt = 0;
		}

		@Override
		protected Void doInBackground(Void... params) {
			VCLog.debug("PLAYER", "CustomRtspPlayer: doInBackground: waiting for state idle or started _mediaPlayerState->" + _mediaPlayerState + " attempt->" + _closeAttempt);
			while (_mediaPlayerState == STATE_STARTING && _closeAttempt < 5)
			{
				try {
					Thread.sleep( 500 );
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				_closeAttempt++;
				Log.d(LOG_TAG, "CustomRtspPlayer: doInBackground: waiting for state idle or started _mediaPlayerState->" + _mediaPlayerState + " attempt->" + _closeAttempt);
			}

			int retval = P2PManagementFacade.getInstance().stopStreaming( _cameraSerialNumber );

			VCLog.debug("PLAYER", "CustomRtspPlayer: doInBackground: after stop server->" + retval);

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread after streaming has stopped; setting STATE_IDLE releases a
			// newer session thread waiting in its first loop, and thread 0 is then removed from
			// the list.
			_mediaPlayerState = STATE_IDLE;
			isClosing = false;

			_removeThreadFromList(true);
		}
	}
}
