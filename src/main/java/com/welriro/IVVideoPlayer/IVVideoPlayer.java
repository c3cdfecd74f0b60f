/*
 * Exposes a native RTSP streaming player to Java. The constructor creates a native player whose
 * handle, p_player, goes to every native call, and close destroys the player and zeroes the
 * handle. setOpt does configuration in two ways: some options fill the Settings object that init()
 * hands to native code, and others act on the native player at once (surface, play and pause).
 * Playback control, statistics and stream properties pass straight through to native methods.
 * Native code reports back through snapshotCallback and updateStatusCallBack, which pack data into
 * Bundles and post them to the Handler set with Option.IV_MSG_HANDLER.
 */
package com.welriro.IVVideoPlayer;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceView;

public class IVVideoPlayer {
	
	/**
	 * These are Bundle keys, not values: updateStatusCallBack stores the event under "0" and the
	 * status under "1" in each RTSP_LIB_MESSAGE.
	 */
	public static final String RTSP_LIB_EVENT    	= "0";
	public static final String RTSP_LIB_STATUS   	= "1";
	private final static String TAG = "IVVideoPlayer/IVVideoPlayer.java";
	public static final int E_FAIL = -1;
	public static final int S_OK = 0;
	
	/**
	 * These are Message.what values: status reports use RTSP_LIB_MESSAGE and snapshots use
	 * RTSP_LIB_SNAPSHOT, so one Handler can tell them apart.
	 */
	public class Msg 
	{
		public static final int RTSP_LIB_MESSAGE = 1;
		public static final int RTSP_LIB_SNAPSHOT = 2;
	}
	
	public class PlayerEvent
	{
		public static final int EVENT_OPEN 							= 0; // call by Api open() and its return value
		public static final int EVENT_PLAY 							= 1; // call by Api play() and its return value
		public static final int EVENT_PAUSE 						= 2; // call by Api pause() and its return value
		public static final int EVENT_STOP 							= 3; // call by Api stop()
		public static final int EVENT_RENDERING_STARTED 			= 4; // when we received first i-frame, audio rendering started and iframe decoded
		public static final int EVENT_VIDEO_BUFFERING				= 5; // border bottleneck is handle when you get this event
		public static final int EVENT_LIBCLOSE						= 6; // all resource released
		public static final int EVENT_DECODE_BOTTLENECK				= 7; // playback have huge backlog of data in decode queue but only a few on render queue -> it is time when you should increase the Latency(buffering)
		public static final int EVENT_BUFFER_TOMAINTAINLATENCY		= 8; // In case of buffering enabled, wait for buffer to be full to maintain the latency. when this envet is rx, pause video
		public static final int EVENT_RENDERER_BOTTLENECK			= 9;
		public static final int EVENT_UNKNOWN						= 10;
	}
	
	public class ErrorNo
	{
		public static final int IV_SUCCESS = 0;
		public static final int IV_OUT_OF_SYNC = 1; 
		public static final int IV_NO_FRAME_RECEIVED = 2;
		public static final int IV_RTSP_RESPONSE_TIMEOUT = 3;
		public static final int IV_NO_AUDIO_RENDER = 4;
		public static final int IV_RENDERER_QUEUE_OVERFLOW = 5;
		public static final int IV_ERROR_UNKOWN = -1;
	}
	
	public class Status
	{
		public static final int ST_IDLE = 0;
		public static final int ST_INIT = 1;
		public static final int ST_OPEN = 2;
		public static final int ST_PLAY = 3;
		public static final int ST_PAUSE = 4;
		public static final int ST_STOP = 5;
	}
	
	/**
	 * snapshotCallback compares its format argument with these values to choose the Bundle key
	 * that holds the pixel bytes.
	 */
	public class Format
	{
		public static final int yuv = 0;
		public static final int rgb = 1;
	};
	
	public class Codec
	{
		/**
		 * A codec id is a category base plus a small index: CODEC_H264 is 0x0100 + 0x01 = 0x0101
		 * (257), and CODEC_AAC is 0x0200 + 0x01 = 0x0201 (513).
		 */
		private static final int VIDEO_CODEC= 0x0100;
		private static final int AUDIO_CODEC= 0x0200;
		public static final int CODEC_UNKNOWN= -1;
		public static final int CODEC_H264= VIDEO_CODEC + 0x01;
		public static final int CODEC_AAC= AUDIO_CODEC+0x01;
	};
	
	public class AspectRatio
	{
		public static final int ASPECT_RATIO_DEFAULT = 0;	//Default Aspect Ratio of stream
		public static final int ASPECT_RATIO_4_3 = 1;		
		public static final int ASPECT_RATIO_16_9 = 2;
		public static final int ASPECT_RATIO_FILL = 3;		//Fillup the whole surface view. Not maintaining aspect ratio
	};
	
	public class Event 
	{
		public static final int IV_ACTIVITY_ONSTART = 1;
		public static final int IV_ACTIVITY_ONRESUME =2; 
		public static final int IV_ACTIVITY_ONPAUSE =3;
		public static final int IV_ACTIVITY_ONSTOP = 4;
		public static final int IV_SURFACEVIEW_CREATE = 5;
		public static final int IV_SURFACEVIEW_CHANGE = 6;
	}
	
	public class Option 
	{
		public static final int IV_DATA_DIR			= 0;
		public static final int IV_URL          	= 1;
		public static final int IV_IDR_DETECTION	= 2;
		public static final int IV_TCP_STREAM       = 3;
		public static final int IV_MSG_HANDLER      = 4;
		public static final int IV_SURFACEVIEW      = 5;
		public static final int IV_STREAM_ON        = 6;
		public static final int IV_ENABLE_BUFFERING = 7;
		public static final int IV_EXPECTED_LATENCY = 8;
	}
	
	// Passed to the native player on init()
	private class Settings
	{
		boolean tcpStream			= false;//  0 - disable is_tcp, 1 - enable is_tcp
		boolean IdrDetection		= false;//  0- disable IDR frame counter, 1 - enable IDR frame counter
		boolean enableBeffering 	= false; // 0 - disable double buffer, 1-enable double buffer
		String dataDir 				= "/sdcard/IVVideoPlayer" ; // Library working directory location where all the log files are stored. this is optional parameter. if not provide then /sdcard/IVVideoPlayer is used for default location of working directory. 
		int expectedLatency 		= 0; // Latency in ms. For example, 1000 - 1sec delay

		@SuppressLint("SdCardPath")
		Settings()
		{
		}
	}
	
	/**
	 * The constructor creates this object, setOpt writes into it, and init() hands the same object
	 * to native code.
	 */
	public Settings settings = null;
	/**
	 * This handle comes from nativeCreatePlayer and is the first argument of every native call;
	 * close() sets it to 0.
	 */
	private long p_player=0;
	private Handler m_u_handler = null;
	private String m_url = null;
	private  SurfaceView surfaceView = null;
	private int surfaceWidth= 0;
	private int surfaceHeight = 0;
	
	static {
        // The JVM ignores a repeat loadLibrary for a library already loaded by the same class
        // loader, so this block and the same sequence in H264Decoder can both run.
        try {
        	Log.i("Java/RTSPClient","Loading libraries");
        	System.loadLibrary("coreaac_sdk");
        	System.loadLibrary("coreavc_sdk");
        		System.loadLibrary("IVVideoPlayer");
        	Log.i("Java/RTSPClient","done");
         } 
        catch(Exception e)
        {
        	e.printStackTrace();
        }
    }
	
	public IVVideoPlayer()
	{
		p_player = nativeCreatePlayer();
		// Settings start at their field defaults: TCP, IDR detection and buffering off, latency 0,
		// and working directory /sdcard/IVVideoPlayer.
		settings = new Settings();
	}
	
	public void close()
	{
		// After this the handle is 0, and any further call passes 0 to the native methods.
		nativeDestroyPlayer(p_player);
		p_player = 0;
		
	}

	public void setView(SurfaceView view)
	{
		surfaceView = view;
	}
	
	/**
	 * Initialize the native player with the current settings
	 */
	public int init()
	{
		
		// This is the only place this class sends Settings to native code, so a settings option
		// set by setOpt after this call is not passed again here.
		return nativeInit(p_player, settings);
	}
	
	/**
	 * 
	 * @param event
	 */
	public void sendEvent(int event)
	{
		// Only the four activity values act. Any other value, including IV_SURFACEVIEW_CREATE and
		// IV_SURFACEVIEW_CHANGE, matches no case and does nothing.
		switch(event)
		{
			case Event.IV_ACTIVITY_ONSTART:
			{
				nativeOnStart(p_player);
				break;
			}
			case Event.IV_ACTIVITY_ONRESUME:
			{
				nativeOnResume(p_player);
				break;
			}
			case Event.IV_ACTIVITY_ONPAUSE:
			{
				nativeOnPause(p_player);
				break;
			}
			case Event.IV_ACTIVITY_ONSTOP:
			{
				nativeOnStop(p_player);
				break;
			}
		}
	}
	
	/**
	 * 
	 * @param cmd
	 * @param input
	 */
	public void setOpt(int cmd, Object input)
	{
		// Each case casts input to the type its command expects. A mismatched type throws
		// ClassCastException, and a null Boolean or Integer throws NullPointerException on
		// unboxing. Unknown commands fall to default and are ignored.
		switch (cmd)
		{
			case Option.IV_DATA_DIR:
			{
				// The settings cases (data dir, IDR detection, TCP, buffering, latency) only
				// change the Java object, which native code receives when init() passes it.
				settings.dataDir = (String) input;
				break;
			}
			case Option.IV_URL:
			{
				m_url = (String) input;
				break;
			}
			case Option.IV_IDR_DETECTION:
			{
				settings.IdrDetection = (Boolean) input;
				break;
			}
			case Option.IV_TCP_STREAM:
			{
				settings.tcpStream = (Boolean) input;
				break;
			}
			case Option.IV_MSG_HANDLER:
			{
				m_u_handler = (Handler) input;
				break;
			}
			case Option.IV_SURFACEVIEW:
			{
				// Input must be a Surface, not a SurfaceView, and it goes to native code at once
				// instead of waiting for init().
				nativeSetSurface(p_player, (Surface) input);
				break;
			}
			case Option.IV_STREAM_ON:
			{
				// true calls nativePlay and false calls nativePause, the same calls as play() and
				// pause(), but their int results are discarded here.
				if ((Boolean) input)
				{
					//start streaming
					nativePlay(p_player);
				}
				else if (!(Boolean) input)
				{
					//stop streaming
					nativePause(p_player);
				}
				break;
			}
			case Option.IV_ENABLE_BUFFERING:
			{
				settings.enableBeffering = (Boolean)input;
				break;
			}
			case Option.IV_EXPECTED_LATENCY:
			{
				settings.expectedLatency = (Integer)input;
				break;
			}
			default:
			{
				break;
			}
		}
	}
	
	/**
	 * 
	 * @param url
	 */
    public int openURL(String url)
    { 
        // Takes the URL as an argument and returns the native result unchanged.
        return nativeOpen(p_player,url);
    }
    
	public int play()
    {
        return nativePlay(p_player);
    }
	
    public int pause()
    {
        return nativePause(p_player);
    }

    public void stop()
    {
        nativeStop(p_player);
    }
    
    /**
     * 
     * @param seekTime
     */
    public void setSeekStarttime(double seekTime)
    {
    	nativeSetSeekStartTime(p_player,seekTime);
    }
    
    public double getPlayBackDuration()
    {
    	return nativeGetPlayBackDuration(p_player);
    }
    
    public double getPlayBackCurrentTimestamp()
    {
    	return nativeGetPlayBackCurrentTimestamp(p_player);
    }
    
    /**
     * 
     * @return audio/video timstamp diff
     */
    public int getAudioVideoDiff()
    {
    	return nativeGetAudioVideoDiff(p_player);
    }
    
    /**
     * 
     * @return video bit rate in kb/s
     */
    public double getVideoBitRate()
    {
    	return nativeGetVideoBitRate(p_player);
    }
    
    /**
     * 
     * @return audio bit rate in kb/s
     */
    public double getAudioBitRate()
    {
    	return nativeGetAudioBitRate(p_player);
    }
    
    public  void snapshotCallback( byte[] data, int width, int height, int format)
    {
    	Log.i("Java/RTSPClient","snapshotCallback() - begin");
    	// Without a handler, nothing is posted and only the begin and end lines are logged.
    	if (m_u_handler != null)
    	{
	    	Message message = m_u_handler.obtainMessage(Msg.RTSP_LIB_SNAPSHOT);
	          
	        //Creating a bundle
	        Bundle bundle = new Bundle();
	         
	        // The key follows format: yuv (0) gives "yuv" and rgb (1) gives "rgb". Any other
	        // format sends width, height and format with no pixel array in the Bundle.
	        if (format == Format.yuv)
	        {
	        	bundle.putByteArray("yuv", data);
	        }
	        else if(format == Format.rgb)
	        {
	        	bundle.putByteArray("rgb", data);
	        }
	        bundle.putInt("width", width);
	        bundle.putInt("height", height);
	        bundle.putInt("format", format);
	        //Adding the bundle to the message
	        message.setData(bundle);
	        //Sending the message to the handler
	        m_u_handler.sendMessage(message);
    	}
    	Log.i("Java/RTSPClient","snapshotCallback() - end");
    }

	/**
	 * Posts event and status as one RTSP_LIB_MESSAGE; for example, event 1 with status 0 yields a
	 * Bundle with key "0" set to 1 and key "1" set to 0.
	 */
	public void updateStatusCallBack(int event, int status){
		Log.i("Java/RTSPClient", "JNI callback status Application : "+status);
	    if (m_u_handler != null){
	    	Log.i("Java/RTSPClient", "JNI callback status : send app");
	    	Message message = m_u_handler.obtainMessage(Msg.RTSP_LIB_MESSAGE);
	        //Creating a Bundle
	        Bundle bundle = new Bundle();
	        bundle.putInt(RTSP_LIB_EVENT , event);
	        bundle.putInt(RTSP_LIB_STATUS, status);
	        //Adding the bundle to the message
	        message.setData(bundle);
	        //Sending the message to the handler
	        m_u_handler.sendMessage(message);
	    }else{
	    	Log.i("Java/RTSPClient", "JNI callback status : Handle Null ");
	    }
	}

	/**
	 * Maps a Codec id to a name: 257 (CODEC_H264) gives "H264", 513 (CODEC_AAC) gives "AAC", and
	 * anything else, CODEC_UNKNOWN (-1) included, keeps the initial "UNKNOWN".
	 */
	public String codecTostr(int codec)
	{
		String format = "UNKNOWN";
		
		switch(codec)
		{
			case Codec.CODEC_H264:
			{
				format = "H264";
				break;
			}
			case Codec.CODEC_AAC:
			{
				format = "AAC";
				break;
			}
		}
		
		return format;
	}
	
    public void takeScreenshot() {
    	Log.i("Java/RTSPClient","takeScreenshot() - begin");
    	// The native int result is discarded; snapshotCallback is the method in this class that
    	// posts image data to the handler.
    	nativeOnScreenshot(p_player);
    	Log.i("Java/RTSPClient","takeScreenshot() - end");
	}
    
    /**
     * 
     * @return get player status
     */
    public int getStatus()
    {
    	return nativeGetStatus(p_player);
    }
    
    /**
     * 
     * @return stream width
     */
    public int getStreamWidth()
    {
    	return nativeGetStreamWidth(p_player);
    }
    
    /**
     * 
     * @return stream height
     */
    public int getStreamHeight()
    {
    	return nativeGetStreamHeight(p_player);
    }
    
    public void setViewSize(int width, int height)
    {
    	surfaceWidth= width;
    	surfaceHeight = height;
    	// The size is stored in the Java fields and also forwarded to native code.
    	nativeSetViewSize(p_player, width, height);
    }
    
    /**
     * This and the statistics getters below return the native value unchanged; any unit or scaling
     * is decided by native code.
     */
    public double getAudioFps()
	{
    		return nativeGetAudioFPS(p_player);
    }
    
    public double getVideoFps()
	{
    		return nativeGetVideoFPS(p_player);
    }
    
    public double getVideoRenderFps()
	{
    		return nativeGetVideoRenderFPS(p_player);
    }
    
    public double getAudioRenderFps()
	{
    		return nativeGetAudioRenderFPS(p_player);
    }
    
    public double getAvgAudioDecodeTime()
	{
    		return nativeGetAvgAudioDecodeTime(p_player);
    }
    
    public double getAvgVideoDecodeTime()
	{
    		return nativeGetAvgVideoDecodeTime(p_player);
    }
    
    public int getAudioPacketLostCount()
	{
    		return nativeGetAudioPacketLossCount(p_player);
    }
    
    public int getVideoPacketLostCount()
	{
    		return nativeGetVideoPacketLossCount(p_player);
    }
    
    public int getAudioChannels()
    {
    	return nativeGetAudioChannels(p_player);
    }
    
    public int getAudioSampleRate()
    {
    	return nativeGetAudioSamplerate(p_player);
    }
    
    public int getAudioCodec()
    {
    	return nativeGetAudioCodec(p_player);
    }
    
    public int getVideoCodec()
    {
    	return nativeGetVideoCodec(p_player);
    }
    
    public void setDisplayAspectRatio(int aratio)
    {
    	// aratio is meant to be an AspectRatio value from 0 to 3, but it is passed through without
    	// any range check.
    	nativeSetDisplayAspectRatio(p_player, aratio);
    }

	private native long nativeCreatePlayer();
	private native void nativeDestroyPlayer(long p_ctx);
    private native int nativeInit(long p_ctx, Settings settings);
    private native void nativeSetSurface(long p_ctx, Surface surface);
    private native void nativeOnStart(long p_ctx);
    private native void nativeOnResume(long p_ctx);
    private native void nativeOnPause(long p_ctx);
    private native void nativeOnStop(long p_ctx);
    private native int nativeOpen(long p_ctx,String url);
    private native int nativePlay(long p_ctx);
    private native int  nativePause(long p_ctx);
    private native int nativeResume(long p_ctx);
    private native void nativeStop(long p_ctx);
    //time in second
    private native int nativeSetSeekStartTime(long p_pctx,double time);
    private native double nativeGetPlayBackDuration(long p_ctx);
    private native double nativeGetPlayBackCurrentTimestamp(long p_ctx);
    private native int nativeGetAudioVideoDiff(long p_ctx);
    private native double nativeGetVideoBitRate(long p_ctx);
    private native double nativeGetAudioBitRate(long p_ctx);
    private native int nativeOnScreenshot (long p_ctx);
    private native int nativeGetStatus (long p_ctx);
    private native int nativeGetStreamWidth (long p_ctx);
    private native int nativeGetStreamHeight (long p_ctx);
    private native void nativeSetViewSize(long p_ctx, int width, int height);
    private native void nativeOnSurfaceChange(long p_ctx);
    private native double nativeGetAudioFPS(long p_ctx);
    private native double nativeGetVideoFPS(long p_ctx);
    private native double nativeGetVideoRenderFPS(long p_ctx);
    private native double nativeGetAudioRenderFPS(long p_ctx);
    private native double nativeGetAvgAudioDecodeTime(long p_ctx);
    private native double nativeGetAvgVideoDecodeTime(long p_ctx);
    private native int nativeGetAudioPacketLossCount(long p_ctx);
    private native int nativeGetVideoPacketLossCount(long p_ctx);
    private native int nativeGetAudioChannels(long p_ctx);
    private native int nativeGetAudioSamplerate(long p_ctx);
    private native int nativeGetAudioCodec(long p_ctx);
    private native int nativeGetVideoCodec(long p_ctx);
    private native void  nativeSetDisplayAspectRatio(long p_ctx, int aratio);

}
