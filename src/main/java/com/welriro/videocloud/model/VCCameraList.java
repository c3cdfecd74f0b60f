package com.welriro.videocloud.model;

import android.text.TextUtils;

import com.welriro.videocloud.storage.CamerasDb;
import com.welriro.videocloudsdk.cameramanagement.CameraManagementFacade;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**************************************************************
 * Class which contains the list of the customer's cameras
 *
 **************************************************************/

public class VCCameraList implements IEventListener {

	// List of cameras in server order. Changes publish a new list, so the UI thread can read it
	// while the SDK threads update it.
	private volatile ArrayList<VCCamera> _cameraList = new ArrayList<VCCamera>();

	private String _selectedCameraId;

	private static VCCameraList _instance = null;

	private VCCameraList() {
	}

	// VCCameraList is a singleton class
	public static VCCameraList getInstance() {
		if (_instance == null) {
			_instance = new VCCameraList();
		}
		return _instance;
	}

	public void init() {
		registerListener();
	}

	/*
	 * Register for camera management events ahead of the controllers, so the list is current
	 * when they get the same event
	 */
	public void registerListener() {
		EventNotifier notifier = NotifierFactory.getInstance().getNotifier(3);
		notifier.registerListener(_instance, 1000);
	}

	/*
	 * Gets the list of cameras (not null)
	 */
	public ArrayList<VCCamera> getCameraList() {
		return _cameraList;
	}

	/*
	 * Gets the ids of the cameras, in list order
	 */
	public ArrayList<String> getCameraIds() {
		ArrayList<String> cameraIds = new ArrayList<String>();
		for (VCCamera camera : _cameraList) {
			cameraIds.add(camera.getId());
		}
		return cameraIds;
	}

	public int getCamerasCount() {
		return _cameraList.size();
	}

	public VCCamera getCameraAt(int index) {
		return _cameraList.get(index);
	}

	/*
	 * Gets the camera with the given id, or null if it is not in the list
	 */
	public VCCamera getCameraById(String cameraId) {
		for (VCCamera camera : _cameraList) {
			if (camera.getId().equals(cameraId)) {
				return camera;
			}
		}
		return null;
	}

	public boolean isCameraPresent(String cameraId) {
		return getCameraById(cameraId) != null;
	}

	public String getSelectedCameraId() {
		return _selectedCameraId;
	}

	public void setSelectedCameraId(String cameraId) {
		_selectedCameraId = cameraId;
	}

	/*
	 * Gets the camera name; for a camera no longer listed the stored name, else the id
	 */
	public String getCameraName(String cameraId) {
		String cameraName;
		VCCamera camera = getCameraById(cameraId);
		if (camera != null) {
			cameraName = camera.getName();
		} else {
			cameraName = new CamerasDb().getCameraNameById(cameraId);
		}
		if (TextUtils.isEmpty(cameraName)) {
			cameraName = cameraId;
		}
		return cameraName;
	}

	public int getOfflineCamerasCount() {
		int count = 0;
		for (VCCamera camera : _cameraList) {
			if (camera.getStatus() == VCCamera.CameraStatus.Offline) {
				count++;
			}
		}
		return count;
	}

	public int getNoOfEventsForCamera(String cameraId) {
		VCCamera camera = getCameraById(cameraId);
		return (camera != null) ? camera.getNoOfEvents() : 0;
	}

	public void setNoOfEventsForCamera(String cameraId, int noOfEvents) {
		VCCamera camera = getCameraById(cameraId);
		if (camera != null) {
			camera.setNoOfEvents(noOfEvents);
		}
	}

	/*
	 * Gets the events of a camera (not null)
	 */
	public ArrayList<VCEvent> getEventListForCamera(String cameraId) {
		VCCamera camera = getCameraById(cameraId);
		if (camera == null || camera.getEventsList() == null) {
			return new ArrayList<VCEvent>();
		}
		return camera.getEventsList();
	}

	/*
	 * Gets the newest event of a camera, or null if it has none
	 */
	public VCEvent getRecentEventForCamera(String cameraId) {
		ArrayList<VCEvent> events = getEventListForCamera(cameraId);
		return (events.size() > 0) ? events.get(0) : null;
	}

	/*
	 * Stops the image streams of the cameras
	 */
	public void deleteImageStreamForCameras() {
		for (VCCamera camera : _cameraList) {
			CameraManagementFacade.getInstance().deleteImageStream(camera.getId());
		}
	}

	public synchronized void deleteCameraFromList(String cameraId) {
		ArrayList<VCCamera> cameraList = new ArrayList<VCCamera>(_cameraList);
		VCCamera camera = getCameraById(cameraId);
		if (camera != null) {
			camera.stopPollingFirmwareUpdateStatus();
			cameraList.remove(camera);
			_cameraList = cameraList;
		}
	}

	/*
	 * Clears the list on logout; the listener stays registered
	 */
	public synchronized void clear() {
		for (VCCamera camera : _cameraList) {
			camera.stopPollingFirmwareUpdateStatus();
		}
		_cameraList = new ArrayList<VCCamera>();
		_selectedCameraId = null;
	}

	/*
	 * Notify Listener for event types
	 */
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.debug("GENERAL", "VCCameraList: eventNotify: eventType->" + eventType);
		// An exception here would keep the event from the controllers, so it stays inside
		try {
			switch (eventType) {
				// Camera list
				case 111: {
					ArrayList<VCCamera> cameraList = _parseCameraListResponse((String) eventObject);
					if (cameraList != null) {
						setCameraList(cameraList);
					}
					break;
				}
				// Camera details: [cameraId, xml]
				case 113: {
					Vector<String> responseVector = (Vector<String>) eventObject;
					VCCamera camera = getCameraById(responseVector.get(0));
					if (camera != null) {
						camera.parseCameraDetailsResponse(responseVector.get(1));
					}
					break;
				}
				// Camera metadata: [cameraId, xml]
				case 115: {
					Vector<String> responseVector = (Vector<String>) eventObject;
					VCCamera camera = getCameraById(responseVector.get(0));
					if (camera != null) {
						camera.parseCameraMetadataResponse(responseVector.get(1));
					}
					break;
				}
				default:
					break;
			}
		} catch (Exception e) {
			VCLog.error("GENERAL", "VCCameraList: eventNotify: Exception->" + e.getMessage());
		}
		return 2;
	}

	/*
	 * Publishes the new list; cameras no longer listed stop polling
	 */
	private synchronized void setCameraList(ArrayList<VCCamera> cameraList) {
		for (VCCamera camera : _cameraList) {
			if (!cameraList.contains(camera)) {
				camera.stopPollingFirmwareUpdateStatus();
			}
		}
		_cameraList = cameraList;
	}

	/*
	 * Parsing the camera list response. Cameras already listed keep their objects (details,
	 * events and subscription stay). Returns null when parsing fails.
	 */
	private ArrayList<VCCamera> _parseCameraListResponse(String response) {
		try {
			Document doc = XmlParser.parse(response);

			ArrayList<VCCamera> cameraList = new ArrayList<VCCamera>();
			NodeList nl = doc.getElementsByTagName("camera");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				String cameraId = XmlParser.trimString(XmlParser.getValue(e, "cameraId"));
				VCCamera camera = getCameraById(cameraId);
				if (camera == null) {
					camera = new VCCamera(cameraId);
				}
				String cameraName = XmlParser.getValue(e, "cameraName");
				if (cameraName != null) {
					camera.setName(URLDecoder.decode(XmlParser.trimString(cameraName), "UTF-8"));
				}
				String cameraType = XmlParser.getValue(e, "cameraType");
				if (cameraType != null) {
					camera.setModel(XmlParser.trimString(cameraType));
				}
				String status = XmlParser.getValue(e, "status");
				if (status != null) {
					camera.setStatus(XmlParser.trimString(status));
				}
				cameraList.add(camera);
			}
			return cameraList;
		} catch (Exception e) {
			VCLog.error("WEBSERVICES", "VCCameraList: _parseCameraListResponse: Exception->" + e.getMessage());
		}
		return null;
	}
}
