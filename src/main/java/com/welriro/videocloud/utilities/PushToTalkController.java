/*
 * Records microphone audio to a temporary AAC file and streams it to the selected camera while
 * recording continues. startRecording sets up a MediaRecorder writing to that file and starts a
 * background thread. Every 100 ms the thread reopens the file, skips the bytes already sent and
 * passes the next chunk to P2PManagementFacade. The recorder and the thread are linked only
 * through the shared _record flag and the _lastSeekPosition offset: stopRecording clears _record,
 * the loop ends, and the thread then deletes the file. Callers reach the single shared instance
 * through getInstance.
 */
package com.welriro.videocloud.utilities;

import android.media.MediaRecorder;

import com.welriro.videocloud.deviceinterface.DeviceInfo;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloud.storage.VCFile;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class PushToTalkController implements MediaRecorder.OnErrorListener, MediaRecorder.OnInfoListener
{
	private static PushToTalkController _instance = null; 
	/**
	 * Static and replaced on every startRecording; the reader thread reads from this path and
	 * deletes the file at it when its loop exits.
	 */
	private static String _outputFilePath = null;
	private MediaRecorder _mediaRecorder = null;
	
	/**
	 * Mono AAC at 16 kbit/s and 48 kHz; SEND_AUDIO_BUFFER_TIMEOUT is the reader thread's poll
	 * interval in milliseconds.
	 */
	private final int NO_OF_CHANNELS = 1;	
	private final int ENCODING_BITRATE = 16000;
	private final int AUDIO_SAMPLE_RATE = 48000;
	private final int SEND_AUDIO_BUFFER_TIMEOUT = 100;
	/**
	 * _record stays true while the reader thread should keep polling and is what isRecording
	 * reports; _lastSeekPosition counts the bytes of the file already sent, so each poll resumes
	 * after them.
	 */
	private boolean _record;
	private long _lastSeekPosition;
	private Thread _getRecordedDataThread;
	
	private PushToTalkController()
	{		
	}
	
	public static PushToTalkController getInstance()
	{
		if(_instance == null)
			_instance = new PushToTalkController();
			
		return _instance;
	}
	
	public void startRecording()
	{
		String directory = VCFile.getSdCardFilePath("Recordings");
		String fileName = "temp.aac";
		_outputFilePath = directory + File.separator + fileName;
		VCLog.debug("GENERAL", "PushToTalkController: startRecording: _outputFilePath->" + _outputFilePath);
		
		if(_outputFilePath != null)
		{
			File file = new File(_outputFilePath);
		
			// A temp file left by an earlier session is deleted and recreated empty, so the reader
			// does not resend old audio from offset 0.
			if (file != null && file.exists())
			{
				file.delete();
				try
				{
					file.createNewFile();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
		
		_mediaRecorder = new MediaRecorder();
		_mediaRecorder.setAudioChannels(NO_OF_CHANNELS);
		_mediaRecorder.setAudioEncodingBitRate(ENCODING_BITRATE);
		_mediaRecorder.setAudioSamplingRate(AUDIO_SAMPLE_RATE);
		// MediaRecorder needs the audio source before the output format, and the format before the
		// encoder and output file, or it throws IllegalStateException.
		_mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		
		// Chooses the container from the value DeviceInfo.getDeviceOsVersion returns, using 16 as
		// the threshold.
		if(DeviceInfo.getDeviceOsVersion() >= 16)
		{
			_mediaRecorder.setOutputFormat(6); // MediaRecorder.OutputFormat.AAC_ADTS
		}
		else
		{
			_mediaRecorder.setOutputFormat(0); // MediaRecorder.OutputFormat.DEFAULT
		}
		
		_mediaRecorder.setAudioEncoder(3); // MediaRecorder.AudioEncoder.AAC
		_mediaRecorder.setOutputFile(_outputFilePath);
		
		_mediaRecorder.setOnErrorListener(this);
		_mediaRecorder.setOnInfoListener(this);
				
		// If prepare or start throws, the error is only logged and the reader thread is never
		// started.
		try
		{
			_mediaRecorder.prepare();
			VCLog.debug("GENERAL", "PushToTalkController: startRecording: prepare successful");
			_mediaRecorder.start();
			VCLog.debug("GENERAL", "PushToTalkController: startRecording: start successful");
			// The read offset is reset only after start succeeds, right before the reader thread
			// begins polling from byte 0.
			_lastSeekPosition = 0;
			_startGetRecordedDataThread();
		}
		catch (Exception e) 
		{
			VCLog.error("GENERAL", "PushToTalkController: startRecording: Exception->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * stop can throw, for example when it follows start too closely to have captured data, so
	 * release runs in finally either way. Clearing _mediaRecorder makes a second call do nothing.
	 */
	public void stopRecording()
	{
		if(_mediaRecorder != null)
		{
			try
			{
				_mediaRecorder.stop();	
			}
			catch (Exception e) 
			{
				VCLog.error("GENERAL", "PushToTalkController: startRecording: Exception->" + e.getMessage());
				e.printStackTrace();
			}
			finally
			{
				_mediaRecorder.release();
			}			
			_stopGetRecordedDataThread();
			_lastSeekPosition = 0;
			_mediaRecorder = null;
		}
	}
	
	/**
	 * _stopGetRecordedDataThread first clears _record and drops any earlier thread; _record is set
	 * back to true only just before start, so the new loop's first check passes.
	 */
	private void _startGetRecordedDataThread()
	{	
		VCLog.debug("GENERAL", "PushToTalkController: _startGetRecordedDataThread: isRecording->" + _record);
		
		_stopGetRecordedDataThread();
			
		_getRecordedDataThread = new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				// Read once, so the whole recording goes to the camera that was selected when the
				// thread started.
				String cameraId = VCCameraList.getInstance().getSelectedCameraId();
				
				while(_record)
				{
					try 
					{
						Thread.sleep(SEND_AUDIO_BUFFER_TIMEOUT);
					} 
					catch (InterruptedException e) 
					{
						e.printStackTrace();
					}
					
					try
					{
						File file = new File(_outputFilePath);
						FileInputStream fin = new FileInputStream(file);
						// Each poll opens the file again, skips what was already sent and reads at
						// most 1024 of the bytes that follow.
						if(_lastSeekPosition > 0)
						{
							VCLog.debug("GENERAL","PushToTalkController: _startGetRecordedDataThread: run: skippring first " + _lastSeekPosition + " bytes");
							fin.skip(_lastSeekPosition);
						}
						byte[] buffer = new byte[1024];	
						int noOfBytes = fin.read(buffer);
						fin.close();						
						if(noOfBytes > 0)
						{
							VCLog.debug("GENERAL","PushToTalkController: _startGetRecordedDataThread: run: no of new bytes available->" + noOfBytes + " new seek position->" + _lastSeekPosition);
							// Only whole chunks of 1024, 512 or 256 bytes are sent, and the offset
							// advances by exactly what was sent. Example: at offset 2048 with 700
							// new bytes, 512 are sent and the offset becomes 2560; the other 188
							// wait until at least 256 are available.
							if(noOfBytes == 1024)
							{
								_lastSeekPosition += noOfBytes;								
								byte[] sendBuffer = new byte[noOfBytes];
								System.arraycopy(buffer, 0, sendBuffer, 0, noOfBytes);
								P2PManagementFacade.getInstance().sendAudioData(cameraId, sendBuffer);
							}
							else if(noOfBytes < 1024 && noOfBytes >= 512)
							{
								_lastSeekPosition += 512;
								byte[] sendBuffer = new byte[512];
								System.arraycopy(buffer, 0, sendBuffer, 0, 512);
								P2PManagementFacade.getInstance().sendAudioData(cameraId, sendBuffer);
							}
							else if(noOfBytes < 512 && noOfBytes >= 256)
							{
								_lastSeekPosition += 256;
								byte[] sendBuffer = new byte[256];
								System.arraycopy(buffer, 0, sendBuffer, 0, 256);
								P2PManagementFacade.getInstance().sendAudioData(cameraId, sendBuffer);
							}							
						}					
					}
					catch (FileNotFoundException e) 
					{
						VCLog.error("GENERAL","PushToTalkController: _startGetRecordedDataThread: run: FileNotFoundException->" + e.getMessage());
						e.printStackTrace();
						// Runs stopRecording on this background thread; it clears _record, so the
						// loop exits after this pass.
						stopRecording();
					}
					catch (Exception e) 
					{
						VCLog.error("GENERAL","PushToTalkController: _startGetRecordedDataThread: run: Exception->" + e.getMessage());
						e.printStackTrace();
					}											
				}
				
				// Deleting here, after the loop, means every recording session starts from an
				// empty file.
				File file = new File(_outputFilePath);
				if (file != null && file.exists())
				{
					VCLog.debug("GENERAL","PushToTalkController: _startGetRecordedDataThread: run: deleting temp file");
					file.delete();
				}
			}
		});
		_record = true;
		_getRecordedDataThread.start();
	}
	
	/**
	 * Only signals the loop through _record and drops the reference; it does not wait, so the old
	 * thread finishes its current pass and then deletes the file itself.
	 */
	private void _stopGetRecordedDataThread()
	{
		_record = false;
		if(_getRecordedDataThread != null)
		{
			_getRecordedDataThread = null;
		}					
	}
	
	public boolean isRecording()
	{
		return _record;
	}
	
	/**
	 * Recorder errors and info events are only logged; neither stops the recording or the reader
	 * thread.
	 */
	@Override
	public void onError(MediaRecorder mr, int what, int extra)
	{
		VCLog.error("GENERAL","PushToTalkController: onError: what->" + what + " extra->" + extra);
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) 
	{
		VCLog.debug("GENERAL","PushToTalkController: onInfo: what->" + what + " extra->" + extra);
	}	
}
