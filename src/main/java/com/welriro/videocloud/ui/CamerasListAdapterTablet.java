/*
 * Backs a ListView in which each row shows up to three camera tiles from the shared VCCameraList
 * singleton: getCount turns the camera count into a row count, and updateView maps row r to
 * cameras 3r, 3r+1 and 3r+2. The first getView call starts a background thread that wakes every
 * five seconds for a bounded number of passes, posts work to the list's UI thread, and launches a
 * GetImageTask for each visible tile to download a fresh thumbnail. Each time a tile is drawn, a
 * CacheImageTask fills it from the in-memory map or from ImageCacheUtils. Both tasks share two
 * static bitmap maps keyed by camera id, and both drop their result when isFragmentActive is false
 * or the row is no longer on screen.
 */
package com.welriro.videocloud.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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
import com.welriro.videocloud.VCApplication;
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

public class CamerasListAdapterTablet extends BaseAdapter {
    public static final String LOG_TAG = "VideoCloud";
    
    /**
     * Ten icon slots in the tile layout, filled from the start by updateCameraView. Eight alert
     * types are checked, so at most eight slots ever get an icon.
     */
    static int[] alertId = { R.id.iv_alert_event1, R.id.iv_alert_event2,
        R.id.iv_alert_event3, R.id.iv_alert_event4, R.id.iv_alert_event5,
        R.id.iv_alert_event6, R.id.iv_alert_event7, R.id.iv_alert_event8,
        R.id.iv_alert_event9, R.id.iv_alert_event10 };
    
    /**
     * Taken from the parent on every getView call and used for text styles and fonts; it stays
     * null until the first getView.
     */
    private Context _context;

    private LayoutInflater _inflater;

    /**
     * Static, so it is shared by every adapter instance. It maps camera id to the last known good
     * thumbnail and is filled by both tasks; CacheImageTask may store null here when the disk
     * cache has nothing.
     */
    private static HashMap<String, Bitmap> _cachedImages = new HashMap<String, Bitmap>();
    /**
     * Holds the latest download result per camera id, null included when a download fails;
     * GetImageTask returns the value read from here.
     */
    private static HashMap<String, Bitmap> _previewBitmaps = new HashMap<String, Bitmap>();

    /**
     * Makes sure getView starts the refresh thread once per adapter; nothing ever resets it to
     * false.
     */
    private boolean _isImageUpdateThreadStarted;
    private View.OnClickListener _listener;
    private View.OnLongClickListener _longClickListener;
    private ListView _listView;
    /**
     * Read by the refresh loop, by updateCameraView before it starts a CacheImageTask, and by both
     * tasks' onPostExecute. Once it is false, the loop ends at its next check and pending results
     * are discarded.
     */
    private boolean isFragmentActive;
    /**
     * The loop uses a pre-increment with a strict less-than, so iteration runs from 1 to 35: 35
     * passes, about 175 seconds of refreshing at five seconds apart.
     */
    private final int MAX_THUMBNAIL_DOWNLOADS = 36;
    
    /**
     * The context is used only to get the inflater. updateView attaches both listeners to every
     * tile, and the fragment counts as active until setIsFragmentActive(false) is called.
     */
    public CamerasListAdapterTablet(Context context,
            ArrayList<VCCamera> listCameras, View.OnClickListener listener,
            View.OnLongClickListener longClickListener) {
        _inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        _isImageUpdateThreadStarted = false;
        _listener = listener;
        _longClickListener = longClickListener;
        isFragmentActive = true;
    }

    /**
     * After this is set to false the refresh thread cannot be restarted by this adapter, because
     * _isImageUpdateThreadStarted stays true.
     */
    public void setIsFragmentActive(boolean activeStatus) {
        isFragmentActive = activeStatus;
    }
    
    @Override
    public int getCount() {
        // Three cameras are shown per row
        int size = VCCameraList.getInstance().getCamerasCount();        
        // This is the ceiling of size divided by three: 7 cameras give 2 full rows plus 1 partial
        // row, so 3 rows; 6 give 2 rows; 0 give 0 rows.
        int noOfRows = (size / 3);
        
        if (( (size % 3) == 1) || ((size % 3) == 2) ) {
            noOfRows++;
        } 

        return noOfRows;
    }

    @Override
    public VCCamera getItem(int position) {
        // The position is used directly as a camera index into VCCameraList, not as a row index.
        return VCCameraList.getInstance().getCameraAt(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The first parent is cast to ListView and kept. The refresh thread and both tasks use it
        // to find which rows are on screen.
        if (_listView == null)
            _listView = (ListView) parent;

        _context = parent.getContext();

        // A recycled row is reused as is. updateView sets the visibility of the middle and right
        // tiles on every call, so a full row that is recycled into a partial last row shows
        // correctly.
        if (convertView == null) {
            convertView = _inflater.inflate(R.layout.camera_list_item_tablet,null);
        }

        convertView = updateView(convertView, position);

        // The thread starts only after _listView has been assigned above, so its first pass can
        // already reach the list.
        if (!_isImageUpdateThreadStarted) {
            _isImageUpdateThreadStarted = true;
            startImageUpdateThread();
        }

        return convertView;
    }
    
    /**
     * Fills the three tiles of row position, tagging each with its absolute camera index so the
     * click listeners can tell which camera was pressed. Backgrounds alternate like a
     * checkerboard: row 0 (cameras 0, 1, 2) gets bordered, white, bordered, and row 1 (cameras 3,
     * 4, 5) gets white, bordered, white. Any exception is logged and the partly updated view is
     * returned.
     */
    public synchronized View updateView(View convertView, int position) {
        try {
            int size = VCCameraList.getInstance().getCamerasCount();
            VCLog.debug("CONTROLLER", "CamerasListAdapterTablet: updateView: position->" + position + " size->" + size);

             // A row exists only when 3r is below the count, so the left tile always has a camera
             // and is never hidden.
             if ( (position * 3) < size) {
                    VCCamera camera = VCCameraList.getInstance().getCameraAt((position * 3));
                    
                    View view = convertView.findViewById(R.id.ll_camera_list_item_left);
                    view.setOnClickListener(_listener);
                    view.setOnLongClickListener(_longClickListener);
                    // The tag is the camera's index in VCCameraList; for example, row 2's left
                    // tile gets 6.
                    view.setTag((position * 3));
                    
                    if ((position % 2) == 0) {
                        updateCameraView(camera, view, true, position);
                    } else {
                        updateCameraView(camera, view, false, position);
                    }
            }
             
            if (( (position * 3) + 1) < size) {
                VCCamera camera = VCCameraList.getInstance().getCameraAt( (position * 3) + 1);
                
                View view = convertView.findViewById(R.id.ll_camera_list_item_middle);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(_listener);
                view.setOnLongClickListener(_longClickListener);
                view.setTag(((position * 3) + 1));

                if ((position % 2) == 0) {
                    updateCameraView(camera, view, false, position);
                } else {
                    updateCameraView(camera, view, true, position);
                }
            } else {
                // INVISIBLE rather than GONE keeps the empty slot's space, so the tiles of the
                // last partial row stay aligned with the full rows above it.
                convertView.findViewById(R.id.ll_camera_list_item_middle).setVisibility(View.INVISIBLE);
            }
            
            if (((position * 3) + 2) < size) {
                VCCamera camera = VCCameraList.getInstance().getCameraAt((position * 3) + 2);
                
                View view = convertView.findViewById(R.id.ll_camera_list_item_right);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(_listener);
                view.setOnLongClickListener(_longClickListener);
                view.setTag(((position * 3) + 2));
                
                if ((position % 2) == 0) {
                    updateCameraView(camera, view, true, position);
                } else {
                    updateCameraView(camera, view, false, position);
                }
            } else {
                convertView.findViewById(R.id.ll_camera_list_item_right).setVisibility(View.INVISIBLE);
            }
            
        } catch (Exception e) {
            VCLog.error("CONTROLLER", "CamerasListAdapter: updateView: Exception->" + e.getMessage());
            e.printStackTrace();
        }

        return convertView;
    }
    
    /**
     * Styles one tile, starts loading its cached thumbnail, sets the name, and then shows either
     * the offline text or the online details with temperature and alert icons. A camera with a
     * firmware update always gets the red name style, whatever its background. The position is
     * handed to CacheImageTask, which compares it with the ListView's first and last visible
     * positions.
     */
    private void updateCameraView(VCCamera camera, View view, boolean isBackGroundRequired, int position) {
        // i is the next free alert slot; it only advances when an enabled alert type takes a slot.
        int i = 0;
        TextView tvCameraName = (TextView)view.findViewById(R.id.tv_camera_name);
        if (isBackGroundRequired) {
            view.setBackgroundResource(R.drawable.border);
            if (camera.hasFirmwareUpdate()) {
                tvCameraName.setTextAppearance(_context, R.style.tv_header_red_bold_style);
            } else {
                tvCameraName.setTextAppearance(_context, R.style.tv_header_blue_bold_style);
            }
        } else {
            view.setBackgroundResource(R.drawable.border_with_white_bg);
            if (camera.hasFirmwareUpdate()) {
                tvCameraName.setTextAppearance(_context, R.style.tv_header_red_bold_style);
            } else {
                tvCameraName.setTextAppearance(_context, R.style.tv_header_brown_bold_style);
            }
        }
        
        String cameraId = camera.getId();
        // The name is looked up by id from the shared list, not read from the camera object.
        String cameraName = VCCameraList.getInstance().getCameraName(cameraId);
        VCCamera.CameraStatus isCameraActive = camera.getStatus();
        ImageView ivPreview = (ImageView)view.findViewById(R.id.iv_camera_surface);
        
        // Any Throwable thrown while starting the task is logged, and the tile keeps whatever
        // image it already showed.
        if (isFragmentActive) {
            try {
                new CacheImageTask(position).execute(ivPreview, cameraId);
            } catch (Throwable error) {
                VCLog.error("GUI", "CamerasListAdapter: updateView: Exception while initializing CacheImageTask->" + error.getMessage());
            }
        }
        
        tvCameraName.setText(cameraName);
        
        LinearLayout llTempratureInfo = (LinearLayout)view.findViewById(R.id.ll_temprature);
        LinearLayout llAlertIconsRow1 = (LinearLayout)view.findViewById(R.id.ll_alert_icons_row_1);
        LinearLayout llAlertIconsRow2 = (LinearLayout)view.findViewById(R.id.ll_alert_icons_row_2);
        TextView tvCameraStatus = (TextView)view.findViewById(R.id.tv_offline);
        
        // Offline cameras show a status text and hide both alert icon rows and the temperature
        // row.
        if (isCameraActive == VCCamera.CameraStatus.Offline) {
            tvCameraStatus.setVisibility(View.VISIBLE);
            tvCameraStatus.setText("camera is offline");
            llTempratureInfo.setVisibility(View.GONE);
            
            llAlertIconsRow1.setVisibility(View.INVISIBLE);
            llAlertIconsRow2.setVisibility(View.INVISIBLE);
            
            FontUtils.setRobotoFont(_context, view);
            
        } else {
            tvCameraStatus.setVisibility(View.GONE);

            // Only cameras whose model string is exactly this one show the temperature row, with
            // the value placed into the lbl_temprature format string.
            if ("SL Cloud Camera".equals(camera.getModel())){
                llTempratureInfo.setVisibility(View.VISIBLE);
                TextView tvTemprature = (TextView)view.findViewById(R.id.tv_temperature);
                
                String temprature = String.format(_context.getString(R.string.lbl_temprature), ("" + camera.getTemprature()));
                tvTemprature.setText(temprature);
            } else {
                llTempratureInfo.setVisibility(View.GONE);
            }
            
            llAlertIconsRow1.setVisibility(View.VISIBLE);
            llAlertIconsRow2.setVisibility(View.VISIBLE);
            
            // All ten slots are cleared first, because a recycled view still carries the icons of
            // the camera it showed before.
            for (int slot = 0; slot < alertId.length; slot++) {
                view.findViewById(alertId[slot]).setBackgroundResource(0);
            }
            // Each check looks up slot alertId[i] and advances i only when that type is enabled,
            // so the enabled icons sit in consecutive slots in a fixed order: intrusion, tamper,
            // noise, PIR, alarm, motion, face, offline. For example, with only tamper and motion
            // enabled, tamper goes in slot 0 and motion in slot 1.
            ImageView ivIntrusion = (ImageView)view.findViewById(alertId[i]);
            if (camera.isIntrusionEnable()) { 
                ivIntrusion.setBackgroundResource(R.drawable.icon_intrusion);
                i++;
            } 
            
            ImageView ivCameraTamper = (ImageView)view.findViewById(alertId[i]);
            if (camera.isCameraTamperEnable()) {
                ivCameraTamper.setBackgroundResource(R.drawable.icon_tamper);
                i++;
            } 
            
            ImageView ivNoiseDetection = (ImageView)view.findViewById(alertId[i]);
            if (camera.isNoiseDetectorEnable()) {
                ivNoiseDetection.setBackgroundResource(R.drawable.icon_noise);
                i++;
            } 
            
            ImageView ivPvr = (ImageView)view.findViewById(alertId[i]);
            if (camera.isPirEnabled()) {
                ivPvr.setBackgroundResource(R.drawable.icon_pir);
                i++;
            } 
            
            ImageView ivAlarm = (ImageView)view.findViewById(alertId[i]);
            if (camera.isAlarmEnabled()) {
                ivAlarm.setBackgroundResource(R.drawable.icon_alram_in);
                i++;
            } 
            
            ImageView ivMotion = (ImageView)view.findViewById(alertId[i]);
            if (camera.isMotionDetectorEnabled()) {
                ivMotion.setBackgroundResource(R.drawable.icon_motion);
                i++;
            } 
            
            ImageView ivFaceDetector = (ImageView)view.findViewById(alertId[i]);
            if (camera.isFaceDetectorEnabled()) {
                ivFaceDetector.setBackgroundResource(R.drawable.icon_user);
                i++;
            } 
            
            ImageView ivOffline = (ImageView)view.findViewById(alertId[i]);
            if (camera.isOfflineDetectionEnable()) {
                ivOffline.setBackgroundResource(R.drawable.icon_cameraoffline);
                i++;
            }
            
            FontUtils.setRobotoFont(_context, view);
        }
    }
    
    /**
     * Reads the customer id once, on the calling thread, for use in every image URL. When active,
     * the thread first calls updateImageStereamInterval with 0 for each online camera. It then
     * runs the bounded refresh loop; each pass only schedules work on the list's UI thread and
     * then sleeps.
     */
    public void startImageUpdateThread() {
        final String customerId = UserManagementFacade.getInstance().getCustomerId();

        new Thread(new Runnable() {
            public void run() {
                
                if(isFragmentActive) {
                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: calling UpdateStreamInterval");
                    
                    ArrayList<VCCamera> camerasList = VCCameraList.getInstance().getCameraList();
                    
                    for (VCCamera cameraObj : camerasList) {
                        if(cameraObj != null && cameraObj.getStatus() == VCCamera.CameraStatus.Online) {
                            CameraManagementFacade.getInstance().
                                    updateImageStereamInterval(cameraObj.getId(), 0);
                        }
                    }
                }
                
                int iteration = 0;
                // The loop also ends early once isFragmentActive is false when the condition is
                // checked.
                while (isFragmentActive && ++ iteration < MAX_THUMBNAIL_DOWNLOADS) {
                
                    Log.d(LOG_TAG, "CamerasListAdapter: startImageUpdateThread: refreshing images: iteration->" + iteration);
                    
                    try {
                        // A pass is skipped while the list is not yet known or there is no
                        // network, but the five-second sleep still happens.
                        if (_listView != null && NetworkUtils.isNetworkAvailable()) {
                            final int pass = iteration;
                            // This Runnable touches views, so it is posted to the ListView's UI
                            // thread; pass holds the iteration number for it to use.
                            _listView.post(new Runnable() {
                            public void run() {
                            int firstVisiblePosition = _listView.getFirstVisiblePosition();
                            int lastVisiblePosition = _listView.getLastVisiblePosition();
                            int listCount = getCount();
                            
                            // Every row index is walked, but only rows between the first and last
                            // visible positions are touched. getChildAt takes an index relative to
                            // the first visible row, so visible row 5 with first visible row 3 is
                            // child 2.
                            for (int position = 0; position < listCount; position++) {
                                if ((position >= firstVisiblePosition) && (position <= lastVisiblePosition)) {
                                    try {
                                        View convertView = _listView.getChildAt(position - firstVisiblePosition);
                                        
                                        if(convertView != null) {
                                            // j picks the left, middle or right tile, and the
                                            // camera index is 3 * row + j. The count check skips
                                            // the empty slots of a partial last row.
                                            for(int j = 0; j < 3; j++) {
                                                try {
                                                    if( (position * 3 + j) < VCCameraList.getInstance().getCamerasCount()) { 
                                                        VCCamera cameraObj = VCCameraList.getInstance().getCameraAt(position * 3 + j);
                                                        
                                                        // Offline cameras are only loaded on the first pass
                                                        if(cameraObj.getStatus() == VCCamera.CameraStatus.Online || pass == 1) {
                                                            String cameraId = cameraObj.getId();
                                                            ImageView ivPreview;
                                                            
                                                            if( j == 0 ) {
                                                                LinearLayout llCameraDetails = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_item_left); 
                                                                ivPreview = (ImageView) llCameraDetails.findViewById(R.id.iv_camera_surface);
                                                            } else if( j == 1 ) {
                                                                LinearLayout llCameraDetails = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_item_middle); 
                                                                ivPreview = (ImageView) llCameraDetails.findViewById(R.id.iv_camera_surface);
                                                            } else {
                                                                LinearLayout llCameraDetails = (LinearLayout) convertView.findViewById(R.id.ll_camera_list_item_right); 
                                                                ivPreview = (ImageView) llCameraDetails.findViewById(R.id.iv_camera_surface);
                                                            }
                                                            
                                                            // The URL is the server base from IVServerSettings
                                                            // followed by the customer id and camera id path
                                                            // segments.
                                                            String imageUrl = IVServerSettings.getInstance().getMpUrl() + "customer/" +
                                                                    customerId + "/camera/" + cameraId + "/image.jpg";
                                                            
                                                            try {
                                                                // The online flag is always true here, so
                                                                // GetImageTask always downloads. The row index goes
                                                                // with it so that a result for a row that has
                                                                // scrolled away can be dropped.
                                                                new GetImageTask(position).execute(imageUrl, ivPreview, cameraId, true);
                                                            } catch (Throwable error) {
                                                                VCLog.error("GUI", "CamerasListAdapter: startImageUpdateThread: Exception while initializing GetImageTask->" + error.getMessage());
                                                            }
                                                        } 
                                                    }
                                                } catch (Exception ex) {
                                                    VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception1->" + ex.getMessage());
                                                    // An exception on one tile skips the remaining tiles
                                                    // of that row.
                                                    break;
                                                }
                                            }
                                        }
                                        
                                    } catch (Exception ex) {
                                        VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception2->" + ex.getMessage());
                                        // An exception here skips the remaining rows of this pass.
                                        break;
                                    }
                                }
                            }
                            }
                            });
                        }
                    } catch (Exception e) {
                        VCLog.error("GENERAL", "CamerasListAdapter: startImageUpdateThread: Exception2->" + e.getMessage());
                    }
                    
                    try {
                        // Sets the five-second gap between passes; an interrupt only prints a
                        // trace and the loop carries on.
                        Thread.sleep(5000L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Expects its parameters in the order URL, ImageView, camera id, Boolean online flag. The
     * download runs off the UI thread, and a non-empty result updates both the in-memory map and
     * ImageCacheUtils. onPostExecute shows the result, or falls back to the disk cache and then to
     * a placeholder.
     */
    private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String _cameraId;

        private ImageView _ivPreview = null;
        private final int _position;

        public GetImageTask(int position) {
            _position = position;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            _ivPreview = (ImageView) params[1];
            String url = (String) params[0];
            _cameraId = (String) params[2];
            Boolean isCameraOnline = (Boolean)params[3];
                                                    
            // When the flag is false nothing is downloaded, and the task returns whatever
            // _previewBitmaps already holds for the id, which may be null.
            if(isCameraOnline.booleanValue()) {
                GetImage getImage = new GetImage(url);
                _previewBitmaps.put(_cameraId, getImage.loadImageFromUrl(true));
                
                // Only a bitmap with a positive size replaces the cached images, so a failed
                // download never overwrites a good earlier thumbnail.
                if ((_previewBitmaps.get(_cameraId) != null) 
                        && (_previewBitmaps.get(_cameraId).getHeight() > 0) 
                                && (_previewBitmaps.get(_cameraId).getWidth() > 0)) {
                    _cachedImages.put(_cameraId, _previewBitmaps.get(_cameraId));
                    ImageCacheUtils.cacheImage(_cameraId,_previewBitmaps.get(_cameraId));
                }
            }
            return _previewBitmaps.get(_cameraId);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            
            if (isFragmentActive) {
                try {
                    if (_listView != null) {
                        int firstVisiblePosition = _listView.getFirstVisiblePosition();
                        int lastVisiblePosition = _listView.getLastVisiblePosition();
                        // The result is used only while the row is on screen; otherwise it is
                        // dropped, because ListView recycles row views and the ImageView may by
                        // then show another camera.
                        if ((_position >= firstVisiblePosition) && (_position <= lastVisiblePosition)) {
                            // The background is cleared first so a no-preview placeholder left
                            // behind by an earlier failure does not show around the new image.
                            _ivPreview.setBackgroundResource(0);
                            
                            if ((result != null) && (result.getHeight() > 0) && (result.getWidth() > 0)) {
                                _ivPreview.setImageBitmap(result);
                            } else {
                                // The fallback order is the fresh download, then the
                                // ImageCacheUtils copy, then the no-preview background.
                                Bitmap cachedImage = ImageCacheUtils.getCachedImage(_cameraId);
                                
                                if (cachedImage != null) {
                                    _ivPreview.setImageBitmap(cachedImage);
                                } else {
                                    _ivPreview.setBackgroundResource(R.drawable.image_nopreview);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Expects its parameters in the order ImageView, camera id. It checks the static in-memory map
     * first and falls back to ImageCacheUtils, storing even a null result. A later call still
     * finds null and goes back to ImageCacheUtils.
     */
    private class CacheImageTask extends AsyncTask<Object, Void, Bitmap> {
        private String _cameraId;

        private ImageView _ivPreview = null;
        private final int _position;

        public CacheImageTask(int position) {
            _position = position;
        }

        @Override
        protected Bitmap doInBackground(Object... params) {
            _ivPreview = (ImageView) params[0];
            _cameraId = (String) params[1];
                               
            Bitmap bmp = _cachedImages.get(_cameraId);
            if (bmp == null) {
                bmp = ImageCacheUtils.getCachedImage(_cameraId);
                _cachedImages.put(_cameraId, bmp);
            }
            
            return bmp;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            
             if (isFragmentActive) {
                 try {
                      if (_listView != null) {
                          int firstVisiblePosition = _listView.getFirstVisiblePosition();
                          int lastVisiblePosition = _listView.getLastVisiblePosition();
                              if ((_position >= firstVisiblePosition) && (_position <= lastVisiblePosition)) {
                                  // A BitmapDrawable without a bitmap reports a minimum size of
                                  // zero, so a missing cached image ends up on the placeholder
                                  // branch.
                                  Drawable image = new BitmapDrawable(VCApplication.getAppContext().getResources(), result);
                                  if (image != null && image.getMinimumHeight() > 0 && image.getMinimumWidth() > 0) {
                                      _ivPreview.setBackgroundResource(0);
                                      
                                      _ivPreview.setImageDrawable(image);
                                  } else {
                                      // Unlike GetImageTask, which sets the placeholder as the
                                      // background, this sets it as the image drawable.
                                      Drawable image1 = VCApplication.getAppContext().getResources().getDrawable(R.drawable.image_nopreview);
                                      _ivPreview.setImageDrawable(image1);
                                  }
                              }
                      }
                 } catch (Throwable e) {
                     Log.d(LOG_TAG, "CamerasListAdapter: CacheImageTask: onPostExecute: Exception->" + e.getMessage());
                 }
             }
        }
    }

    /**
     * Refreshes one tile by camera index: the row is index / 3 and the column is index % 3. For
     * example, camera 7 is row 2, middle tile; row 2 is even, so the middle tile gets the white
     * background, following the same checkerboard as updateView. Nothing happens before the list
     * is known or while the row is off screen, and getView redraws such a row when it scrolls into
     * view.
     */
    public void updateCameraView(int position) {
        final int listPosition = position / 3;
        if (_listView != null) {
            int firstVisiblePosition = _listView.getFirstVisiblePosition();
            int lastVisiblePosition = _listView.getLastVisiblePosition();
            
            if ((listPosition >= firstVisiblePosition) && (listPosition <= lastVisiblePosition)) {
                View convertView = _listView.getChildAt(listPosition - firstVisiblePosition);
                
                if(convertView != null) {
                    VCCamera camera = VCCameraList.getInstance().getCameraAt(position);
                   
                    if((position % 3) == 0) {
                        View view = convertView.findViewById(R.id.ll_camera_list_item_left);
                        if ((listPosition % 2) == 0) {
                            updateCameraView(camera, view, true, position);
                        } else {
                            updateCameraView(camera, view, false, position);
                        }
                    } else if((position % 3) == 1) {
                        View view = convertView.findViewById(R.id.ll_camera_list_item_middle);
                        if ((listPosition % 2) == 0) {
                            updateCameraView(camera, view, false, position);
                        } else {
                            updateCameraView(camera, view, true, position);
                        }
                    } else if((position % 3) == 2) {
                        View view = convertView.findViewById(R.id.ll_camera_list_item_right);
                        if ((listPosition % 2) == 0) {
                            updateCameraView(camera, view, true, position);
                        } else {
                            updateCameraView(camera, view, false, position);
                        }
                    }
                }
            } 
        }
    }
}
