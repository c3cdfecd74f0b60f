/*
 * Plays a URL in a caller-supplied VideoView and gives transport controls over the MediaPlayer
 * underneath it. playMedia hands the URI to the view and registers the shared instance as its
 * prepared listener. onPrepared then stores the MediaPlayer in a static field and attaches
 * size-change, error and completion listeners that report through the notifier registered under
 * 10001. seekTo, play, pause and isPlaying act on that stored player and do nothing until
 * onPrepared has run. All state is static, so every caller shares one view and one player.
 */
package com.welriro.videocloud.utilities;

import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.VideoView;

import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;

import java.util.Vector;

public class VCMediaPlayer implements MediaPlayer.OnPreparedListener
{	
	 private static VCMediaPlayer _player = null;
	 /**
	  * Assigned only in onPrepared and never cleared in this class; the view is replaced on each
	  * playMedia with a non-empty URL.
	  */
	 private static MediaPlayer _mp = null; 
	 private static VideoView _videoView;
	 
	 private VCMediaPlayer()
	 {
	 }
	 
	 public static VCMediaPlayer getInstance()
	 {
		 if(_player == null)
			 _player = new VCMediaPlayer();
		 
		 return _player;
	 }
	 
	 /**
	  * A null or empty URL is ignored and the previous view stays in use; _player is this
	  * instance, since getInstance is the only way to obtain one.
	  */
	 public void playMedia(VideoView videoView, String url)
	 {     	         	     	               
	     VCLog.info("PLAYER","VCMediaPlayer: playMedia: url->" + url);
	     
	     if(!TextUtils.isEmpty(url))
	     {
		     _videoView = videoView;
		     _videoView.setVideoURI(Uri.parse(url));
	         _videoView.setOnPreparedListener(_player);
	         _videoView.start();	    	     		     
	     }
	 }

	 /**
	  * Before any successful playMedia _videoView is still null, so the call throws and the catch
	  * only logs it.
	  */
	 public void stop()
	 {	     
	     try
	     {	      
	    	 _videoView.stopPlayback();
	     }
		 catch (Exception e) 
		 {
			 VCLog.error("PLAYER","VCMediaPlayer: stop: Exception->" + e.getMessage());
			 e.printStackTrace();
		 }	     
	 }

	 @Override
	 public void onPrepared(final MediaPlayer mp) 
	 {      
		 boolean isPlaying = mp.isPlaying();
		 VCLog.info("PLAYER","VCMediaPlayer: onPrepared: isPlaying->" + isPlaying);
		 _mp = mp;
		 // Starts the view again once the stream is prepared, on top of the start already
		 // requested in playMedia.
		 _videoView.start();
		 _mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() 
	     {
			 @Override
			 public void onVideoSizeChanged(MediaPlayer mp, int width, int height) 
			 {
				VCLog.info("PLAYER","VCMediaPlayer: onPrepared: onVideoSizeChanged widht->" + width + " height->" + height);
				// Zero dimensions are skipped; listeners receive a Vector holding height first,
				// then width.
				if(width != 0 && height != 0)
				{
					 EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10001);
					 Vector<Integer> videoScreenHeightWidth = new Vector<Integer>();
					 videoScreenHeightWidth.add(height);
					 videoScreenHeightWidth.add(width);
					 notifier.eventNotify(10001, videoScreenHeightWidth);	 	
				} 	
			 }	
	      });
		 
		 _mp.setOnErrorListener(new MediaPlayer.OnErrorListener() 
		 {
			@Override
			public boolean onError(MediaPlayer mp, int errorCode, int extra) 
			{
				VCLog.info("PLAYER","VCMediaPlayer: onError: errorCode->" + errorCode + " extra->" + extra);
				try 
				{
					resetMediaPlayer();
				} 
				catch (Exception e) 
				{
					VCLog.error("PLAYER","VCMediaPlayer: onError: Exception->" + e.getMessage());
				}

				// On version 17 and up, errors whose extra is unsupported or malformed skip the
				// 10004 notification, and every other error sends it; both paths return false.
				if(DeviceInfo.getDeviceOsVersion() >= 17 && (extra == MediaPlayer.MEDIA_ERROR_UNSUPPORTED || extra == MediaPlayer.MEDIA_ERROR_MALFORMED))
				{
					//do nothing
				}
				else
				{
					NotifierFactory.getInstance().getNotifier(10001).eventNotify(10004, null);
					return false;
				}
				return false;	//returning false causes calling of onCompletion
			}
	     });
		 
		 _mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
	     {

			 @Override
			 public void onCompletion(MediaPlayer mp) 
			 {
				 NotifierFactory.getInstance().getNotifier(10001).eventNotify(10003, null);
			 }
	     });
	 }
	 
	 public void resetMediaPlayer()
	 {
	 }
	 
	 /**
	  * Does nothing until onPrepared has stored the player; exceptions such as calls in a state
	  * the player does not allow are logged and swallowed.
	  */
	 public void seekTo(int msec)
	 {
		 try 
		 {
			 if(_mp != null)
			 {
				 _mp.seekTo(msec);
			 }
		 }
		 catch (Exception e) 
		 {
			 VCLog.error("PLAYER","VCMediaPlayer: seekTo: Exception->" + e.getMessage());
			 e.printStackTrace();
		 }
	 }
	 
	 public void play()
	 {
		 try 
		 {
			 // Start is only called when the player is not already playing.
			 if(_mp != null && !_mp.isPlaying())
			 {
				 _mp.start();
			 }
		 }
		 catch (Exception e) 
		 {
			 VCLog.error("PLAYER","VCMediaPlayer: stop: Exception->" + e.getMessage());
			 e.printStackTrace();
		 }	 
	 }
	 
	 public void pause()
	 {
		 try 
		 {
			 if(_mp != null && _mp.isPlaying())
			 {
				 _mp.pause();
			 }
		 }
		 catch (Exception e) 
		 {
			 VCLog.error("PLAYER","VCMediaPlayer: pause: Exception->" + e.getMessage());
			 e.printStackTrace();
		 }	  
	 }
	 
	 /**
	  * Reports false before preparation, when paused or stopped, or when the player throws.
	  */
	 public boolean isPlaying()
	 {
		 boolean isPlaying = false;
		 
		 try 
		 {
			 if(_mp != null && _mp.isPlaying())
			 {
				 isPlaying = true;
			 }
		 }
		 catch (Exception e) 
		 {
			 VCLog.error("PLAYER","VCMediaPlayer: isPlaying: Exception->" + e.getMessage());
			 e.printStackTrace();
		 }	 
		 
		 return isPlaying;
	 }
}
