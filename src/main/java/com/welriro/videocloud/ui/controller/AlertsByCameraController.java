/*
 * Backs a two-column grid of cameras. As a list adapter it packs two camera ids into each row and
 * fills each half with the camera name, the latest event time, the event count and a preview
 * image, loading any missing preview in the background. Tapping a half opens that camera's alert
 * list, and the all-alerts button opens the full list, each by swapping fragments in the shared
 * container. It also listens on notifier 4 and, for event type 145, asks the fragment to refresh
 * the row holding the affected camera. registerListeners and unregisterListeners bracket that
 * subscription.
 */
package com.welriro.videocloud.ui.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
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
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.ui.FragmentAlertsByCamera;
import com.welriro.videocloud.ui.FragmentAlertsList;
import com.welriro.videocloud.ui.FragmentAlertsListByCamera;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;
import java.util.Vector;

public class AlertsByCameraController extends BaseAdapter implements View.OnClickListener, IEventListener {

	private final LayoutInflater							mInflater;
	private final FragmentAlertsByCamera					_alertsByCameraFragment;
	/**
	 * Camera ids are read once in the constructor. getCount, updateView and
	 * _getCameraPositionInList all index into this list, two ids per row.
	 */
	private final ArrayList<String>							_allCameraIds;
	/**
	 * The customer id is fetched once and used to build every preview image URL.
	 */
	private final String									customerId;

	public AlertsByCameraController(FragmentAlertsByCamera alertsTableFragment) {
		_alertsByCameraFragment = alertsTableFragment;
		_allCameraIds = VCCameraList.getInstance().getCameraIds();

		mInflater = (LayoutInflater) _alertsByCameraFragment.getActivity().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		customerId = UserManagementFacade.getInstance().getCustomerId();
	}


	public void registerListeners() {
		NotifierFactory.getInstance().getNotifier(4).registerListener(this, 500);
	}


	public void unregisterListeners() {
		EventNotifier eventNotifier = NotifierFactory.getInstance().getNotifier(4);
		eventNotifier.unRegisterListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_alerts_all:
				_openAllAlertsScreen();
				break;

			case R.id.ll_alert_by_camera_item_left:
			case R.id.ll_alert_by_camera_item_right:
				VCLog.debug("CONTROLLER","AlertsByCameraController: onClick: tag->"+v.getTag());
				// The tag holds the camera id that updateView set on that half of the row.
				_openAlertListByCameraScreen((String) v.getTag());
				break;
		}
	}

	private void _openAlertListByCameraScreen(String cameraId) {
		
		// Replaces the current fragment. The new fragment receives the camera's id, event list and
		// event count; the current fragment is removed, the new one is added under its tag, and
		// MainMenuController.oldFrag points at it before the commit.
		FragmentAlertsListByCamera newFragment = new FragmentAlertsListByCamera(cameraId, VCCameraList.getInstance().getEventListForCamera(cameraId), VCCameraList
				.getInstance().getNoOfEventsForCamera(cameraId));
		FragmentTransaction transaction = _alertsByCameraFragment.getFragmentManager().beginTransaction();
		transaction.remove(_alertsByCameraFragment);
		// Add the new fragment
		transaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Alerts_List_By_Camera");
		MainMenuController.oldFrag = newFragment;
		transaction.commit();
	}

	private void _openAllAlertsScreen() {
		// Performs the same swap as the per-camera screen, but with the all-alerts list and its
		// own tag.
		Fragment newFragment = new FragmentAlertsList();
		FragmentTransaction transaction = _alertsByCameraFragment.getFragmentManager().beginTransaction();
		transaction.remove(_alertsByCameraFragment);
		// Add the new fragment
		transaction.add(R.id.ll_fragments_container, newFragment, "Fragment_Alerts_List");
		MainMenuController.oldFrag = newFragment;
		transaction.commit();
	}


	/**
	 * The row count is the number of cameras divided by two, rounded up: 5 cameras give 2 rows
	 * plus 1 for the odd one, so 3 rows, and 0 cameras give 0 rows.
	 */
	@Override
	public int getCount() {
		int itemCount = _allCameraIds.size();
		int noOfRows = itemCount / 2;
		if (itemCount % 2 == 1) noOfRows++;
		return noOfRows;
	}


	/**
	 * Items are identified only by row position; no camera object is returned.
	 */
	public Object getItem(int position) {
		return position;
	}


	public long getItemId(int position) {
		return position;
	}


	/**
	 * A fresh row is inflated on every call and the passed listItemView is not reused. Even rows
	 * use the blue layout and odd rows the red one, and fonts are applied after updateView fills
	 * in the texts.
	 */
	public View getView(int position, View listItemView, ViewGroup parent) {
		View rowView;

		VCLog.debug("CONTROLLER", "AlertsByCameraController: getView: position->" + position);
		if (position % 2 == 0) {
			rowView = mInflater.inflate(R.layout.alert_by_camera_item_blue, null);
		} else {
			rowView = mInflater.inflate(R.layout.alert_by_camera_item_red, null);
		}

		rowView = updateView(rowView, position);
		FontUtils.setRobotoFont(_alertsByCameraFragment.getActivity(), rowView);
		return rowView;
	}

	public View updateView(View listItemView, int position) {

		/** Set Value for Left item **/
		String leftCameraId = _allCameraIds.get(position * 2);
		// Row position p shows id 2p on the left and id 2p+1 on the right. The left index is
		// always valid, because getCount rounds up only when a right half is missing.
		VCEvent vcEventLeft = VCCameraList.getInstance().getRecentEventForCamera(leftCameraId);
		View alertItemLeft = listItemView.findViewById(R.id.ll_alert_by_camera_item_left);
		alertItemLeft.setOnClickListener(this);
		// The tag carries the camera id to onClick.
		alertItemLeft.setTag(leftCameraId);

		TextView tvCameraId = (TextView) listItemView.findViewById(R.id.tv_alert_camera_name_left);
		String camera_name = VCCameraList.getInstance().getCameraName(leftCameraId);
		tvCameraId.setText(camera_name);

		TextView tvLastAlert = (TextView) listItemView.findViewById(R.id.tv_last_alert_left);
		// Without a recent event the label shows fixed text; otherwise it shows the local date
		// followed by the 12-hour time.
		if (vcEventLeft != null) {
			String timeString = DateTimeUtils.getLocalTimeString12Format(vcEventLeft.getEventRecordTime());
			String dateString = DateTimeUtils.getLocalDateString24Format(vcEventLeft.getEventRecordTime());
			tvLastAlert.setText(dateString + " " + timeString);// Get last
																// event time
																// from
																// VCCameraList
		} else {
			tvLastAlert.setText("last alert: unknown");
		}

		TextView tvAlertCount = (TextView) listItemView.findViewById(R.id.tv_alert_count_left);
		int eventCount = VCCameraList.getInstance().getNoOfEventsForCamera(leftCameraId);
		// Counts of 1000 or more display as 999+.
		if (eventCount < 1000) tvAlertCount.setText(eventCount + "");
		else tvAlertCount.setText("999+");

		ImageView ivCameraSurface = (ImageView) listItemView.findViewById(R.id.iv_alert_image_left);
		try {
			// A cached bitmap is used only if its width and height are both positive. Otherwise
			// the placeholder is shown at once, and a background task fetches
			// customer/<customerId>/camera/<cameraId>/image.jpg under the URL from getMpUrl.
			Bitmap bmCamera = ImageCacheUtils.getCachedImage(leftCameraId);
			if (bmCamera == null || bmCamera.getWidth() <= 0 || bmCamera.getHeight() <= 0) {
				ivCameraSurface.setImageResource(R.drawable.image_nopreview);

				String urlString = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + leftCameraId + "/image.jpg";
				try {
					GetImageTask imageTask = new GetImageTask();
					// The arguments are positional: the URL, the target ImageView, the camera id,
					// and a flag that must be true for doInBackground to download anything.
					imageTask.execute(urlString, ivCameraSurface, leftCameraId, true);
				} catch (Throwable error) {
					VCLog.error("CONTROLLER", "AlertsByCameraController: updateView: Exception while initializing GetImageTask->" + error.getMessage());
				}
			} else {
				ivCameraSurface.setBackgroundResource(0);
				ivCameraSurface.setImageBitmap(bmCamera);
			}
		} catch (Throwable e) {
			VCLog.error("GUI", "AlertsListAdapter: getView: position->" + position * 2 + " Exception->" + e.getMessage());
		}

		/** Set Right item view **/
		View alertItemRight = listItemView.findViewById(R.id.ll_alert_by_camera_item_right);
		// With an odd camera count the last row has no right camera, so that half is made
		// invisible.
		if (position * 2 + 1 < _allCameraIds.size()) {
			String rightCameraId = _allCameraIds.get(position * 2 + 1);
			VCEvent vcEventRight = VCCameraList.getInstance().getRecentEventForCamera(rightCameraId);

			alertItemRight.setOnClickListener(this);
			alertItemRight.setTag(rightCameraId);

			TextView tvCameraId1 = (TextView) listItemView.findViewById(R.id.tv_alert_camera_name_right);
			String camera_name1 = VCCameraList.getInstance().getCameraName(rightCameraId);
			tvCameraId1.setText(camera_name1);

			tvLastAlert = (TextView) listItemView.findViewById(R.id.tv_last_alert_right);
			if (vcEventRight != null) {
				String timeString = DateTimeUtils.getLocalTimeString12Format(vcEventRight.getEventRecordTime());
				String dateString = DateTimeUtils.getLocalDateString24Format(vcEventRight.getEventRecordTime());
				tvLastAlert.setText(dateString + " " + timeString);// Get last
																	// event time
																	// from
																	// VCCameraList
			} else {
				tvLastAlert.setText("last alert: unknown");
			}

			tvAlertCount = (TextView) listItemView.findViewById(R.id.tv_alert_count_right);
			eventCount = VCCameraList.getInstance().getNoOfEventsForCamera(rightCameraId);
			if (eventCount < 1000) tvAlertCount.setText(eventCount + "");
			else tvAlertCount.setText("999+");

			ivCameraSurface = (ImageView) listItemView.findViewById(R.id.iv_alert_image_right);
			try {
				Bitmap bmCamera = ImageCacheUtils.getCachedImage(rightCameraId);
				if (bmCamera == null || bmCamera.getWidth() <= 0 || bmCamera.getHeight() <= 0) {
					ivCameraSurface.setImageResource(R.drawable.image_nopreview);

					String urlString = IVServerSettings.getInstance().getMpUrl() + "customer/" + customerId + "/camera/" + rightCameraId + "/image.jpg";
					try {
						GetImageTask imageTask = new GetImageTask();
						imageTask.execute(urlString, ivCameraSurface, rightCameraId, true);
					} catch (Throwable error) {
						VCLog.error("CONTROLLER", "AlertsByCameraController: updateView: Exception while initializing GetImageTask->" + error.getMessage());
					}
				} else {
					ivCameraSurface.setBackgroundResource(0);
					ivCameraSurface.setImageBitmap(bmCamera);
				}
			} catch (Throwable e) {
				VCLog.error("GUI", "AlertsListAdapter: getView: position->" + (position * 2 + 1) + " Exception->" + e.getMessage());
			}

		} else {
			alertItemRight.setVisibility(View.INVISIBLE);
		}

		return listItemView;
	}

	/**
	 * Reacts only to type 145, returning 2 for it and 3 for anything else. The payload is a Vector
	 * whose second element is the camera id.
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.debug("CONTROLLER", "AlertsByCameraController: eventNotify: eventType->" + eventType);
		int eventState = 3;
		switch (eventType) {
			case 145:
				Vector<?> eventObjectsVector = (Vector<?>) eventObject;
				final String cameraId = (String) eventObjectsVector.get(1);

				// updateList runs through runOnUiThread, whatever thread delivers the
				// notification; it receives -1 when the camera is not in _allCameraIds.
				_alertsByCameraFragment.getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						_alertsByCameraFragment.updateList(_getCameraPositionInList(cameraId));
					}
				});

				eventState = 2;
				break;
		}
		return eventState;
	}

	private int _getCameraPositionInList(String cameraId) {
		// Maps a camera id to its row, so an id at index 5 sits in row 5 / 2 = 2. The loop does
		// not stop at a match, so a duplicated id gives the row of its last occurrence; an absent
		// id or a null list gives -1.
		int camera_position = -1;
		if (_allCameraIds != null) {
			int camera_count = _allCameraIds.size();
			for (int cnt = 0; cnt < camera_count; cnt++) {
				String curCameraId = _allCameraIds.get(cnt);
				if (curCameraId.equals(cameraId)) camera_position = cnt / 2;
			}
		}
		return camera_position;
	}

	/**
	 * Fetches one preview image off the UI thread, caches a valid result by camera id, and sets it
	 * on the given ImageView if the fragment is still active.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {

		private ImageView	_ivPreview	= null;
		private String		_cameraId;

		public GetImageTask() {
		}

		protected Bitmap doInBackground(Object... params) {
			VCLog.debug("CONTROLLER", "AlertsByCameraController: GetImageTask: doInbackground: url->" + params[0]);
			_ivPreview = (ImageView) params[1];
			String urlString = (String) params[0];
			_cameraId = (String) params[2];
			// When the flag is false, nothing is downloaded and null is returned.
			boolean isCameraOnline = (Boolean) params[3];
			Bitmap bmimg = null;
			if (isCameraOnline) {
				GetImage getImage1 = new GetImage(urlString);
				bmimg = getImage1.loadImageFromUrl(true);
				// Only bitmaps with positive dimensions are cached, which matches the check
				// updateView applies before it uses the cache.
				if (bmimg != null && bmimg.getWidth() > 0 && bmimg.getHeight() > 0)
					ImageCacheUtils.cacheImage(_cameraId, bmimg);
			}

			return bmimg;
		}

		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			// A result that arrives after the fragment stops being active leaves its views
			// untouched.
			if (_alertsByCameraFragment.isFragmentActive) {
				try {
					_ivPreview.setBackgroundResource(0);
					if (result != null && result.getHeight() > 0 && result.getWidth() > 0) _ivPreview.setImageBitmap(result);
					else {
						Bitmap bmp = ImageCacheUtils.getCachedImage(_cameraId);
						if (bmp != null) _ivPreview.setImageBitmap(bmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
