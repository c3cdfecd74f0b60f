/*
 * Feeds a ListView with events grouped under date sub-headers. _groupByDate copies the events,
 * finds where the local date changes, and inserts empty placeholder events there, so header rows
 * and event rows share one index space. _subHeaders maps those row positions to header text, and
 * _sortedDates keeps the header order that _useBlue uses to alternate blue and brown layouts.
 * getView fills each row from its event and shows a cached thumbnail, or starts a GetImageTask
 * that downloads the thumbnail, caches it and shows it if the row is still on screen. setList
 * replaces the data and regroups it.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.VCApplication;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.utilities.ImageCacheUtils;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

public class AlertsListAdapter extends BaseAdapter {
	/**
	 * After grouping this also holds the placeholder header events, so its size is the total row
	 * count.
	 */
	private ArrayList<VCEvent> _eventsList;
	private Context _context;
	private LayoutInflater _inflater;
	/**
	 * Keys are row positions after the placeholders are inserted, not positions in the caller's
	 * list.
	 */
	private HashMap<Integer, String> _subHeaders;
	private final String DATE_FORMAT = "MM/dd/yyyy";
	/**
	 * Header texts in row order; the parity of each index picks the row colour.
	 */
	private Vector<String> _sortedDates;
	/**
	 * Taken from the parent of the first getView call; GetImageTask reads it to check whether a
	 * row is still visible.
	 */
	private ListView _listView;
	private Bitmap _pinBitmap;

	public AlertsListAdapter(Context context, ArrayList<VCEvent> alertsList) {
		_context = context;
		_inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The list is copied so that inserting placeholders leaves the caller's list unchanged.
		_eventsList = new ArrayList<VCEvent>(alertsList);
		_subHeaders = new HashMap<Integer, String>();
		// Pin overlay drawn on saved events
		_pinBitmap = BitmapFactory
				.decodeResource(VCApplication.getAppContext().getResources(),
						R.drawable.pin_red);
		_groupByDate();
	}

	/**
	 * Dates are compared only with the previous event's date, so the list must already be ordered
	 * by time for each date to get one header. A date that reappears later gets a second header.
	 */
	private void _groupByDate() {
		if (_eventsList != null) {
			_subHeaders = new HashMap<Integer, String>();
			_sortedDates = new Vector<String>();

			String eventDate;
			VCEvent eventObj;
			String eventRecordTime;
			String tmp = "";
			int counter = 0;
			for (counter = 0; counter < _eventsList.size(); counter++) {
				eventObj = _eventsList.get(counter);
				eventRecordTime = eventObj.getEventRecordTime();
				eventDate = DateTimeUtils
						.getLocalDateString24Format(eventRecordTime);
				// Example: events dated A, A, B give headers at keys 0 (A) and 2 (B).
				if ((eventDate != null)
						&& (eventDate.trim().length() != 0)
						&& !tmp.equals(eventDate)) {
					tmp = eventDate;
					// An event whose date equals today's date in MM/dd/yyyy is stored at key 0
					// with the text Today.
					if (DateTimeUtils.getFormattedTime(DATE_FORMAT).equals(
							eventDate))
						_subHeaders.put(0, "Today");
					else
						_subHeaders.put(counter, eventDate);
				} 
			}
			
			// Insert an empty placeholder event at each sub-header position
			Set<Integer> it = _subHeaders.keySet ();
			List<Integer> tmpList = new ArrayList<Integer> (it);
			// Keys are sorted ascending so that each insertion only shifts the rows after it.
			Collections.sort(tmpList);
			int tmpCounter = 0;
			String headerTmpString;			
			HashMap<Integer,String> tmpHashMap = new HashMap<Integer, String> ();			
			for (Integer tmpKey: tmpList) {
				// Every earlier insertion moves later rows down by one, so tmpCounter is added to
				// the key. Example: keys 0 and 2 give placeholders at 0 and 3, and the final list
				// is H, A, A, H, B.
				_eventsList.add (tmpKey+tmpCounter, new VCEvent ());
				headerTmpString = _subHeaders.get(tmpKey);
				tmpHashMap.put(tmpKey+tmpCounter, headerTmpString);							
				_sortedDates.add(headerTmpString);
				tmpCounter++;
			}
			_subHeaders = new HashMap<Integer,String> (tmpHashMap);
		}
	}

	@Override
	public int getCount() {
		// The count includes the header rows.
		return (_eventsList != null ? _eventsList.size() : 0);
	}

	@Override
	public VCEvent getItem(int position) {
		return _eventsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			if (_listView == null) {
				_listView = (ListView) parent;
			}

			if (_subHeaders.get(position) != null) {
				boolean bColor = _useBlue(_subHeaders.get(position));
				if (bColor) {
					convertView = _inflater.inflate(R.layout.subheader_blue,
							null);
				} else {
					convertView = _inflater.inflate(R.layout.subheader_brown,
							null);
				}
				TextView tvSubHeader = (TextView) convertView
						.findViewById(R.id.tv_subheader_text);
				tvSubHeader.setText(_subHeaders.get(position));
				convertView.invalidate();
				FontUtils.setRobotoFont(_context, convertView);
			} else {
				final VCEvent event = _eventsList.get(position);
				// The record time is preferred, with the event date time as the fallback. The same
				// string drives the colour and the displayed time.
				String dateString = event.getEventRecordTime();
				if (dateString == null || dateString.trim().length() == 0)
					dateString = event.getEventDateTime();
				
				boolean bColor = _useBlue(DateTimeUtils
						.getLocalDateString24Format(dateString));
				if (bColor) {
					convertView = _inflater.inflate(
							R.layout.alert_list_item_blue, null);
				} else {
					convertView = _inflater.inflate(
							R.layout.alert_list_item_brown, null);
				}

				final boolean isEventFinalized = event.isEventFinalized();
				final TextView tvCameraName = (TextView) convertView
						.findViewById(R.id.tv_camera_name);
				final TextView tvSeparator = (TextView) convertView
						.findViewById(R.id.tv_veritcal_separator);

				String cameraName = VCCameraList.getInstance().getCameraName(
						event.getCameraId());
				tvCameraName.setText(cameraName);
				ImageView ivAlerType = (ImageView) convertView
						.findViewById(R.id.iv_alert_type);
				final String strEventType = event.getEventType();
				// Icons are set only for finalized events, with types matched case-insensitively.
				// Unknown types keep the layout's default image.
				if (isEventFinalized) {
					if ("Intrusion".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_intrusion_events_all));
					} else if ("Audio Alert".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_noise_events_all));
					} else if ("Camera Tampered"
							.equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_tamper_events_all));
					} else if ("Offline Alert".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_cameraoffline_all));
					} else if ("Manual Record"
							.equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_manual_record_all));
					} else if ("offline".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_cameraoffline_all));
					} else if ("online".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_cameraonline_all));
					} else if ("Motion".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_motion_events_all));
					} else if ("Face Entered".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_user_events_all));
					} else if ("piralarm".equalsIgnoreCase(strEventType)) {
						ivAlerType.setImageDrawable(convertView.getResources()
								.getDrawable(R.drawable.icon_pir_events_all));
					}
				}

				String errorCode = event.getErrorCode();

				ImageView imgPlay = (ImageView) convertView
						.findViewById(R.id.iv_play);
				// Error code 429 shows the play view with a no-preview background, whether or not
				// the event is finalized.
				if (!errorCode.isEmpty() && errorCode.equals("429")) {
					imgPlay.setVisibility(View.VISIBLE);
					imgPlay.setBackgroundResource(R.drawable.image_nopreview);
				} else if (isEventFinalized) {
					imgPlay.setVisibility(View.VISIBLE);
				} else {
					imgPlay.setVisibility(View.INVISIBLE);
				}

				String localTime = DateTimeUtils
						.getLocalTimeString12Format(dateString);
				final TextView tvAlertTime = (TextView) convertView
						.findViewById(R.id.tv_alert_time);
				tvAlertTime.setText(localTime);

				final TextView tvAlertDuration = (TextView) convertView
						.findViewById(R.id.tv_alert_duration);

				// Online and offline status events have no duration, so the separator, duration
				// and play icon are hidden for them.
				if (!"online".equalsIgnoreCase(strEventType)
						&& !"offline".equalsIgnoreCase(strEventType)) {
					tvSeparator.setVisibility(View.VISIBLE);
					tvAlertDuration.setVisibility(View.VISIBLE);
					String durationStr = String.format(
							_context.getString(R.string.msg_event_duration), ""
									+ event.getDuration());
					tvAlertDuration.setText(durationStr);
				} else {
					tvSeparator.setVisibility(View.GONE);
					tvAlertDuration.setVisibility(View.GONE);
					imgPlay.setVisibility(View.GONE);
				}

				final String state = event.getEventState();
				// Non-status events in the CREATED state get bold text styles and a light gray
				// background.
				if (("CREATED".equals(state))
						&& (!"online".equalsIgnoreCase(strEventType) && !"offline"
								.equalsIgnoreCase(strEventType))) {

					if (bColor) {
						tvCameraName.setTextAppearance(_context,
								R.style.tv_alert_header_blue_bold_style);
					} else {
						tvCameraName.setTextAppearance(_context,
								R.style.tv_alert_header_brown_bold_style);
					}
					tvAlertTime.setTextAppearance(_context,
							R.style.tv_home_message_gray_bold_style);
					tvSeparator.setTextAppearance(_context,
							R.style.tv_home_message_gray_bold_style);
					tvAlertDuration.setTextAppearance(_context,
							R.style.tv_home_message_gray_bold_style);
					convertView.setBackgroundColor(_context.getResources()
							.getColor(R.color.light_gray));
				}
				ImageView ivCameraSurface = (ImageView) convertView
						.findViewById(R.id.iv_camera_surface);
				final String strThumbUrl = event.getThumbURL();

				Bitmap b = null;
				final String eventId = event.getEventId();
				try {
					// Status-event thumbnails are cached by camera id and all other thumbnails by
					// event id, matching the key that GetImageTask stores under.
					if ("online".equalsIgnoreCase(strEventType)
							|| "offline".equalsIgnoreCase(strEventType)) {
						b = ImageCacheUtils
								.getCachedImage(event.getCameraId());
					} else {
						b = ImageCacheUtils.getCachedImage(eventId);
					}
					// A cached bitmap is used only if it has non-zero size. SAVED events get the
					// pin overlay through mergeImage.
					if (b != null && b.getWidth() > 0 && b.getHeight() > 0) {
						ivCameraSurface.setBackgroundResource(0);
						if ("SAVED".equals(event.getEventState())) {
							ivCameraSurface.setImageBitmap(mergeImage(b,
									_pinBitmap));
						} else {
							ivCameraSurface.setImageBitmap(b);
						}
					} else {
						ivCameraSurface
								.setImageResource(R.drawable.image_nopreview);
						// The no-preview image stays until a download finishes; status events
						// never start one.
						if (!strThumbUrl.isEmpty()) {
							if (!"online".equalsIgnoreCase(strEventType) && !"offline"
									.equalsIgnoreCase(strEventType)) {
								try {
									// The SAVED flag is captured now, so the pin overlay follows
									// the event state at request time.
									final boolean isMarked = "SAVED".equals(event.getEventState());
									GetImageTask task = new GetImageTask(
											position);
									task.execute(strThumbUrl, ivCameraSurface,
											eventId, isMarked);
								} catch (Throwable error) {
									VCLog.error(
											"GUI",
											"AlertsListAdapter: getView: Exception while starting GetImageTask->"
													+ error.getMessage());
								}
							}
						}
					}
				} catch (Throwable e) {
					VCLog.error(
							"GUI",
							"AlertsListAdapter: getView: position->" + position
									+ " Exception->" + e.getMessage());
				}

				FontUtils.setRobotoFont(_context, convertView);
			}
		} catch (Exception e) {
			VCLog.error(
					"GUI",
					"AlertsListAdapter: getView: Exception->" + e.getMessage()
							+ " position->" + position);
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Returns true (blue) when the date's index in _sortedDates is even, or when the date is not
	 * found. Example: headers [A, B, C] give A blue, B brown, C blue.
	 */
	private boolean _useBlue(String strDate) {
		boolean bColor = true;
		if (_sortedDates != null) {
			final int nSize = _sortedDates.size();
			for (int nIndex = 0; nIndex < nSize; nIndex++) {
				if (strDate.equals(_sortedDates.get(nIndex))) {
					bColor = (nIndex % 2) == 0 ? true : false;
					break;
				}
			}
		}

		return bColor;
	}

	/**
	 * The background is copied into a mutable ARGB_8888 bitmap, so the cached original is not
	 * drawn on. The pin is one sixth of the width below 100 px and one tenth otherwise, 1.5 times
	 * as tall, and drawn at the top-right corner. Example: 320 px wide gives a 32x48 pin at x=288;
	 * 60 px gives a 10x15 pin at x=50.
	 */
	public Bitmap mergeImage(Bitmap backgroundBitmap, Bitmap foregroundBitmap) {
		final Bitmap result = backgroundBitmap.copy(Bitmap.Config.ARGB_8888,
				true);

		int width;
		if (backgroundBitmap.getWidth() < 100) {
			width = (int) (backgroundBitmap.getWidth() / 6);
		} else {
			width = (int) (backgroundBitmap.getWidth() / 10);
		}

		int height = (int) (width * 1.5);
		// creates a scaled version of the bitmap specified.
		Bitmap scaled = Bitmap.createScaledBitmap(foregroundBitmap, width,
				height, true);

		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(scaled, backgroundBitmap.getWidth() - scaled.getWidth(),
				0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * execute must receive, in this order, the URL string, the target ImageView, the event id and
	 * the marked flag, because doInBackground casts them by index.
	 */
	private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
		private ImageView ivCameraSurface = null;
		private int _position;
		private boolean _isMarked = false;

		public GetImageTask(int position) {
			super();
			_position = position;
		}

		@Override
		protected Bitmap doInBackground(Object... urls) {
			InputStream in = null;
			HttpURLConnection connection = null;
			Bitmap imageBitmap = null;
			try {
				URL url = new URL((String) urls[0]);

				ivCameraSurface = (ImageView) urls[1];
				String eventId = (String) urls[2];
				_isMarked = (Boolean) (urls[3]);
				connection = (HttpURLConnection) url
						.openConnection();
				connection.setDoInput(true);
				connection.connect();
				in = connection.getInputStream();
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inSampleSize 2 decodes at half the width and half the height, which is a quarter
				// of the pixels.
				options.inSampleSize = 2;
				imageBitmap = BitmapFactory.decodeStream(in, null, options);

				// The bitmap is cached under the event id so the next getView for this event finds
				// it without downloading.
				ImageCacheUtils.cacheImage(eventId, imageBitmap);
			} catch (Throwable e) {
				VCLog.error("GUI",
						"AlertsListAdapter: GetImageTask: doInBackground: Exception->"
								+ e.getMessage());
			} finally {
				// The stream and connection are released whether or not the download succeeded.
				if (in != null) {
					try {
						in.close();
					} catch (Exception ignored) {
					}
				}
				if (connection != null) {
					connection.disconnect();
				}
			}
			return imageBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);

			try {
				// This runs on the UI thread. The image is applied only when the row's position is
				// within the visible range, and any exception is logged.
				if (_listView != null) {
					int firstVisiblePosition = _listView
							.getFirstVisiblePosition();
					int lastVisiblePosition = _listView
							.getLastVisiblePosition();

					// Only update the row if it is still on screen
					if ((_position >= firstVisiblePosition)
							&& (_position <= lastVisiblePosition)) {
						ivCameraSurface.setBackgroundResource(0);
						if (_isMarked) {
							ivCameraSurface.setImageBitmap(mergeImage(result,
									_pinBitmap));
						} else {
							ivCameraSurface.setImageBitmap(result);
						}
					}
				}
			} catch (Exception e) {
				VCLog.error("GUI",
						"AlertsListAdapter: GetImageTask: onPostExecute: Exception->"
								+ e.getMessage());
			}
		}
	}

	/**
	 * A null list is ignored. Otherwise the events are copied, regrouped with fresh headers and
	 * the list view is notified.
	 */
	public synchronized void setList(Activity activity,
			ArrayList<VCEvent> eventsList) {
		if (eventsList != null) {
			if (_eventsList != null) {
				_eventsList.clear();
			}
			_eventsList = new ArrayList<VCEvent>(eventsList);
			_groupByDate();
			notifyDataSetChanged();
		}
	}

	/**
	 * Returns null when the list is absent or the position is out of range. Header positions
	 * return an empty placeholder event.
	 */
	public VCEvent getEventAt(int position) {
		VCEvent obj = null;
		try {
			if (_eventsList != null) {
				obj = _eventsList.get(position);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}
}
