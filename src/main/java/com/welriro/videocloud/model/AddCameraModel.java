/*
 * Keeps the add-camera wizard's choices in one process-wide instance that getInstance creates on
 * its first call and returns on every later one. Each screen writes its step through a setter and
 * later screens read it back through the getters. No method validates a value or clears the
 * fields, so a value set in an earlier pass stays until a setter replaces it.
 */
package com.welriro.videocloud.model;

import android.graphics.Bitmap;

/**************************************************************
 * State of the add-camera wizard, kept across its screens and retries.
 *
 **************************************************************/

public class AddCameraModel {

	// Registration types: 1001 new camera, 1002 already registered camera, 1003 manual pairing
	private int _registrationType;
	// Connection types: 101 wired, 102 wireless, 1013 both
	private int _connectionType;
	/**
	 * The String fields and the QR bitmap are null, and the two type codes 0, until set; 0 matches
	 * none of the listed codes.
	 */
	private String _selectedCameraId;
	private String _selectedWifiSsid;
	private String _wifiPassword;
	private Bitmap _qrCode;

	private static AddCameraModel _instance = null;

	private AddCameraModel() {
	}

	public static AddCameraModel getInstance() {
		if (_instance == null) {
			_instance = new AddCameraModel();
		}
		return _instance;
	}

	public int getRegistrationType() {
		return _registrationType;
	}

	public void setRegistrationType(int registrationType) {
		_registrationType = registrationType;
	}

	public int getConnectionType() {
		return _connectionType;
	}

	public void setConnectionType(int connectionType) {
		_connectionType = connectionType;
	}

	public String getSelectedCameraId() {
		return _selectedCameraId;
	}

	public void setSelectedCameraId(String selectedCameraId) {
		_selectedCameraId = selectedCameraId;
	}

	public String getSelectedWifiSsid() {
		return _selectedWifiSsid;
	}

	public void setSelectedWifiSsid(String selectedWifiSsid) {
		_selectedWifiSsid = selectedWifiSsid;
	}

	public String getWifiPassword() {
		return _wifiPassword;
	}

	public void setWifiPassword(String wifiPassword) {
		_wifiPassword = wifiPassword;
	}

	public Bitmap getQrCode() {
		return _qrCode;
	}

	public void setQrCode(Bitmap qrCode) {
		_qrCode = qrCode;
	}
}
