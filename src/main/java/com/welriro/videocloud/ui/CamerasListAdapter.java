/*
 * Backs a ListView with one row per camera from the VCCameraList singleton. Each row styles the
 * camera name by row parity and firmware-update state, shows a cached preview image, and packs the
 * enabled alert icons into slots. The first getView call starts a background thread. That thread
 * first sets a stream interval of 0 for each online camera, then every 5 seconds posts a pass to
 * the list that starts a GetImageTask for each visible row. Each task downloads a preview, stores
 * it in a static map and in ImageCacheUtils, and sets it on the row only if that row is still
 * visible. Setting isFragmentActive to false ends the loop and makes tasks skip downloading and
 * updating views.
 */
package com.welriro.videocloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.GetImage;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloud.utilities.NetworkUtils;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;
import java.util.HashMap;

public class CamerasListAdapter extends BaseAdapter
{
	public static final String LOG_TAG = "VideoCloud";
	private LayoutInflater mInflater;
	
	private Context _context;	
	private ListView _listView;
	
	private boolean _isImageUpdateThreadStarted;
    private boolean isFragmentActive;	    
	/**
	 * Icon slot ids in fill order. updateView checks eight alert types, so the slot index it reads
	 * is at most 7 and never runs past these ten entries.
	 */
	static int[] alertId = { R.id.iv_alert_event1, R.id.iv_alert_event2, R.id.iv_alert_event3, R.id.iv_alert_event4, R.id.iv_alert_event5, R.id.iv_alert_event6, R.id.iv_alert_event7, R.id.iv_alert_event8,
		R.id.iv_alert_event9,R.id.iv_alert_event10};
	
	/**
	 * The context argument is used only for the inflater; _context is taken from the parent in
	 * getView, so updateView depends on getView having run first.
	 */
	public CamerasListAdapter(Context ctx)
	{
		 mInflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	 
		 _isImageUpdateThreadStarted = false;
		 isFragmentActive = true;
		
	}
	
	/**
	 * The refresh thread checks this flag before each pass, so clearing it stops the loop at its
	 * next check, which may come after a sleep of up to 5 seconds.
	 */
	public void setIsFragmentActive(boolean isActive)
	{
		isFragmentActive = isActive;
	}	
	
	public int getCount() 
	{
		// The count and items are read from the singleton on every call, so rows always reflect
		// its current contents.
		return VCCameraList.getInstance().getCamerasCount();
	}
	
	public VCCamera getItem(int position) 
	{
		return VCCameraList.getInstance().getCameraAt(position);
	}

	public long getItemId(int position) 
	{
		return 0;
	}
	
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The first parent is kept for the refresh thread, GetImageTask and updateCameraView; the
		// cast means the adapter must be attached to a ListView.
		if(_listView == null)
			_listView = (ListView)parent;
		
		 _context = parent.getContext();
		 // convertView is ignored and a fresh row is inflated each time.
		 convertView = mInflater.inflate(R.layout.camera_list_item,null);
		 convertView = updateView(convertView, position);
		 
		 // The thread starts once per adapter instance; the flag is never reset, so after the loop
		 // ends this adapter does not start it again.
		 if(!_isImageUpdateThreadStarted)
		 {
				_isImageUpdateThreadStarted = true;
				startImageUpdateThread();
		 }
		 return convertView;
	}
	
	/**
	 * Called from getView on new rows and from updateCameraView on rows already on screen. Any
	 * exception is logged and the view is returned in whatever state it had reached.
	 */
	public synchronized View updateView(View convertView, final int position)
	{
		try 
		{	
			int count = 0;
			VCCamera camera = VCCameraList.getInstance().getCameraAt(position);
			
			LinearLayout llCameraListItem = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_item);
			TextView tvCameraName = (TextView) convertView.findViewById(R.id.tv_camera_name);
			
			// Even rows get a border and a blue name, odd rows a brown name, and a pending
			// firmware update turns the name red on either parity.
			int rem =  position%2;
			if(rem==0)
			{
				llCameraListItem.setBackgroundResource(R.drawable.border);
				if(camera.hasFirmwareUpdate() == true)
				{
					tvCameraName.setTextAppearance(_context, R.style.tv_header_red_bold_style);
				}
				else
				{
					tvCameraName.setTextAppearance(_context, R.style.tv_header_blue_bold_style);
				}
			}
			else
			{
				if(camera.hasFirmwareUpdate() == true)
				{
					tvCameraName.setTextAppearance(_context, R.style.tv_header_red_bold_style);
				}
				else
				{
					tvCameraName.setTextAppearance(_context, R.style.tv_header_brown_bold_style);
				}
			}	
			
		    String cameraId = camera.getId();
			String cameraName = VCCameraList.getInstance().getCameraName(cameraId);
			VCCamera.CameraStatus isCameraActive = camera.getStatus();
			ImageView ivPreview = (ImageView) convertView.findViewById(R.id.iv_camera_surface); 
			
			if(isFragmentActive)
			{
				try
				{
					// If no image is cached, the preview keeps the default set by the layout.
					Bitmap buf = ImageCacheUtils.getCachedImage(cameraId);
					if(buf != null)
					{
						ivPreview.setBackgroundResource(0);
						ivPreview.setImageBitmap(buf);
					}
				}
				catch (Throwable err) 
				{
					VCLog.error("GUI","CamerasListAdapter: updateView: Exception while initializing CacheImageTask->"+err.getMessage());
				}
			}
			tvCameraName.setText(cameraName);
			LinearLayout llTempratureInfo  = (LinearLayout) convertView.findViewById(R.id.ll_temprature);
			LinearLayout llAlertIconsRow1  = (LinearLayout) convertView.findViewById(R.id.ll_alert_icons_row_1);
			LinearLayout llAlertIconsRow2  = (LinearLayout) convertView.findViewById(R.id.ll_alert_icons_row_2);
			
			TextView tvCameraStatus =  ( TextView ) convertView.findViewById(R.id.tv_offline);
			
			// An offline row shows the status text and hides both icon rows. An online row makes
			// the text INVISIBLE so it still takes its space, and hides the temperature block.
			if(isCameraActive == VCCamera.CameraStatus.Offline)
			{
				tvCameraStatus.setVisibility(View.VISIBLE);
				tvCameraStatus.setText("camera is offline");
				llAlertIconsRow1.setVisibility(View.GONE);
				llAlertIconsRow2.setVisibility(View.GONE);
				FontUtils.setRobotoFont(_context, convertView);
			}
			else
			{
				tvCameraStatus.setVisibility(View.INVISIBLE);
				llTempratureInfo.setVisibility(View.GONE);
				llAlertIconsRow1.setVisibility(View.VISIBLE);
				llAlertIconsRow2.setVisibility(View.VISIBLE);
				
				// Enabled alerts fill the icon slots in order, without gaps
				for(int slotId : alertId)
				{
					// updateCameraView passes in rows that already hold icons, so every slot is
					// cleared first; otherwise an alert that has been disabled would keep its old
					// icon.
					View slot = convertView.findViewById(slotId);
					if(slot != null)
					{
						slot.setBackgroundResource(0);
					}
				}
				// Each slot is looked up with the current count before its flag is checked. For
				// example, with intrusion off and tamper and PIR on, tamper fills slot 1 (count
				// becomes 1) and PIR fills slot 2 (count becomes 2).
				ImageView intrusion = (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isIntrusionEnable())
				{
					intrusion.setBackgroundResource(R.drawable.icon_intrusion);
					count++;
				}
				
				ImageView cameraTamper= (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isCameraTamperEnable())
				{
					cameraTamper.setBackgroundResource(R.drawable.icon_tamper);
					count++;
				}
				
				ImageView noise = (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isNoiseDetectorEnable())
				{
					noise.setBackgroundResource(R.drawable.icon_noise);
					count++;
				}
				
				ImageView pir= (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isPirEnabled())
				{
					pir.setBackgroundResource(R.drawable.icon_pir);
					count++;
				}
				
				ImageView alarm = (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isAlarmEnabled())
				{
					alarm.setBackgroundResource(R.drawable.icon_alram_in);
					count++;
				}
				
				ImageView motion= (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isMotionDetectorEnabled())
				{
					motion.setBackgroundResource(R.drawable.icon_motion);
					count++;
				}
				
				ImageView faceDetector	 = (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isFaceDetectorEnabled())
				{
					faceDetector.setBackgroundResource(R.drawable.icon_user);
					count++;
				}
				
				ImageView offline = (ImageView) convertView.findViewById(alertId[count]);
				if(camera.isOfflineDetectionEnable())
				{
					offline.setBackgroundResource(R.drawable.icon_cameraoffline);
					count++;
				}
				
				convertView.invalidate();
				FontUtils.setRobotoFont(_context, convertView);
			}
		}		
		catch (Exception e) 
		{
			VCLog.error("CONTROLLER","CamerasListAdapter: updateView: Exception->"+e.getMessage());		
		}
		
		return convertView;
	}
	
	public void startImageUpdateThread()
	{
        // The customer id is read once when the thread starts and reused in every preview URL.
        final String customerId = UserManagementFacade.getInstance().getCustomerId();
        Thread t = new Thread(new Runnable()
        {            
			public void run() 
			{
				int i = 0;
				
				// This runs once at thread start: each online camera is sent a stream interval of
				// 0 before any refresh pass.
				if(isFragmentActive == true)
				{
					Log.d(LOG_TAG,"CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
					VCCamera cameraObj;
					ArrayList<VCCamera> camerasList = VCCameraList.getInstance().getCameraList();
					for(VCCamera c: camerasList)
					{
						cameraObj = c;
						if(cameraObj != null && cameraObj.getStatus() == VCCamera.CameraStatus.Online)
						{
							CameraManagementFacade.getInstance().updateImageStereamInterval(cameraObj.getId(), 0);
						}
					}	
				}
				
				// i is incremented before the limit check, so with a limit of 36 the passes run
				// for i = 1 to 35 and the loop breaks at 36, about 35 × 5 s = 175 s of refreshing.
				while(isFragmentActive)
				{            
					i++;  
		            if(i >= MAX_THUMBNAIL_DOWNLOADS )
		            {
		            	break;
		            }
					Log.d(LOG_TAG,"CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->"+i);
					
			    	try
			    	{
			    		if(_listView != null && NetworkUtils.isNetworkAvailable())
			        	{
			    			
			    			// The pass number is copied so the posted Runnable can read it; on
			    			// pass 1 offline cameras are fetched as well.
			    			final int pass = i;
			    			// Visible positions and child views are read inside the posted
			    			// Runnable, which runs on the list's UI thread rather than on this
			    			// worker thread.
			    			_listView.post(new Runnable()
			    			{
			    			public void run()
			    			{
			    			int first = _listView.getFirstVisiblePosition();
			            	int last = _listView.getLastVisiblePosition();
			            	int count = getCount();
			            	GetImageTask task;
			            	String previewImgUrl;
			            	for(int  j=0; j<count; j++)
			            	{    			                     
			            		if ((j < first) || (j > last))
			            	    {
			            	    	continue;
			            	    }
			            		else
			            		{
			            			// Children are indexed from the first visible row, for example
			            			// first = 3 and j = 5 gives child 2.
			            			View view = _listView.getChildAt(j - first);
			            			if (view == null) 
			            			{			            				
			            	            continue;
			            	        }
			                		try
			                		{			                			
			                			VCCamera cameraObj = VCCameraList.getInstance().getCameraAt(j);
				                		// Offline cameras are only fetched on the first pass
				                		if((cameraObj.getStatus() == VCCamera.CameraStatus.Online) || pass == 1)
				                		{					                		
				                			String cameraId = cameraObj.getId();
					                		ImageView ivPreview = (ImageView) view.findViewById(R.id.iv_camera_surface);		                    		
					                		previewImgUrl = IVServerSettings.getInstance().getMpUrl()+"customer/"+customerId+"/camera/"+cameraId+"/image.jpg";
			                		        
					                		try
					                		{
						                		task = new GetImageTask(j);
						                		// The arguments are URL, ImageView, camera id and an
						                		// online flag. The flag is always true here, so
						                		// every task tries a download, including the pass-1
						                		// tasks for offline cameras.
						                		task.execute(previewImgUrl, ivPreview, cameraId, true);
					                		}
					                		
						                	catch (Throwable err) 
						                	{
						                		VCLog.error("GUI","CamerasListAdapter: startImageUpdateThread: Exception while initializing GetImageTask->"+err.getMessage());
				 					        }
				                		}
			                		}
				                	
			                		catch (Exception e) 
			                		{
			    		        		VCLog.error("GENERAL","CamerasListAdapter: startImageUpdateThread: Exception1->"+e.getMessage());
			    		        	}
			                	}
			            	}//end for loop
			    			}
			    			});
			        	}//end if condition		        	
			    	}
			    	catch(Exception e)
			    	{
						VCLog.error("GENERAL","CamerasListAdapter: startImageUpdateThread: Exception2->"+e.getMessage());
			    	}
			    	
			    	try{
			    			// Passes are 5 seconds apart; an interrupt is only printed and the
			    			// loop goes on.
			    			Thread.sleep(5000);
			    		}
			    		catch(InterruptedException e){
			    			e.printStackTrace();			    			
			    		}
			    	
			    	
	           }
			}//end run
        });
        	t.start();
	}
	
	/**
	 * Downloads one camera preview off the UI thread and applies it to that camera's row. The row
	 * position is kept so the result can be dropped if the row has scrolled away.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> 
	{
		private ImageView _ivPreview = null;	
		private String _cameraId;
		private final int _position;
		
		public GetImageTask(int position) 
		{			
			_position = position;
		}

		@Override
		protected Bitmap doInBackground(Object... params)
		{
			_ivPreview = ((ImageView)params[1]);
			String thumbURL = ((String) params[0]);	
			_cameraId = ((String) params[2]);
			Boolean isOnline = (Boolean) params[3];
						
			if(isOnline == true)
			{
				GetImage getImage = new GetImage(thumbURL);				
				// If GetImage reports the URL already downloading, or the fragment is inactive,
				// nothing is fetched and the task returns whatever bitmap the map already holds
				// for this camera, which may be null.
				if (getImage.isDownloading(thumbURL) == false && isFragmentActive == true) 
		    	{
					// The map entry is replaced even when the download returns null; the image
					// cache is updated only for bitmaps with a positive width and height.
					_previewBitmaps.put(_cameraId, getImage.loadImageFromUrl(true));					
					if(_previewBitmaps.get(_cameraId)!=null && _previewBitmaps.get(_cameraId).getHeight()>0 && _previewBitmaps.get(_cameraId).getWidth()>0)
					{						
							ImageCacheUtils.cacheImage(_cameraId,_previewBitmaps.get(_cameraId));
					}
				}
			}
			return _previewBitmaps.get(_cameraId);
		}

		protected void onPostExecute(Bitmap buf)
		{
		    super.onPostExecute(buf);
		    if(isFragmentActive == true)
		    {				    
			    try
			    {
					if(_listView != null)
					{
						int first = _listView.getFirstVisiblePosition();
					    int last = _listView.getLastVisiblePosition();
		       
					    // The row has scrolled out of view since the task started, so its
					    // ImageView is left untouched.
					    if ((_position < first) || (_position > last))
					    {
					    	return;
					    }
					    
					    _ivPreview.setBackgroundResource(0);
					    // The image is chosen in this order: the bitmap that was just returned,
					    // then the cached image, then the no-preview drawable.
					    if(buf != null && buf.getHeight()>0 && buf.getWidth()>0)
					    {
					    	_ivPreview.setImageBitmap(buf);					    	
					    }
					    else
					    {					    	
					    	Bitmap cachedImage = ImageCacheUtils.getCachedImage(_cameraId);
					    	if(cachedImage != null)
					    	{
						    	_ivPreview.setImageBitmap(cachedImage);
					    	}
					    	else
					    	{
					    		_ivPreview.setBackgroundResource(R.drawable.image_nopreview);
					    	}					    	
					    }	
					}
			    }
			    catch (Exception e) 
			    {
					e.printStackTrace();
				}
		    }	      
		}
	}
	
	/**
	 * Refreshes one row in place when it is on screen, using the same child-index arithmetic as
	 * the refresh pass, for example first = 4 and position 6 gives child 2.
	 */
	public void updateCameraView(int position)
	{
		if(_listView != null)
		{
			int first = _listView.getFirstVisiblePosition();
	    	int last = _listView.getLastVisiblePosition();
	    	if ((position >= first) && (position <= last))
			{
		        View view = _listView.getChildAt(position - first);
		        if (view != null) 
		        {
		        	view = updateView(view,position);
		        }
			}
		}
	}
	
	
	/**
	 * A static map shared by all adapter instances and tasks, keyed by camera id and holding the
	 * last bitmap fetched for each camera; background threads read and write it.
	 */
	private static HashMap<String, Bitmap> _previewBitmaps = new HashMap<String, Bitmap>();
	/**
	 * Caps the refresh loop; see the trace at the loop head.
	 */
	private final int MAX_THUMBNAIL_DOWNLOADS = 36;
}
