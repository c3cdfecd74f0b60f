package com.welriro.videocloudsdk.datamodels;

import android.os.Handler;

import java.util.ArrayList;

/**
 * Manages multiple cameras for live streaming
 */
public class IVCameras {

    /**
     * Created lazily on the first getInstance call and kept for the process. Every per-camera call
     * below looks its camera up in this one list.
     */
    private static IVCameras _instance;
    /**
     * Holds at most one IVCamera per id, because startSession adds a camera only after a lookup
     * for that id finds nothing.
     */
    private ArrayList<IVCamera> _camerasList = new ArrayList<>();

    private IVCameras() {

    }

    /**
     *
     * @return single copy of IVCameras
     */
    public static IVCameras getInstance() {

        // There is no locking, so the instance is created by whichever caller gets here first.
        if (_instance == null)
            _instance = new IVCameras();

        return _instance;
    }

    /**
     * Start P2P Session for cameraId
     * 
     * @param cameraId
     * @return result of starting the session, 0 if the camera already existed
     */
    public int startSession(String cameraId) {

        // Creates, registers and starts a camera on first use. For a known camera it restarts only
        // when the status is neither 1 nor 2, and then returns 0 whatever the restart reports.
        int ret = 0;

        // A null or empty list is replaced with a fresh list before the first camera is added.
        if (_camerasList == null || _camerasList.size() == 0) {
            // Create camera object and add it to list
            _camerasList = new ArrayList<>();

            IVCamera camera = new IVCamera(cameraId);
            // The camera is added before startSession runs, so it stays registered even if
            // starting fails. Only stopSession(cameraId) removes it.
            _camerasList.add(camera);
            ret = camera.startSession();

        } else {

            // Check if CameraId exists in _camerasList
            IVCamera camera = getCameraById(cameraId);

            if (camera == null) {

                // Create camera object and add it to list
                camera = new IVCamera(cameraId);
                _camerasList.add(camera);
                ret = camera.startSession();

            } else {
                // Check session status
                int  sessionStatus= camera.getP2PSessionStatus();

                // Restart the session unless its status is 2 or 1
                if ( sessionStatus != 2 && sessionStatus != 1) {

                    // The old session is stopped before a new one is started on the same camera
                    // object.
                    camera.stopSession();
                    camera.startSession();
                }

                // return success code
                ret = 0;
            }
        }

        return ret;
    }

    /**
     *  Returns camera object for given cameraId
     * @param cameraId
     * @return cameraObject, or null if not found
     */
    public IVCamera getCameraById(String cameraId) {

        // Returns the first camera whose id equals cameraId. A null cameraId returns null while
        // the list is empty, but throws NullPointerException once the list has entries.
        IVCamera retCamera = null;
        if (_camerasList != null && _camerasList.size() > 0) {
            int camerasCount = _camerasList.size();
            for (int i = 0; i < camerasCount; i++) {
                if (cameraId.equals(_camerasList.get(i).getCameraId())) {
                    retCamera = _camerasList.get(i);
                    break;
                }
            }
        }

        return retCamera;
    }

    /**
     * Get session status for given cameraId
     * @param cameraId
     * @return sessionStatus, 5 if the camera is not found
     */
    public int getP2PSessionStatus(String cameraId) {

        // 5 is returned for an unknown id, so a caller cannot tell an unregistered camera from a
        // registered camera that reports status 5.
        int sessionStatus = 5;
        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            sessionStatus = camera.getP2PSessionStatus();
        }
        return sessionStatus;
    }

    /**
     * Get P2PConnectionType for given cameraId
     * @param cameraId
     * @return connection type, 0 if the camera is not found
     */
    public int getP2PConnectionType(String cameraId) {
        int connectionType = 0;

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            connectionType = camera.getP2PConnectionType();
        }

        return connectionType;
    }

    /**
     * Returns url to access live stream for given cameraId
     * @param cameraId
     * @return url, or null if the camera is not found
     */
    public String getP2PUrl(String cameraId) {
        String p2pUrl = null;

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            p2pUrl = camera.getP2PUrl();
        }

        return p2pUrl;
    }

    /**
     * Enable Rtsp Log
     * @param cameraId
     * @param shouldEnable if true will enable log else not
     */
    public void enableRtspLog(String cameraId, boolean shouldEnable) {

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.enableRtspLog(shouldEnable);
        }

    }

    /**
     * Sends audio data to camera for given cameraId
     * @param cameraId
     * @param buffer audio in byte array
     */
    public void sendAudioData(String cameraId, byte[] buffer) {
        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.sendAudioData(buffer);
        }
    }

    /**
     * Start Streaming the data for given cameraId
     * @param cameraId
     * @param p2pEventHandler for handling P2P events
     * @return result of the camera, -1 if the camera is not found
     */
    public int startStreaming(String cameraId, Handler p2pEventHandler) {

        // -1 means no camera with this id is registered through startSession.
        int ret = -1;

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            ret = camera.startStreaming(p2pEventHandler);
        }

        return ret;
    }

    /**
     * Stops streaming for given cameraId.
     * @param cameraId
     * @return result of the camera, -1 if the camera is not found
     */
    public int stopStreaming(String cameraId) {

        int ret = -1;

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            ret = camera.stopStreaming();
        }

        return ret;
    }

    /**
     * Stops the session for given cameraId and removes the camera from the list.
     * @param cameraId
     */
    public void stopSession(String cameraId) {

        // Because the camera is removed here, the next startSession for this id builds a new
        // IVCamera instead of restarting this one.
        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.stopSession();
            _camerasList.remove(camera);
        }
    }

    /**
     * Record video manually on device.
     * @param cameraId
     * @param start true to start, false to stop
     */
    public void manualRecord(String cameraId, boolean start) {
        // Unknown ids are ignored silently, here and in the other void commands below.
        IVCamera camera = getCameraById(cameraId);

        if (camera != null)
            camera.manualRecord(start);
    }

    /**
     * Moves pan tilt of the camera to given direction.
     * @param cameraId
     * @param ptzManualCommand  Defines the direction for ptz
     */
    public void ptz(String cameraId, String ptzManualCommand) {
        IVCamera camera = getCameraById(cameraId);

        if (camera != null)
            camera.ptz(ptzManualCommand);

    }

    /**
     * Get current temperature of the camera for given cameraId
     * @param cameraId
     */
    public void getTemperature(String cameraId) {

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.getTemperature();
        }
    }

    /**
     * Get current humidity of the camera for given cameraId
     * @param cameraId
     */
    public void getHumidity(String cameraId) {

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.getHumidity();
        }
    }

    /**
     * Update Firmware for a particular camera
     * @param cameraId Camera Id for which the firmware is be updated
     * @param firmwareUpdateUrl Firmware upgrade url
     */
    public void updateFirmware(String cameraId, String firmwareUpdateUrl){
        IVCamera camera = getCameraById(cameraId);

        if(camera != null){
            camera.updateFirmware(firmwareUpdateUrl);
        }


    }

    /**
     * Get the firmware update status of a particular camera
     * @param cameraId Camera Id whose status need to be updated
     */
    public void getFirmwareUpdateStatus(String cameraId){
        IVCamera camera = getCameraById(cameraId);

        if(camera != null){
            camera.getFrimwareUpdateStatus();
        }


    }


    /**
     * Rebooting a Camera for given cameraId
     * @param cameraId
     */
    public void rebootCamera(String cameraId) {

        IVCamera camera = getCameraById(cameraId);
        if (camera != null) {
            camera.rebootCamera();
        }
    }


    /**
     * Changing the network settings of the camera.
     * @param cameraId
     * @param newSsid
     * @param newPassword
     */
    public void changeNetworkSettings(String cameraId, String newSsid, String newPassword) {
        IVCamera camera = getCameraById(cameraId);
        if(camera != null){
            // The camera id is passed to the camera again, together with the new SSID and
            // password.
            camera.changeNetworkSettings(cameraId, newSsid, newPassword);
        }
    }


    /**
     * Sending custom control request to camera
     * @param cameraId Camera Id
     * @param xmlRequest XML request to be sent to camera
     */
    public void sendCustomControlRequest(String cameraId, String xmlRequest) {
        IVCamera camera = getCameraById(cameraId);

        if(camera != null){
            camera.sendCustomControlRequest(xmlRequest);
        }
    }


}
