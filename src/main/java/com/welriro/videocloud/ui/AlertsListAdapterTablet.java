/*
 * Feeds a list of alert events to a ListView as rows of three cells, with a dated header row
 * before each run of events from the same local day. The constructor and setList copy the events
 * and call _groupByDate, which pads the shared _eventsList with blank VCEvent entries so that
 * every header and every group start falls on a multiple of three, and which records the list row
 * that carries each header label. getView then maps a row to entries row*3 to row*3+2 of that
 * padded list and draws either a blue or brown header, or up to three event cells filled by
 * _updateView. Thumbnails come from ImageCacheUtils or are downloaded by GetImageTask, which
 * caches the result and sets it only if its row is still on screen.
 */
package com.welriro.videocloud.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.deviceinterface.FontUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.model.VCEventList;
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

/**
 * This the {@link AlertsListAdapterTablet} class used for alerts list in tablet
 * view.
 */
public class AlertsListAdapterTablet extends BaseAdapter {
    /**
     * Pattern for today's date, compared against each event's local date string in _groupByDate to
     * decide when to use the "Today" label.
     */
    private final String DATE_FORMAT = "MM/dd/yyyy";
    /**
     * Padded copy of the events, holding real events together with the blank header and padding
     * entries that _groupByDate inserts, read three at a time per row.
     */
    private ArrayList<VCEvent> _eventsList;
    /**
     * Size of the list last applied; setList rebuilds only when a new list's size differs from it.
     * The constructor seeds it from the VCEventList singleton rather than from the events passed
     * in.
     */
    private int _eventsCount;
    private LayoutInflater _inflater;
    private Context _context;;
    private View.OnClickListener _listener;
    private View.OnLongClickListener _longClickListener;
    /**
     * Captured from the parent in the first getView call so that GetImageTask can check which rows
     * are visible.
     */
    private ListView _listView;

    /**
     * While grouping, maps an event's index to its date label; once _groupByDate finishes, it maps
     * a list row number to the header label shown on that row.
     */
    private HashMap<Integer, String> _subHeaders;
    /**
     * Header labels in ascending order of their first event; a label's index here picks the header
     * colour in _useBlue.
     */
    private Vector<String> _sortedDates;

    /**
     * Copies the events so that later padding does not alter the caller's list, then groups them
     * at once, so the adapter is ready before the first getView call.
     */
    public AlertsListAdapterTablet(Context ctx, ArrayList<VCEvent> events,
            View.OnClickListener listener, View.OnLongClickListener longClickListener) {
        _context = ctx;
        _inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _eventsCount = VCEventList.getInstance().getEventList().size();
        _eventsList = new ArrayList<VCEvent>(events);
        _subHeaders = new HashMap<Integer, String>();
        _listener = listener;
        _longClickListener = longClickListener;

        _groupByDate();
    }

    /**
     * Rebuilds _subHeaders and _sortedDates and inserts entries into _eventsList in place, so it
     * must run only on a freshly copied, unpadded list, as the constructor and setList do.
     */
    private void _groupByDate() {
        if (_eventsList == null) {
            return;
        }

        _subHeaders = new HashMap<Integer, String>();
        _sortedDates = new Vector<String>();
        // Unpadded event count, kept so that the growth of the list measures how many entries have
        // been inserted so far.
        int size = _eventsList.size();
        String lastDate = "";

        for (int i = 0; i < size; i++) {
            VCEvent eventObj = _eventsList.get(i);
            String eventRecordTime = eventObj.getEventRecordTime();

            String eventDate = DateTimeUtils
                    .getLocalDateString24Format(eventRecordTime);

            // Only the first event of each run of equal, non-blank date strings starts a group; an
            // event with a null or blank date stays in the current group.
            if ((eventDate != null && eventDate.trim().length() != 0)
                    && !lastDate.equals(eventDate)) {
                lastDate = eventDate;
                // A group dated today is recorded under key 0 with the label "Today" instead of
                // under its own index.
                if (DateTimeUtils.getFormattedTime(DATE_FORMAT).equals(
                        eventDate)) {
                    _subHeaders.put(0, "Today");
                } else {
                    _subHeaders.put(i, eventDate);
                }
            }
        }

        // HashMap keys come back in no set order, so they are sorted to insert from the front of
        // the list to the back, which the running offset depends on.
        Set<Integer> keys = _subHeaders.keySet();
        List<Integer> temp = new ArrayList<Integer>(keys);
        Collections.sort(temp);

        HashMap<Integer, String> localMap = new HashMap<Integer, String>();

        for (Integer key : temp) {
            // Each new date gets a header row of three empty placeholders, inserted before its
            // first event. The offset counts every placeholder already inserted.
            // Example: one date covers events 0..4 and the next starts at key 5. The
            // placeholders go in at 5 + 3 = 8, and that event moves to index 12, which is row 4.
            int pos = key + (_eventsList.size() - size);
            _eventsList.add(pos, new VCEvent());
            _eventsList.add(pos, new VCEvent());
            _eventsList.add(pos, new VCEvent());

            // A group whose first event is not in the left column is padded so it starts on a
            // fresh row. Position % 3 == 1 adds two placeholders and position % 3 == 2 adds one.
            // In the example, position 8 gives one pad at index 8, so row 2 becomes events 3 and
            // 4 plus the pad.
            if (pos % 3 == 1) {
                _eventsList.add(pos, new VCEvent());
                _eventsList.add(pos, new VCEvent());
            } else if (pos % 3 == 2) {
                _eventsList.add(pos, new VCEvent());
            }

            String value = _subHeaders.get(key);
            // Converts the padded index of the group's first event into the list row of its
            // header. The example gives 12 / 3 - 1 = 3, which is the header row at indices 9..11.
            localMap.put((key + (_eventsList.size() - size)) / 3 - 1, value);
            _sortedDates.add(value);
        }

        // From here on _subHeaders is keyed by row, which is what getView looks up.
        _subHeaders = new HashMap<Integer, String>(localMap);
    }

    @Override
    public int getCount() {
        // Each row consumes three entries of the padded list, header rows included; for example,
        // 15 entries give 5 rows.
        return _eventsList != null ? _eventsList.size() / 3 : 0;
    }

    @Override
    public VCEvent getItem(int position) {
        // Indexes the padded list directly, not by row, so callers pass an entry index such as the
        // tag set on a cell.
        return _eventsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
                    if (_listView == null) {
                        _listView = (ListView) parent;
                    }

                    // Header rows are found by row number in _subHeaders and never read the three
                    // blank entries behind them.
                    if (_subHeaders.get(position) != null) {
                        String date = _subHeaders.get(position);
                        boolean blue = _useBlue(date);
                        if (blue) {
                            convertView = _inflater.inflate(
                                    R.layout.subheader_blue, null);
                        } else {
                            convertView = _inflater.inflate(
                                    R.layout.subheader_brown, null);
                        }
                        TextView tvSubHeader = (TextView) convertView
                                .findViewById(R.id.tv_subheader_text);
                        tvSubHeader.setText(date);
                        convertView.invalidate();
                        FontUtils.setRobotoFont(_context, convertView);
                        return convertView;
                    }

                    // A new item layout is inflated on every call and convertView is not reused,
                    // so each row starts from the layout's default views.
                    convertView = _inflater
                            .inflate(R.layout.alert_list_item_tablet, null);
                    View v;
                    int size = _eventsList.size();

                    // The left cell holds entry row*3 and is filled without checking its event ID.
                    // Its tag carries that entry index, so a click listener can look the event up
                    // with getEventAt.
                    if (position * 3 < size) {
                        v = convertView
                                .findViewById(R.id.ll_alert_list_item_left);
                        v.setOnClickListener(_listener);
                        v.setOnLongClickListener(_longClickListener);
                        v.setTag(position * 3);
                        // Even entry indices get the bordered background and odd ones the white
                        // one, so neighbouring cells alternate; for row 1, entries 3, 4 and 5 come
                        // out white, bordered, white.
                        if ((position * 3) % 2 == 0) {
                            _updateView(position * 3, v, true);
                        } else {
                            _updateView(position * 3, v, false);
                        }
                    }

                    v = convertView.findViewById(R.id.ll_alert_list_item_middle);
                    // The middle cell is shown only when entry row*3+1 exists and has a non-null,
                    // non-empty event ID. The right cell is checked only inside this branch, so a
                    // hidden middle cell always hides the right one too.
                    if (((position * 3) + 1) < size
                            && !(TextUtils.isEmpty(_eventsList
                                    .get(((position * 3) + 1)).getEventId()))) {
                        v.setOnClickListener(_listener);
                        v.setOnLongClickListener(_longClickListener);
                        v.setTag(((position * 3) + 1));

                        if (((position * 3) + 1) % 2 == 0) {
                            _updateView((position * 3) + 1, v, true);
                        } else {
                            _updateView((position * 3) + 1, v, false);
                        }

                        v = convertView.findViewById(R.id.ll_alert_list_item_right);
                        if (((position * 3) + 2) < size
                                && !(TextUtils.isEmpty(_eventsList.get(
                                        ((position * 3) + 2)).getEventId()))) {
                            v.setOnClickListener(_listener);
                            v.setOnLongClickListener(_longClickListener);
                            v.setTag(((position * 3) + 2));
                            if (((position * 3) + 2) % 2 == 0) {
                                _updateView((position * 3) + 2, v, true);
                            } else {
                                _updateView((position * 3) + 2, v, false);
                            }
                        } else {
                            v.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        v.setVisibility(View.INVISIBLE);
                        v = convertView.findViewById(R.id.ll_alert_list_item_right);
                        v.setVisibility(View.INVISIBLE);
                    }
                    FontUtils.setRobotoFont(_context, convertView);
        } catch (Exception e) {
            // Any failure is logged, and the row falls back to whatever convertView holds at that
            // point, which may be a partly filled layout.
            VCLog.error(
                    "GUI",
                    "AlertsListAdapter: getView: Exception->" + e.getMessage()
                            + " position->" + position);
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Alternates header colours by a label's order in _sortedDates: even indices are blue, odd
     * ones brown, and a label not found stays blue. For example, labels at indices 0, 1 and 2 come
     * out blue, brown, blue.
     */
    private boolean _useBlue(String date) {
        boolean result = true;

        if (_sortedDates != null) {
            int size = _sortedDates.size();

            for (int i = 0; i < size; i++) {
                if (date.equals(_sortedDates.get(i))) {
                    if (i % 2 != 0) {
                        result = false;
                    }

                    break;
                }
            }
        }

        return result;
    }

    /**
     * Fills one cell from entry position of the padded list; useBackground chooses both the cell
     * background and the colour of the play icon.
     */
    private void _updateView(int position, View view, boolean useBackground) {
        VCEvent event = _eventsList.get(position);

        if (useBackground) {
            view.setBackgroundResource(R.drawable.border);
        } else {
            view.setBackgroundResource(R.drawable.border_with_white_bg);
        }

        // The record time is preferred for the displayed time, and the event date time is used
        // when it is null or blank.
        String dateString = event.getEventRecordTime();
        if (dateString == null || dateString.trim().length() == 0) {
            dateString = event.getEventDateTime();
        }
        /*
         * Only finalized alerts get an alert type icon and a play button.
         */
        boolean isFinalized = event.isEventFinalized();

        // Camera name
        TextView tvCameraName = (TextView) view
                .findViewById(R.id.tv_camera_name);
        TextView tvSeparator = (TextView) view
                .findViewById(R.id.tv_veritcal_separator);

        String cameraName = VCCameraList.getInstance().getCameraName(
                event.getCameraId());
        tvCameraName.setText(cameraName);

        // Alert type image
        ImageView imAlerType = (ImageView) view
                .findViewById(R.id.iv_alert_type);

        // Type names are matched ignoring case; a type not listed below leaves the icon as the
        // layout defines it.
        String eventType = event.getEventType();

        if (isFinalized) {
            if ("Intrusion".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_intrusion_events_all));
            } else if ("Audio Alert".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_noise_events_all));
            } else if ("Camera Tampered".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_tamper_events_all));
            } else if ("Offline Alert".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_cameraoffline_all));
            } else if ("Manual Record".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_manual_record_all));
            } else if ("offline".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_cameraoffline_all));
            } else if ("online".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_cameraonline_all));
            } else if ("Motion".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_motion_events_all));
            } else if ("Face Entered".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_user_events_all));
            } else if ("piralarm".equalsIgnoreCase(eventType)) {
                imAlerType.setImageDrawable(view.getResources().getDrawable(
                        R.drawable.icon_pir_events_all));
            }
        }

        // Play button
        String errorCode = event.getErrorCode();
        ImageView imgPlay = (ImageView) view.findViewById(R.id.iv_play);

        // An error code of "429" takes precedence over finalization and shows the no-preview image
        // in the play slot.
        if (!errorCode.isEmpty() && errorCode.equals("429")) {
            imgPlay.setVisibility(View.VISIBLE);
            imgPlay.setBackgroundResource(R.drawable.image_nopreview);
        } else if (isFinalized) {
            imgPlay.setVisibility(View.VISIBLE);
            if (useBackground) {
                imgPlay.setBackgroundResource(R.drawable.icon_play_blue_events_all);
            } else {
                imgPlay.setBackgroundResource(R.drawable.icon_play_brown_events_all);
            }
        } else {
            imgPlay.setVisibility(View.INVISIBLE);
        }

        // Time
        String localTime = DateTimeUtils.getLocalTimeString12Format(dateString);

        TextView tvAlertTime = (TextView) view.findViewById(R.id.tv_alert_time);
        tvAlertTime.setText(localTime);

        // Duration
        TextView tvAlertDuration = (TextView) view
                .findViewById(R.id.tv_alert_duration);

        // Online and offline events show no duration, and hiding the play icon here overrides the
        // visibility chosen above.
        if ("online".equalsIgnoreCase(eventType)
                || "offline".equalsIgnoreCase(eventType)) {
            tvSeparator.setVisibility(View.GONE);
            tvAlertDuration.setVisibility(View.GONE);
            imgPlay.setVisibility(View.GONE);
        } else {
            tvSeparator.setVisibility(View.VISIBLE);
            tvAlertDuration.setVisibility(View.VISIBLE);
            // The duration is substituted as text into the msg_event_duration format string.
            String duration = String.format(_context
                    .getString(R.string.msg_event_duration),
                    "" + event.getDuration());
            tvAlertDuration.setText(duration);
        }

        // Image View
        ImageView ivCameraSurface = (ImageView) view
                .findViewById(R.id.iv_camera_surface);
        String strThumbUrl = event.getThumbURL();
        String eventId = event.getEventId();
        try {
            Bitmap cachedBitmap;

            // Online and offline thumbnails are cached under the camera ID, and every other type
            // under its event ID.
            if ("online".equalsIgnoreCase(eventType)
                    || "offline".equalsIgnoreCase(eventType)) {
                cachedBitmap = ImageCacheUtils.getCachedImage(event.getCameraId());
            } else {
                cachedBitmap = ImageCacheUtils.getCachedImage(eventId);
            }

            // A cached bitmap is used only if it has a positive width and height; clearing the
            // background resource removes anything drawn behind the image.
            if (cachedBitmap != null && cachedBitmap.getWidth() > 0
                    && cachedBitmap.getHeight() > 0) {
                ivCameraSurface.setBackgroundResource(0);
                ivCameraSurface.setImageBitmap(cachedBitmap);
            } else {
                ivCameraSurface.setImageResource(R.drawable.image_nopreview);

                // A download starts only for events other than online and offline that have a
                // non-empty thumbnail URL; the no-preview image stays until the task finishes.
                if (!strThumbUrl.isEmpty()
                        && (!"online".equalsIgnoreCase(eventType) && !"offline"
                                .equalsIgnoreCase(eventType))) {
                    try {
                        // The task receives the entry index, the target ImageView and the event
                        // ID, and this order must match the casts in doInBackground.
                        new GetImageTask(position).execute(strThumbUrl, ivCameraSurface,
                                eventId);
                    } catch (Throwable error) {
                        VCLog.error("GUI",
                                "AlertsListAdapter: getView: Exception while starting "
                                        + "GetImageTask->" + error.getMessage());
                    }
                }
            }
        } catch (Throwable e) {
            VCLog.error("GUI",
                    "AlertsListAdapter: getView: position->" + position
                            + " Exception->" + e.getMessage());
        }
    }

    /**
     * This method sets the new list of events to the adapter and calls for a
     * UI update if the number of events has changed
     *
     * @param activity Unused
     * @param newEvents The new list of events
     */
    public synchronized void setList(Activity activity,
            ArrayList<VCEvent> newEvents) {
        // A list of the same size as the last one is ignored even if its events differ, and a null
        // list changes nothing.
        if ((newEvents != null) && (newEvents.size() != _eventsCount)) {
            if (_eventsList != null) {
                _eventsList.clear();
            }

            // Copied again so that _groupByDate pads the adapter's own list; the count stored is
            // the unpadded size, matching what the next call compares against.
            _eventsList = new ArrayList<VCEvent>(newEvents);
            _groupByDate();
            _eventsCount = newEvents.size();
            notifyDataSetChanged();
        }
    }

    /**
     * This method gets an event object at that particular position
     *
     * @param position The position of the list at which the event is needed
     * @return VCEvent
     */
    public VCEvent getEventAt(int position) {
        // The position is an index into the padded list, so blank entries are returned like
        // events; an out-of-range index yields null after the exception is printed.
        VCEvent event = null;

        try {
            if (_eventsList != null) {
                event = _eventsList.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return event;
    }

    /**
     * GetImageTask: AsyncTask used for loading images in background as they are
     * time consuming
     */
    private class GetImageTask extends AsyncTask<Object, Void, Bitmap> {
        /**
         * Set from the task arguments in doInBackground and used on the UI thread in
         * onPostExecute.
         */
        private ImageView ivCameraSurface = null;

        /**
         * Entry index in the padded list; dividing it by three gives the list row used for the
         * visibility check.
         */
        private int _position = 0;

        public GetImageTask(int position) {
            _position = position;
        }

        /**
         * Runs off the UI thread: it opens the thumbnail URL, decodes the stream and caches the
         * bitmap, and returns null when any step throws.
         */
        @Override
        protected Bitmap doInBackground(Object... params) {
            Bitmap downloadedBitmap = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL((String) params[0]);
                ivCameraSurface = (ImageView) params[1];
                String eventId = (String) params[2];

                connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();

                InputStream input = connection.getInputStream();

                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 keeps every second pixel in each direction, so a 640 by 480
                // thumbnail decodes to 320 by 240, a quarter of the memory.
                options.inSampleSize = 2;

                downloadedBitmap = BitmapFactory.decodeStream(input, null, options);

                // Downloads are cached under the event ID passed in.
                ImageCacheUtils.cacheImage(eventId, downloadedBitmap);
            } catch (Throwable e) {
                VCLog.error("GUI",
                        "AlertsListAdapter: GetImageTask: doInBackground: Exception->"
                                + e.getMessage());
            } finally {
                // Disconnecting in finally releases the connection whether or not decoding
                // succeeded.
                if (connection != null) {
                    connection.disconnect();
                }
            }

            return downloadedBitmap;
        }

        /**
         * Runs on the UI thread once the download has ended, successfully or not.
         */
        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);

            try {
                if (_listView != null) {
                    int firstVisible = _listView
                            .getFirstVisiblePosition();
                    int lastVisible = _listView
                            .getLastVisiblePosition();

                    ivCameraSurface.setBackgroundResource(0);
                    // Rows are inflated fresh and may have scrolled away, so the image is set only
                    // when the entry's row, _position / 3, lies in the visible range; entry 14
                    // maps to row 4 and is drawn only while row 4 is on screen.
                    if ((_position / 3)  >= firstVisible
                            && (_position / 3) <= lastVisible) {
                        ivCameraSurface.setImageBitmap(result);
                    }
                }
            } catch (Exception ex) {
                VCLog.error("GUI",
                        "AlertsListAdapter: GetImageTask: onPostExecute: "
                                + "Exception->" + ex.getMessage());
            }
        }
    }
}
