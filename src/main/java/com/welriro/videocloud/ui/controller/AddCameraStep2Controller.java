/*
 * Lists the user's cameras two per row and turns a tap on either half of a row into the id of the
 * camera to continue with. The camera ids and customer id are read once in the constructor, and
 * getCount and updateView both index that same list, so row p shows cameras 2p and 2p+1 where they
 * exist. Each preview comes from ImageCacheUtils when a usable bitmap is cached. Otherwise a
 * placeholder is shown and GetImageTask downloads the image in the background, stores it in the
 * cache and sets it on the view if the fragment is still active.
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
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.ui.FragmentAddCameraStep2;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.usermanagement.UserManagementFacade;

import java.util.ArrayList;

/**
 * Controller class of FragmentAddCameraStep2. All GUI event processing will be
 * done by this class
 * 
 * 
 */
public class AddCameraStep2Controller extends BaseAdapter implements
		View.OnClickListener {

	/** Holds the instance of FragmentAddCameraStep2 */
	private final FragmentAddCameraStep2 _fragment;

	/** Holds the list of camera ids */
	private final ArrayList<String> _allCameraIds;

	/** Holds the instance of LayoutInflater */
	private final LayoutInflater mInflater;

	/** Holds the customer id */
	private final String customerId;

	/**
	 * Constructor
	 * 
	 * @param fragment
	 *            -> FragmentAddCameraStep2 instance
	 */
	public AddCameraStep2Controller(FragmentAddCameraStep2 fragment) {
		this._fragment = fragment;
		_allCameraIds = VCCameraList.getInstance().getCameraIds();
		mInflater = (LayoutInflater) _fragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		customerId = UserManagementFacade.getInstance().getCustomerId();
	}

	/**
	 * OnClickListener. Will be called when a view is clicked
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both halves of a row carry their camera id as the view tag, set in updateView, so the
		// tag is passed straight to the next screen.
		case R.id.ll_select_camera_item_left:
		case R.id.ll_select_camera_item_right:
			VCLog.debug("CONTROLLER", "SelectCameraController: onClick: tag->"
					+ v.getTag());
			_fragment.gotoNextScreen((String) v.getTag());
			break;
		case R.id.iv_prev:
			_fragment.gotoPreviousScreen();
			break;
		}
	}

	@Override
	public int getCount() {
		int size = _allCameraIds.size();
		// Rows round up: 5 cameras give 5/2 = 2 rows plus one for the leftover, 3 in all; an empty
		// list gives 0 rows.
		int noOfRows = size / 2;
		if (size % 2 == 1) {
			noOfRows += 1;
		}
		return noOfRows;

	}

	@Override
	public Object getItem(int position) {
		// Rows are not backed by objects, so the position itself serves as both item and id.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VCLog.debug("CONTROLLER", "SelectCameraController: getView: position->"
				+ position);
		View convView = null;

		// A new row view is inflated on every call and convertView is not reused; even rows use
		// the blue layout, odd rows the red one.
		if (position % 2 == 0) {

			convView = mInflater.inflate(R.layout.select_camera_item_blue,
					null);
		} else {
			convView = mInflater.inflate(R.layout.select_camera_item_red, null);
		}
		convView = updateView(convView, position);
		FontUtils.setRobotoFont(_fragment.getActivity(), convView);
		return convView;
	}

	/**
	 * Will be called while populating the camera listitem
	 * 
	 * @param convertView
	 *            -> listitem view
	 * @param position
	 *            -> listitem index
	 * 
	 * @return listitem view
	 */
	public View updateView(View convertView, int position) {

		String cameraId;
		TextView tvCameraId;
		String cameraName;
		ImageView ivCameraSurface;

		// Row p starts at camera 2p, so row 1 shows indices 2 and 3.
		int firstCameraIndex = position * 2;
		cameraId = _allCameraIds.get(firstCameraIndex);
		View left_view = convertView
				.findViewById(R.id.ll_select_camera_item_left);
		left_view.setOnClickListener(this);
		left_view.setTag(cameraId);
		tvCameraId = (TextView) convertView
				.findViewById(R.id.tv_camera_name_left);
		cameraName = VCCameraList.getInstance().getCameraName(cameraId);
		tvCameraId.setText(cameraName);
		ivCameraSurface = (ImageView) convertView
				.findViewById(R.id.iv_camera_image_left);
		try {
			// A cached bitmap is used only if it is non-null and has positive width and height;
			// otherwise the placeholder is shown and a download is started.
			Bitmap cachedImage = ImageCacheUtils.getCachedImage(cameraId);
			if (cachedImage != null && cachedImage.getWidth() > 0
					&& cachedImage.getHeight() > 0) {
				ivCameraSurface.setBackgroundResource(0);
				ivCameraSurface.setImageBitmap(cachedImage);
			} else {
				ivCameraSurface.setImageResource(R.drawable.image_nopreview);

				String mpUrl = IVServerSettings.getInstance().getMpUrl();
				// With customer c1 and camera cam7 the URL is mpUrl followed by
				// customer/c1/camera/cam7/image.jpg; String.valueOf turns a null mpUrl into the
				// text null.
				String url = new StringBuilder(String.valueOf(mpUrl)).append("customer/")
						.append(customerId).append("/camera/").append(cameraId)
						.append("/image.jpg").toString();

				try {
					// doInBackground reads these arguments back by position: URL, target view,
					// camera id, and the Boolean that enables the download.
					new GetImageTask().execute(url, ivCameraSurface, cameraId,
							true);
				} catch (Throwable e) {
					VCLog.error("CONTROLLER",
							"SelectCameraController: updateView: Exception while initializing GetImageTask->"
									+ e.getMessage());
				}
			}
		} catch (Throwable ex) {
			// Errors in the left half are only logged, so the right half is still filled in.
			VCLog.error("GUI", "SelectCameraController: getView: position->"
					+ firstCameraIndex + " Exception->" + ex.getMessage());
		}

		View right_view = convertView
				.findViewById(R.id.ll_select_camera_item_right);

		int secondCameraIndex = (position * 2) + 1;

		// With an odd count the last row has no second camera: for 5 cameras row 2 gives index 5,
		// which is out of range, so the right half is made invisible and keeps its space in the
		// row.
		if (secondCameraIndex < _allCameraIds.size()) {
			cameraId = _allCameraIds.get(secondCameraIndex);
			right_view.setOnClickListener(this);
			right_view.setTag(cameraId);
			tvCameraId = (TextView) convertView
					.findViewById(R.id.tv_camera_name_right);
			cameraName = VCCameraList.getInstance().getCameraName(cameraId);
			tvCameraId.setText(cameraName);
			ivCameraSurface = (ImageView) convertView
					.findViewById(R.id.iv_camera_image_right);
			try {
				Bitmap cachedImage = ImageCacheUtils.getCachedImage(cameraId);
				if (cachedImage != null && cachedImage.getWidth() > 0
						&& cachedImage.getHeight() > 0) {
					ivCameraSurface.setBackgroundResource(0);
					ivCameraSurface.setImageBitmap(cachedImage);
				} else {
					ivCameraSurface.setImageResource(R.drawable.image_nopreview);

					String mpUrl = IVServerSettings.getInstance().getMpUrl();
					String url = new StringBuilder(String.valueOf(mpUrl)).append("customer/")
							.append(customerId).append("/camera/")
							.append(cameraId).append("/image.jpg").toString();

					try {
						new GetImageTask().execute(url, ivCameraSurface,
								cameraId, true);
					} catch (Throwable e) {
						VCLog.error(
								"CONTROLLER",
								"SelectCameraController: updateView: Exception while initializing GetImageTask->"
										+ e.getMessage());
					}
				}
			} catch (Throwable ex) {
				VCLog.error("GUI", "SelectCameraController: getView: position->"
						+ secondCameraIndex + " Exception->" + ex.getMessage());
			}
		} else {
			right_view.setVisibility(View.INVISIBLE);
		}
		return convertView;

	}

	/**
	 * Downloads one preview off the main thread; the view and camera id are stored in fields
	 * during the background step because onPostExecute needs them afterwards.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {

		private String _cameraId;

		private ImageView _ivPreview = null;

		public GetImageTask() {

		}

		@Override
		protected Bitmap doInBackground(Object... args) {
			VCLog.debug("CONTROLLER",
					"SelectCameraController: GetImageTask: doInbackground: url->"
							+ args[0]);
			_ivPreview = (ImageView) args[1];

			Bitmap bitmap = null;
			final String url = (String) args[0];

			_cameraId = (String) args[2];
			Boolean isCameraOnline = (Boolean) args[3];
			// The download runs only when the fourth argument is true; both call sites in
			// updateView pass true.
			if (isCameraOnline) {
				final GetImage getImage = new GetImage(url);
				bitmap = getImage.loadImageFromUrl(true);
				if (bitmap != null && bitmap.getWidth() > 0
						&& bitmap.getHeight() > 0) {
					// Only a usable bitmap is cached, matching the check updateView applies before
					// it uses a cached image.
					ImageCacheUtils.cacheImage(_cameraId, bitmap);
				}
			}
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			// The view is left untouched once the fragment is no longer active.
			if (_fragment.isFragmentActive) {
				try {

					_ivPreview.setBackgroundResource(0);

					if (result != null && result.getHeight() > 0
							&& result.getWidth() > 0) {
						_ivPreview.setImageBitmap(result);
					} else {
						// When the download yields nothing usable, the cache is read again, since
						// another task for the same camera may have stored an image meanwhile.
						Bitmap bmp = ImageCacheUtils.getCachedImage(_cameraId);
						if (bmp != null) {
							_ivPreview.setImageBitmap(bmp);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
