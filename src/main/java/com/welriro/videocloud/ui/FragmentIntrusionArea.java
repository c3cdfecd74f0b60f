/*
 * Shows a camera snapshot under a grid of toggle buttons so the user can pick intrusion-detection
 * areas for the currently selected camera. IntrusionAreaController receives every click (grid
 * cells, Select All, Clear All, Done and the title-bar update icon) and calls back into updateUI,
 * selectAll, clearAll and gotoPreviousScreen. It also keeps the set of selected area numbers that
 * decides which buttons are enabled. onStart marks the fragment active and calls _initUI, which
 * paints the saved selection and, for an online camera, starts a thread that launches a
 * DownloadImageTask every 3 seconds until onStop clears _isFragmentActive. The camera is resolved
 * once, in the constructor.
 */
package com.welriro.videocloud.ui;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.core.GetImage;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.controller.IntrusionAreaController;
import com.welriro.videocloud.ui.controller.MainMenuController;
import com.welriro.videocloud.utilities.DimensionManager;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

public class FragmentIntrusionArea extends Fragment {	
	private View 						_view 					= null;	
	private Button						_btnSelectAll	 	= null;
	private Button						_btnClearAll 		= null;
	private Button						_btnDone 			= null;
	private ImageView 					_imgViewLayout  	= null;	
	/**
	 * Set in onStart and cleared in onStop; the refresh thread loops while it is true, and
	 * DownloadImageTask skips its UI update when it is false, so both the worker thread and the UI
	 * thread read it.
	 */
	private boolean 					_isFragmentActive   = false;	
	private IntrusionAreaController 	_intrusionAreaController 	= null;
	private VCCamera 					_camera						= null;
	
	
	/**
	 * Looks the camera up by the globally selected id; _initUI calls getStatus on it, so it
	 * expects a non-null camera.
	 */
	public  FragmentIntrusionArea() {
		String cameraId = VCCameraList.getInstance().getSelectedCameraId();
		_camera			= VCCameraList.getInstance().getCameraById(cameraId);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The controller is created first because every button below, and every grid cell in
		// _setListenersForAllButtons, registers it as its click listener.
		_intrusionAreaController = new IntrusionAreaController(this);
		_view 				= inflater.inflate(R.layout.intrusion_area_selection, container, false);		
		_btnDone 			= (Button)_view.findViewById(R.id.btn_done);
		_btnDone.setOnClickListener(_intrusionAreaController);
		_btnSelectAll 		=(Button)_view.findViewById(R.id.btn_select_all);
		_btnSelectAll.setOnClickListener(_intrusionAreaController);
		_btnClearAll 		=(Button)_view.findViewById(R.id.btn_clear_all);
		_btnClearAll.setOnClickListener(_intrusionAreaController);
		_imgViewLayout 		= (ImageView)_view.findViewById(R.id.ll_outer_grid_layout);
		// Must run after _view is assigned, since it searches the three grid rows inside it.
		_setListenersForAllButtons();
		FontUtils.setRobotoFont(getActivity(), _view);
		setHasOptionsMenu(false);		
		return _view;
	}
	
	@Override
	public void onStart() {
		super.onStart();		
		_isFragmentActive 	= true;
		_initTitleBar();
		// The stored selection is a comma-separated list of area numbers, or null when none is
		// stored; _initUI handles both cases.
		String intrusionAreaSelected = _intrusionAreaController.getIntrusionAreaValue(); 				
		_initUI(intrusionAreaSelected);		
	}
	
	/**
	 * Shows the update icon in the shared title bar and routes its click to the same controller.
	 */
	private void _initTitleBar() {		
				
		View topbar = _view.findViewById(R.id.title_bar);
		TextView tvTitle = (TextView)topbar.findViewById(R.id.tv_title);
		tvTitle.setText(R.string.title_video_settings);
		ImageView ivUpdate = (ImageView)topbar.findViewById(R.id.iv_update);
		ivUpdate.setVisibility(View.VISIBLE);
		ivUpdate.setOnClickListener(_intrusionAreaController);
		
	}
	
	/**
	 * For an online camera, shows the cached snapshot if there is one, starts the refresh thread,
	 * then marks each listed area as selected on screen and in the controller. A null selection is
	 * replaced by the controller's default. Each entry is trimmed and used as a view tag, so "0,
	 * 3" selects the buttons tagged "0" and "3". An entry with no matching button is skipped
	 * before Integer.parseInt is reached. For any other status, the grid and snapshot are hidden,
	 * the offline label is shown, and all three action buttons are disabled.
	 */
	public void _initUI(String intrusionArea) {

		VCCamera.CameraStatus cameraStatus = _camera.getStatus();
		if (cameraStatus == VCCamera.CameraStatus.Online) {
			
			String customerId 	= UserManagementFacade.getInstance().getCustomerId();
			// Retrieve url for camera thumbnail 
			final String imageUrl = IVServerSettings.getInstance().getMpUrl() + 
					"customer/" + customerId + "/camera/" + _camera.getId() + "/image.jpg";
			
			final String cameraId = _camera.getId();			
			Bitmap cachedImage = ImageCacheUtils.getCachedImage(cameraId);
			// Zero-sized bitmaps are ignored, so the background is replaced only by a real image.
			if(cachedImage != null && cachedImage.getHeight() > 0 && cachedImage.getWidth() > 0){
				Drawable image = new BitmapDrawable(VCApplication.getAppContext().getResources(), 
																			cachedImage);
	            _imgViewLayout.setBackgroundDrawable(image);	            
			}

			// This thread only paces the requests: each DownloadImageTask downloads in the
			// background and delivers its result through onPostExecute. The stream interval is set
			// before the loop and the image stream is deleted after it ends. A new thread starts
			// on every onStart, and it exits at its next check after onStop clears the flag, up to
			// 3 seconds later.
			Thread keepRefreshingCameraSnapshots = new Thread(new Runnable() {

				@Override
				public void run() {
					
					// Start the image stream for this camera
					CameraManagementFacade.getInstance().updateImageStereamInterval(cameraId,0);
						
					// Refresh Camera Snapshot images in the background with a delay of 3s
					while(_isFragmentActive) {
	                	try {
	                		DownloadImageTask downloadImage = new DownloadImageTask();
	                		downloadImage.execute(new String[] {imageUrl, cameraId});	                		
	                	}catch(Throwable error){
	                		VCLog.error("GUI","FragmentIntrusionArea: _initUI: Exception while initializing DownloadImageTask->" 
	                								+ error.getMessage());
	                	}
	                	
	                	try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}		                	
	        		}
					
					// Stop the image stream for this camera
					CameraManagementFacade.getInstance().deleteImageStream(cameraId);
				}
			});	
			
			keepRefreshingCameraSnapshots.start();
			
					
			if(intrusionArea == null) {				
				_intrusionAreaController.setDefaultArea();
				intrusionArea = _intrusionAreaController.getIntrusionAreaValue();
			}
			
			String[] intrSplit = intrusionArea.split(",");
			
			// Update UI
			for(String i : intrSplit) {
				ImageButton imgButton = (ImageButton)_view.findViewWithTag(i.trim());
				if(imgButton != null) {
					imgButton.setBackgroundResource(R.drawable.intrusion_area_selected);				
					_intrusionAreaController.setAreaSelected(Integer.parseInt(i.trim()));
				}
			}
			
			// Button states follow the entry count: 12 entries disable Select All, and an empty
			// array disables Clear All. String.split drops trailing empty strings, so "," gives an
			// empty array, while "" gives one empty entry and reaches the last branch.
			if(intrSplit != null && intrSplit.length == 12) {
				_btnSelectAll.setEnabled(false);
				_btnClearAll.setEnabled(true);
			}else if(intrSplit != null && intrSplit.length == 0) {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(false);
			}else {
				_btnSelectAll.setEnabled(true);
				_btnClearAll.setEnabled(true);
			}
		}else {						
			
			LinearLayout _linearlayout = (LinearLayout) _view.findViewById(R.id.ll_inner_grid_layout);
			_linearlayout.setVisibility(View.INVISIBLE);
			
			ImageView _imageviewlayout = (ImageView) _view.findViewById(R.id.ll_outer_grid_layout);			
			_imageviewlayout.setVisibility(View.INVISIBLE);
			
			TextView tv_camera_offline = (TextView) _view.findViewById(R.id.tv_camera_offline);
			tv_camera_offline.setVisibility(View.VISIBLE);
			
			// Done is disabled as well, so no selection can be submitted while the camera is not
			// online.
			_btnDone.setEnabled(false);
			_btnClearAll.setEnabled(false);
			_btnSelectAll.setEnabled(false);
			
		}
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Cell sizing happens here rather than in onCreateView because getView() returns the
		// inflated view only after onCreateView has returned.
		int currentOrientation = getView().getResources().getConfiguration().orientation;
		_setDimensions(currentOrientation);
        super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Toggles one grid cell. The cell counts as deselected when its background shares the
	 * ConstantState of the deselected drawable, which is how drawables loaded from the same
	 * resource compare equal. The cell's tag number is then added to or removed from the
	 * controller. The button states follow the new count: 11 enables all three buttons, 12
	 * disables Select All, and 0 disables Clear All and Done.
	 */
	public void updateUI(View _view) {
		final Drawable img 		= _view.getBackground();
		final Drawable newImg 	= getResources().getDrawable(R.drawable.intrusion_area_deselected);

		if (img.getConstantState() == newImg.getConstantState()) {
			_view.setBackgroundResource(R.drawable.intrusion_area_selected);
			_updateSelectedIntrusionArea(_view);
		} else {
			_view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			_updateDeselectedIntrusionArea(_view);
		}

		if ((_intrusionAreaController.getAreaSelected().size() >= 1) && (_intrusionAreaController.getAreaSelected().size() < 12)) {
			_btnClearAll.setEnabled(true);
			_btnDone.setEnabled(true);
			_btnSelectAll.setEnabled(true);
		} else if (_intrusionAreaController.getAreaSelected().size() == 12) {
			_btnClearAll.setEnabled(true);
			_btnDone.setEnabled(true);
			_btnSelectAll.setEnabled(false);		
		} else if (_intrusionAreaController.getAreaSelected().size() == 0) {
			_btnClearAll.setEnabled(false);
			_btnDone.setEnabled(false);
			_btnSelectAll.setEnabled(true);			
		}
	}

	
	/** Marks every grid cell as selected. */
	public void selectAll() {

		// The button states match updateUI's rule for a full selection of 12.
		_btnSelectAll.setEnabled(false);
		_btnClearAll.setEnabled(true);
		_btnDone.setEnabled(true);

		ViewGroup _linearLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < _linearLayout1.getChildCount(); i++) {
			View _view = _linearLayout1.getChildAt(i);
			// Only ImageButton children of each row are painted; other children keep their
			// background.
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		ViewGroup _linearLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < _linearLayout2.getChildCount(); i++) {
			View _view = _linearLayout2.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}

		ViewGroup _linearLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < _linearLayout3.getChildCount(); i++) {
			View _view = _linearLayout3.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_selected);
			}
		}
	}

	/** Marks every grid cell as deselected. */
	public void clearAll() {

		// Done is disabled together with Clear All, matching updateUI's rule for an empty
		// selection.
		_btnClearAll.setEnabled(false);
		_btnSelectAll.setEnabled(true);
		_btnDone.setEnabled(false);

		ViewGroup _linearLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < _linearLayout1.getChildCount(); i++) {
			View _view = _linearLayout1.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}

		ViewGroup _linearLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < _linearLayout2.getChildCount(); i++) {
			View _view = _linearLayout2.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
		
		ViewGroup _linearLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < _linearLayout3.getChildCount(); i++) {
			View _view = _linearLayout3.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setBackgroundResource(R.drawable.intrusion_area_deselected);
			}
		}
	}

	
	/* ...................................  Background task to get streaming image .........................
	 * ................................................................................................... */
	
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		/**
		 * Stored in doInBackground so that onPostExecute can fall back to the cache entry for the
		 * same camera.
		 */
		private String 	_cameraId = null;
		
		@Override
		protected Bitmap doInBackground(String... params) {
            String url = params[0];
            _cameraId = params[1];
            GetImage getImage = new GetImage(url);				                        
            Bitmap imageBitmap = getImage.loadImageFromUrl(false);	                
            if(imageBitmap != null && imageBitmap.getHeight() > 0 && imageBitmap.getWidth() > 0){
            	ImageCacheUtils.cacheImage(_cameraId, imageBitmap);
            }
            
            return  imageBitmap;
        }
        @Override
        protected void onPostExecute(Bitmap result) {
        	try {        		
	        	// Checked again here because the fragment may have stopped while the download was
	        	// running.
	        	if(_isFragmentActive) {	  
		        	
		        	Drawable image = null;
		        	if(result != null && result.getHeight() > 0 && result.getWidth() > 0){
		        		 image 	= new BitmapDrawable(VCApplication.getAppContext().getResources(), 
																						result);
		        	}else{
		        		// If nothing is cached, this drawable has no size, so the check below
		        		// keeps the current background.
		        		image	= new BitmapDrawable(VCApplication.getAppContext().getResources(), 
		        				ImageCacheUtils.getCachedImage(_cameraId));
		        	}
	        		
	        		if(image != null && image.getMinimumHeight() > 0 && image.getMinimumWidth() > 0) {
	        			_imgViewLayout.setBackgroundDrawable(image);
	        		}
	        		
	        		ImageButton btn = (ImageButton)_view.findViewById(R.id.img_btn_0);  
	        		// Sizes the snapshot to four cell widths by three cell heights, using the
	        		// first cell as the reference, so it covers the grid. For example, 80×50 px
	        		// cells give a 320×150 px image.
	        		_imgViewLayout.setLayoutParams(new FrameLayout.LayoutParams(btn.getWidth() * 4, btn.getHeight() * 3, Gravity.CENTER));
	        		
	        	}
	        }catch(Exception e) {
        		VCLog.error("GUI", "FragmentIntrusionArea: DownloadImageTask: onPostExecute: Exception->" + e.getMessage());
        	}
		}
	}
	
	
	/**
	 * Registers the controller on every ImageButton in the three row layouts; other children get
	 * no listener.
	 */
	private void _setListenersForAllButtons() {

		ViewGroup linearlayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		for (int i = 0; i < linearlayout1.getChildCount(); i++) {
			View _view = linearlayout1.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setOnClickListener(_intrusionAreaController);
			}
		}

		ViewGroup linearlayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < linearlayout2.getChildCount(); i++) {
			View _view = linearlayout2.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setOnClickListener(_intrusionAreaController);
			}
		}

		ViewGroup linearlayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < linearlayout3.getChildCount(); i++) {
			View _view = linearlayout3.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setOnClickListener(_intrusionAreaController);
			}
		}
	}

	/**
	 * Gives every cell the same size from DimensionManager: in landscape, calculateHeight(80) and
	 * calculateWidth(50); in any other orientation, the two arguments swap.
	 */
	private void _setDimensions(int newLayout) {
		// Calculate size for all the buttons in grid
		ViewGroup _linearLayout1 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout1);
		DimensionManager _dm = new DimensionManager(getActivity());
		int _height,_width;
		if (newLayout == Configuration.ORIENTATION_LANDSCAPE) {			
			_height = _dm.calculateHeight(80);
			_width  = _dm.calculateWidth(50);
			
		} else {
			_height = _dm.calculateHeight(50);
			_width  = _dm.calculateWidth(80);			
		}

		for (int i = 0; i < _linearLayout1.getChildCount(); i++) {
			View _view = _linearLayout1.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setLayoutParams(new LinearLayout.LayoutParams(_width, _height));
			}
		}

		ViewGroup _linearLayout2 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout2);
		for (int i = 0; i < _linearLayout2.getChildCount(); i++) {
			View _view = _linearLayout2.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setLayoutParams(new LinearLayout.LayoutParams(_width, _height));
			}
		}
		
		ViewGroup _linearLayout3 = (ViewGroup) _view.findViewById(R.id.ll_grid_layout3);
		for (int i = 0; i < _linearLayout3.getChildCount(); i++) {
			View _view = _linearLayout3.getChildAt(i);
			if (_view instanceof ImageButton) {
				_view.setLayoutParams(new LinearLayout.LayoutParams(_width, _height));
			}
		}
	}

	/**
	 * The tag must be a numeric string, because Integer.parseInt throws NumberFormatException on
	 * anything else.
	 */
	private void _updateSelectedIntrusionArea(View _view) {

		String area = _view.getTag().toString();
		_intrusionAreaController.setAreaSelected(Integer.parseInt(area));
	}

	/**
	 * The same numeric-tag rule applies as for selection; the number is removed from the
	 * controller's set.
	 */
	private void _updateDeselectedIntrusionArea(View _view) {

		String area = _view.getTag().toString();
		_intrusionAreaController.removeAreaSelected(Integer.parseInt(area));
	}
	
	/**
	 * Replaces this fragment with the video analytics screen in the shared container and points
	 * MainMenuController.oldFrag at it before the commit.
	 */
	public void gotoPreviousScreen() {		
		Fragment newFrag 			= new FragmentVideoAnalytics();		
		FragmentTransaction trans 	= getFragmentManager().beginTransaction();
		trans.remove(this);
		trans.add(R.id.ll_fragments_container, newFrag, "Fragment_Video_Analytics");
		MainMenuController.oldFrag = newFrag;
		trans.commit();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Clearing the flag ends the refresh thread's loop, which then deletes the image stream,
		// and makes pending DownloadImageTasks skip their UI update.
		_isFragmentActive 	= false;
	}
	
	@Override
	public void onDestroy() {
		// The controller's notifier is unregistered before the base class finishes destruction.
		_intrusionAreaController.unregisterNotifier();		
		super.onDestroy();
	}
}
