/*
 * Wraps a native H.264 decoding context in a Java object. The constructor gets a native handle,
 * kept as a long. decodeFile and scale pass that handle to native calls, and close releases the
 * context and zeroes the field. Native code reports each decoded frame's format and size through a
 * static callback, which packs them into a Bundle on a Handler message. The handler is a static
 * field, so the instance constructed last supplies the handler for callbacks from every instance.
 */
package com.welriro.IVVideoPlayer;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class H264Decoder
{
	private long p_ctx= 0;
	private final static String TAG = "IVVideoPlayer/H264Decoder.java";
	private static Handler m_handler = null;
	public class Format
	{
		public static final int yuv = 0;
		public static final int rgb = 1;
	};
	
	public class Msg
	{
		public static final int H264_MESSAGE = 0;
	};
	
	public H264Decoder(Handler handler)
	{
		p_ctx = getH264DecoderInstance();
		m_handler = handler;
	}
	
	static {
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
	
	public void close()
	{
		closeH264Decoder(p_ctx);
		// After the handle is zeroed, any later decodeFile or scale call passes 0 to native code.
		p_ctx = 0;
	}
	
	public int decodeFile(String file)
	{
		Log.d(TAG, "decoding file: " + file);
		return decodeFile(p_ctx, file);
	}
	
	public int scale(int scalefactor, Bitmap bitmap)
	{
		return scale(p_ctx, scalefactor, bitmap);
	}
	
	// Called from native code with the decoded frame's format and size
	private static void H264StatusCallback(int msg, int width, int height)
	{
		if (m_handler != null)
		{
			// Receivers tell these reports apart by Msg.H264_MESSAGE as the message's what value,
			// then read the "format", "width" and "height" keys from its data.
			Message message = m_handler.obtainMessage(Msg.H264_MESSAGE);
	          
            //Creating a Bundle
            Bundle bundle = new Bundle();
             
            bundle.putInt("format", msg);
            bundle.putInt("width", width);
            bundle.putInt("height", height);
             
            //Adding the bundle to the message
            message.setData(bundle);
             
            //Sending the message to the handler
            m_handler.sendMessage(message);
		}
		else
		{
			Log.e(TAG, "no message handler set\n");
		}
	}
	
	private native long getH264DecoderInstance();
	private native int decodeFile(long p_ctx, String file);
	private native void closeH264Decoder(long p_ctx);
	private native int scale(long p_ctx, int height, Bitmap bitmap);
}
