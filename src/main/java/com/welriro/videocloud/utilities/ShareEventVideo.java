/*
 * Downloads an event's video and then hands it to another app through an ACTION_SEND intent. It
 * follows the AsyncTask order. onPreExecute shows a progress dialog whose Cancel button flags and
 * cancels the task. doInBackground fetches a playlist from the event's video URL and joins every
 * listed part into one .ts file. onPostExecute starts the share intent with the file attached, or
 * shows an error toast when no file exists. When the task is cancelled, onCancelled runs instead
 * of onPostExecute and deletes the partial file.
 */
package com.welriro.videocloud.utilities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.welriro.videocloud.R;
import com.welriro.videocloud.deviceinterface.DateTimeUtils;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.model.VCEvent;
import com.welriro.videocloud.storage.VCFile;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class ShareEventVideo extends AsyncTask<Void, Void, Void>
{
	private final String FILE_TIMESTAMP_FORMAT = "dd-MMM-yyyy_hh-mm-ss-a";
	private final String FILE_EXTENSION = ".ts";
	private final Activity _activity;
	private ProgressDialog _progressDialog;
	private final VCEvent _event;
	/**
	 * Set on the UI thread by the Cancel button and read by the download loop after each playlist
	 * line.
	 */
	private boolean _isCancelled;

	public ShareEventVideo(Activity activity, VCEvent event) 
	{
		super();
		_activity = activity;
		_event = event;
	}
	
	@Override
	protected void onPreExecute()
	{		
		super.onPreExecute();
		
		try
		{
			_progressDialog = new ProgressDialog(_activity);
			// Back presses and outside taps cannot close the dialog, so Cancel is the only way
			// out; its cancel(true) also asks the worker thread to interrupt.
			_progressDialog.setCancelable(false);
			_progressDialog.setCanceledOnTouchOutside(false);
			_progressDialog.setMessage(_activity.getString(R.string.msg_downloading_event_video));
			_progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, _activity.getString(R.string.btn_cancel), new DialogInterface.OnClickListener() 
			{
			   public void onClick(DialogInterface dialog, int which) 
			   {
				   VCLog.debug("CONTROLLER","DownloadEventVideoTask: onPreExecute: onClick: cancel download clicked");
				   dialog.dismiss();
				   _isCancelled = true;   
				   cancel(true);
			   }
			});
			_progressDialog.show();
		}
		catch (Exception e)
		{
			VCLog.debug("CONTROLLER","DownloadEventVideoTask: onPreExecute: Exception->" + e.getMessage());
		}		
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		File file;
		// A non-empty file at the derived path is reused without downloading, and onPostExecute
		// then shares it directly.
		if (!_isVideoDownloaded())
		{
			file = new File(_getFilePath());

			try
			{
				VCLog.debug("CONTROLLER","DownloadEventVideoTask: doInBackground");

				URL url = new URL(_event.getVideoURL());
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setConnectTimeout(10000);
				urlConnection.setReadTimeout(10000);
				urlConnection.connect();
				

				if (file != null && !file.exists())
				{
					file.createNewFile();
				}
				// The stream opens without append, so any content already in the file is
				// overwritten from the first byte.
				FileOutputStream backupFileOutputStream = new FileOutputStream(file);

				// The playlist lists one video part URL per line; the parts are appended into one file
				InputStream inputStream = urlConnection.getInputStream();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				HttpURLConnection tempUrlConnection;
				int count = 0;
				// The loop ends at the end of the playlist or once the cancel flag is seen. Only
				// lines starting with http are fetched; each part is read in 1024-byte pieces and
				// appended in playlist order. Example: three http lines mixed with other lines
				// give count 3 and one file holding parts 1, 2 and 3 back to back.
				do
				{
					String line = br.readLine();
					if (line == null)
						break;
					else
					{
						if (line.startsWith("http"))
						{
							count++;
							VCLog.debug("CONTROLLER", "DownloadEventVideoTask: doInBackground: downloading Video part" + count);
							url = new URL(line.trim());
							tempUrlConnection = (HttpURLConnection) url.openConnection();
							tempUrlConnection.setRequestMethod("GET");
							tempUrlConnection.setConnectTimeout(10000);
							tempUrlConnection.setReadTimeout(10000);
							tempUrlConnection.connect();
							byte[] buffer = new byte[1024];
							int fileLength;
							InputStream fileInputStream = tempUrlConnection.getInputStream();
							while ((fileLength = fileInputStream.read(buffer)) > 0)
							{
								backupFileOutputStream.write(buffer, 0, fileLength);
							}
							fileInputStream.close();
							tempUrlConnection.disconnect();
						}
					}
				}  while(!_isCancelled);		
				
				// Streams are closed only on this path; a partial file left by cancelling is
				// deleted in onCancelled.
				backupFileOutputStream.flush();
				backupFileOutputStream.close();
				inputStream.close();
				urlConnection.disconnect();

				if(!_isCancelled)
				{
					VCLog.debug("CONTROLLER","DownloadEventVideoTask: doInBackground: file downloaded");
				}
				else
				{
					VCLog.debug("CONTROLLER","DownloadEventVideoTask: doInBackground: file download cancelled");
				}
			}
			catch (Exception e)
			{
				// On any failure the partial file is deleted, so it is not later taken as complete
				// and onPostExecute shows the download error toast.
				VCLog.debug("CONTROLLER","DownloadEventVideoTask: doInBackground: Exception->" + e.getMessage());
				e.printStackTrace();
				if (file != null && file.exists())
				{
					file.delete();
				}
			}
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		super.onPostExecute(result);

		try
		{
			if (_progressDialog != null && _progressDialog.isShowing())
			{
				_progressDialog.dismiss();
			}

			// Success is judged only by whether the file exists at the derived path.
			File file = new File(_getFilePath());
			if (file != null && file.exists())
			{
				_displayShareEventDialog();
			}
			else
			{
				CustomToast.showToast(_activity, R.string.err_event_video_download);
			}
		}
		catch (Exception e)
		{
			VCLog.debug("CONTROLLER","DownloadEventVideoTask: onPostExecute: Exception->" + e.getMessage());
		}
	}
	
	@Override
	protected void onCancelled()
	{		
		super.onCancelled();
		VCLog.debug("CONTROLLER","DownloadEventVideoTask: onCancelled: download cancelled");
		
		// Removes whatever was written, so a partial video is not reused as a finished download
		// the next time.
		File file = new File(_getFilePath());
		if (file != null && file.exists())
		{
			file.delete();
		}
		
		CustomToast.showToast(_activity, R.string.msg_download_cancelled);
	}
	
	/**
	 * A file counts as downloaded only when it exists and holds at least one byte.
	 */
	private boolean _isVideoDownloaded()
	{
		boolean isFileDownloaded = false;

		String filePath = _getFilePath();
		File file = new File(filePath);
		if(file != null && file.exists() && file.length() > 0)
		{
			isFileDownloaded = true;
		}
		
		return isFileDownloaded;
	}

	/**
	 * The path is built as camera name + "_" + record time in dd-MMM-yyyy_hh-mm-ss-a + ".ts". The
	 * same event always maps to the same path, and the reuse check relies on that.
	 */
	private String _getFilePath()
	{		
		String directory = VCFile.getSdCardFilePath("Events");
		String cameraName = VCCameraList.getInstance().getCameraName(_event.getCameraId());
		String timeStamp = _event.getEventRecordTime();			
		String fileName = cameraName + "_" + DateTimeUtils.getFormattedDateTimeForAlertVideo(FILE_TIMESTAMP_FORMAT, timeStamp);
		String filePath = directory + File.separator + fileName + FILE_EXTENSION;
		return filePath;
	}	
	
	/**
	 * Attaches the video as a file URI with a subject and details text; if no app can handle
	 * ACTION_SEND, a toast is shown instead.
	 */
	private void _displayShareEventDialog()
	{	
		
		String cameraName = VCCameraList.getInstance().getCameraName(_event.getCameraId());
		File videoFile = new File(_getFilePath());
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("text/html");
		intent.putExtra(Intent.EXTRA_SUBJECT, _activity.getString(R.string.email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, _getEventDetails(cameraName));
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(videoFile));
		
		try
		{
			_activity.startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			CustomToast.showToast(_activity, "No application found to perform this action.");
		}
	}
	
	/**
	 * Fills the email_body format string with four values in this order: local date, local time,
	 * event type and camera name. Underscores are removed from the event type, so a type printing
	 * as MOTION_DETECTED appears as MOTIONDETECTED.
	 */
	public String _getEventDetails(String cameraName)
	{
		String date, time;
		date =  DateTimeUtils.getLocalDateString24Format(_event.getEventRecordTime());
		time = DateTimeUtils.getLocalTimeString12Format(_event.getEventRecordTime());
		String eventType = _event.getEventType().toString().replace("_", "");
		
		return String.format(_activity.getString(R.string.email_body), date, time, eventType, cameraName);
	}
}
