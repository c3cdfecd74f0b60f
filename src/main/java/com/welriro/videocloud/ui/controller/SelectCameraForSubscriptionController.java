/*
 * Backs the camera-picking list for subscriptions. It turns the shared camera id list into rows of
 * two cameras, fills each half with a name, a plan and a preview image, and sends taps to the
 * fragment's subscription screen. The constructor registers on notifier 7 and requests details for
 * every camera that has no subscription yet. eventNotify stores each result on the camera model
 * and then, on the UI thread, either opens the subscription screen for the tapped camera or
 * redraws that camera's row. Previews come from ImageCacheUtils, or else a GetImageTask downloads
 * and caches them.
 */
package com.welriro.videocloud.ui.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.core.GetImage;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentSelectCameraForSubscription;
import com.welriro.videocloud.utilities.ErrorDialog;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVCameraSubscription;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.subscriptionmanagement.SubscriptionManagementFacade;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

/**
 * This class controls action performed on view and event notification 
 * on FragmentSelectCameraForSubscription.java
 *
 */
public class SelectCameraForSubscriptionController extends BaseAdapter 
	implements View.OnClickListener, IEventListener{
	
	private final FragmentSelectCameraForSubscription _fragment;
	private final LayoutInflater mInflater;
	/**
	 * Camera ids in list order; the camera at index i is drawn in row i/2, on the left when i is
	 * even and on the right when odd.
	 */
	private final ArrayList<String> _allCameraIds;
	
	private final String customerId;
	
	/**
	 * Id of the last tapped camera, kept so that a subscription reply arriving later for that
	 * camera opens its screen instead of only refreshing a row; null until the first tap.
	 */
	private String _selectedCameraId;
	
	/**
	* Constructor.
	* @param fragment Reference of FragmentSelectCameraForSubscription.
	*/
	public SelectCameraForSubscriptionController(FragmentSelectCameraForSubscription fragment) {
		_fragment = fragment;
		
		_allCameraIds = VCCameraList.getInstance().getCameraIds();
		
		mInflater = (LayoutInflater) _fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		customerId=UserManagementFacade.getInstance().getCustomerId();
		_selectedCameraId = null;
		// register the notifier
		registerListener();		
		
		// Only cameras whose subscription is still unknown are requested; cameras that already
		// hold one are drawn from the model as they are.
		for (String cameraId : _allCameraIds) {
			if(VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription() == null){
				SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForCamera(cameraId);
			}
			
		}
	}
	
	/**
	 * Register the listener for receiving notification.
	 */
	public void registerListener(){
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
		notifier.registerListener(this, 1000);
	}
	
	/**
	 * Unregister the listener from receiving notification.
	 */
	public void unregisterListener(){
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(7);
		notifier.unRegisterListener(this);
	}
	
	/**
	 * camera item click handler
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.ll_select_camera_item_right:
			case R.id.ll_select_camera_item_left:			
				// Both halves of a row carry their camera id as the view tag, set in updateView,
				// so this one case serves left and right items.
				_selectedCameraId = (String) v.getTag();
				
				VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: onClick: tag->" + _selectedCameraId);
				
				// With a known subscription the screen opens at once; otherwise the details are
				// requested, and eventNotify opens the screen when they arrive because the id
				// matches _selectedCameraId.
				if(VCCameraList.getInstance().getCameraById(_selectedCameraId).getCameraSubscription()!=null){
					_fragment.gotoSubscriptionScreen(_selectedCameraId);
				} else{
					SubscriptionManagementFacade.getInstance().getSubscriptionDetailsForCamera(_selectedCameraId);
				}				
				break;
		}
	}
	
	/**
	 * return No of rows, each row holding two cameras.
	 */
	@Override
	public int getCount() {
		int size = _allCameraIds.size();
		// The row count is the camera count halved and rounded up: 5 cameras give 5/2 = 2 plus one
		// for the odd leftover, so 3 rows, while 0 cameras give 0 rows.
		int noOfRows = size / 2;		
		
		if(size%2 == 1){
			noOfRows ++;
		}
		
		return noOfRows;
	}
	
	@Override
	public Object getItem(int position) {
		// Returns the row index itself, since a row has no backing object other than its position.
		return position;
	}
	
	/**
	 * return item position
	 */
	@Override
	public long getItemId(int position){
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: getView: position->" + position);
		View vi = convertView;
		
		// Rows alternate between the blue and red layouts by even and odd position, and a fresh
		// row is inflated on every call.
		if(position % 2 == 0){
			vi = mInflater.inflate(R.layout.select_camera_for_subscription_item_blue, null);
		}else{
			vi = mInflater.inflate(R.layout.select_camera_for_subscription_item_red, null);
		}
		
		// updateView fills both halves first, then the Roboto font is applied across the whole
		// row.
		vi = updateView(vi, position);
		FontUtils.setRobotoFont(_fragment.getActivity(), vi);
		return vi;
	}
	
	/**
	 * update camera details and status 
	 * 
	 * @param convertView view
	 * @param position camera position from list
	 */
	public View updateView(View convertView, int position) {
		View layout = null; 
		// Row position maps to the left camera at index position*2, so row 1 shows indexes 2 and
		// 3.
		String cameraId=_allCameraIds.get(position * 2);

		layout = convertView.findViewById(R.id.ll_select_camera_item_left);
		layout.setOnClickListener(this);
		layout.setTag(cameraId);
		
		TextView tvCameraId = (TextView) convertView.findViewById(R.id.tv_camera_name_left);
		String cameraName = VCCameraList.getInstance().getCameraName(cameraId);
		tvCameraId.setText(cameraName);
		
		IVCameraSubscription cameraSubscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
		
		// When no subscription is known yet, the plan text stays as the layout provides it until
		// eventNotify triggers a refresh of this row.
		if(cameraSubscription != null){
			TextView tvSubscriptionPlan = (TextView) convertView.findViewById(R.id.tv_subscription_level_left);
			String subscriptionPlan = cameraSubscription.getSubscriptionPlan();
			
			tvSubscriptionPlan.setText(subscriptionPlan);
		}
		
		ImageView ivCameraSurface = (ImageView) convertView.findViewById(R.id.iv_camera_image_left);
		Bitmap cachedImage;
		
		try {
			cachedImage = ImageCacheUtils.getCachedImage(cameraId);
	
			// A cached bitmap with positive width and height is shown directly; otherwise a
			// placeholder is shown and the image is downloaded from a server path built from the
			// customer id and camera id.
			if (cachedImage != null && cachedImage.getWidth() > 0 && cachedImage.getHeight() > 0) {
		
				ivCameraSurface.setBackgroundResource(0);
				ivCameraSurface.setImageBitmap(cachedImage);
			} else {
				ivCameraSurface.setImageResource(R.drawable.image_nopreview);
		
				String imageUrl =  IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg";
		
				try {
					GetImageTask getImageTask = new GetImageTask();
					// Arguments are positional and must match the casts in
					// GetImageTask.doInBackground: URL, target ImageView, camera id, online flag.
					getImageTask.execute(imageUrl, ivCameraSurface, cameraId, true);
				} catch (Throwable error) {
					VCLog.error("CONTROLLER", "SelectCameraForSubscriptionController: updateView: Exception while initializing GetImageTask->" + error.getMessage());
				}
			}

		} catch (Throwable e) {
			VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + (position * 2) + " Exception->" + e.getMessage());
		}	
		
		layout = convertView.findViewById(R.id.ll_select_camera_item_right);
		
		// The right half exists only when index position*2+1 is in range. With 5 cameras, row 2
		// puts index 4 on the left; index 5 is out of range, so the right half is made invisible.
		if((position * 2 + 1) < _allCameraIds.size()){
			cameraId = _allCameraIds.get(position * 2 + 1);
	
			layout.setOnClickListener(this);
			layout.setTag(cameraId);
			
			TextView tvCameraId1 = (TextView) convertView.findViewById(R.id.tv_camera_name_right);
			String cameraName1 = VCCameraList.getInstance().getCameraName(cameraId);
			tvCameraId1.setText(cameraName1);
			
			cameraSubscription = VCCameraList.getInstance().getCameraById(cameraId).getCameraSubscription();
			if(cameraSubscription != null){
				TextView tvSubscriptionPlan1 = (TextView) convertView.findViewById(R.id.tv_subscription_level_right);
				String subscriptionPlan1 = cameraSubscription.getSubscriptionPlan();
				
				tvSubscriptionPlan1.setText(subscriptionPlan1);
			}
			
			ivCameraSurface = (ImageView) convertView.findViewById(R.id.iv_camera_image_right);
			try {
				cachedImage = ImageCacheUtils.getCachedImage(cameraId);
		
				if (cachedImage != null && cachedImage.getWidth() > 0 && cachedImage.getHeight() > 0) {
					ivCameraSurface.setBackgroundResource(0);
					ivCameraSurface.setImageBitmap(cachedImage);
					
				} else {
					ivCameraSurface.setImageResource(R.drawable.image_nopreview);
		
					String imageUrl =  IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + cameraId + "/image.jpg";
					
					try {
						GetImageTask getImageTask = new GetImageTask();
						getImageTask.execute(imageUrl, ivCameraSurface, cameraId, true);
					} catch (Throwable error) {
						VCLog.error("CONTROLLER", "SelectCameraForSubscriptionController: updateView: Exception while initializing GetImageTask->" + error.getMessage());
					}			
				}
				
			} catch (Throwable e) {
				VCLog.error("GUI", "SelectCameraForSubscriptionController: getView: position->" + ((position * 2) + 1) + " Exception->" + e.getMessage());
			}
		} else {
			layout.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * This class use to fetch image from respective URL asynchronously.
	 * 
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
		/**
		 * Both fields are set in doInBackground and read in onPostExecute, so each task instance
		 * serves exactly one image view and camera.
		 */
		private ImageView _ivPreview = null;
		private String _cameraId;
		
		public GetImageTask() {
		}
		
		@Override
		protected Bitmap doInBackground(Object... params) {
			VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: GetImageTask: doInbackground: url->" + params[0]);
			_ivPreview = (ImageView)params[1];
			String url = (String)params[0];
			_cameraId = (String) params[2];
			Boolean isCameraOnline = (Boolean) params[3];
			Bitmap bitmap = null;
			
			// Only a true online flag starts a download; both calls in updateView pass true, and a
			// false flag would return null with nothing cached.
			if(isCameraOnline){
				GetImage getImage = new GetImage(url);
				bitmap = getImage.loadImageFromUrl(true);
				
				// Only a bitmap with positive width and height enters the cache, matching the
				// check updateView applies before showing a cached image.
				if(bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0){
					ImageCacheUtils.cacheImage(_cameraId, bitmap);
				}				
			}			
			
			return bitmap;
		}
		
		@Override
	    protected void onPostExecute(Bitmap result) {
	        super.onPostExecute(result);
	        
	        // The view is changed only while the fragment reports itself active; otherwise the
	        // result is dropped, although a good download has already been cached.
	        if(_fragment.isFragmentActive){
		        try{
		        	 _ivPreview.setBackgroundResource(0);
		        	
			         if(result != null && result.getHeight() > 0 && result.getWidth() > 0){
			        	 _ivPreview.setImageBitmap(result);
			         }else{
			        	 // When the download fails, the cache is tried again, since it may hold an
			        	 // image stored under the same camera id in the meantime.
			        	 Bitmap bmp = ImageCacheUtils.getCachedImage(_cameraId);
			        	 
			        	 if(bmp != null) {
			        		 _ivPreview.setImageBitmap(bmp);
			        	 }
			         }
		        }catch (Exception e) {
		        	e.printStackTrace();
		        }
	        }
		}
	}
	
	/**
	 * Receives camera subscription detail events.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		// Returns 3 unless subscription details were handled, which returns 2; the error case also
		// keeps 3.
		int eventState = 3;
		
		VCLog.debug("CONTROLLER", "SelectCameraForSubscriptionController: eventNotify: eventType->" + eventType);
		
		switch (eventType) {			
		case 199: // subscription details received
			IVCameraSubscription cameraSubscription = (IVCameraSubscription) eventObject;			
			final String cameraId = cameraSubscription.getCameraId();
			
			VCCamera camera = VCCameraList.getInstance().getCameraById(cameraId);			
			// The subscription is stored on the shared camera model, so later taps and updateView
			// calls find it without another request.
			camera.setCameraSubscription(cameraSubscription);
			
			// View changes are posted to the UI thread, so this notifying call itself only updates
			// the model.
			_fragment.getActivity().runOnUiThread(new Runnable(){

				@Override
				public void run() {
					// A reply for the tapped camera opens its subscription screen; any other reply
					// redraws the row holding that camera, as found by _getCameraPositionInList.
					if(_selectedCameraId != null && cameraId.equals(_selectedCameraId)){
						_fragment.gotoSubscriptionScreen(_selectedCameraId);
					} else {
						int position = _getCameraPositionInList(cameraId);
						_fragment.updateList(position);
					}
				}
			});
			
			eventState = 2;
			break;
			
		case 200: // error while getting subscription details
			int error = (Integer)eventObject;
			
			// Codes -1 and -2 get the network and communication messages; every other code gets
			// the general subscription-details message.
			if (error == -1){
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_network_unavailable_error));
				
			} else if (error == -2){
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_communication_error));
				
			} else {
				ErrorDialog.showErrorDialog(_fragment.getActivity(), _fragment.getString(R.string.msg_problem_in_getting_subscription_details));
			}			
			
			break;
		}
		
		return eventState;
	}
	
	/**
	 * return camera position from camera list
	 * @param cameraId
	 * @return position
	 */
	private int  _getCameraPositionInList(String cameraId){
		// Stays -1 when the id is absent or the list is null; if the id appears more than once,
		// the last match wins.
		int position = -1;
		if(_allCameraIds != null){
			int size = _allCameraIds.size();
			for(int i=0; i<size; i++){
				String curCameraId = _allCameraIds.get(i);
				if(curCameraId.equals(cameraId)){
					// Converts a list index to a row, so index 5 lands in row 2, matching the
					// two-per-row layout of updateView.
					position = (i/2);
				}
			}
		}
		
		return position;
	}	
}
