/*
 * Holds one camera's firmware update progress: a status string plus separate download and upgrade
 * percentages, all of which can be changed after construction.
 */
package com.welriro.videocloudsdk.datamodels;

public class IVFirmwareUpdateStatus {

  private String _cameraId;
  private String _status;
  private long _downloadPercentage;
  private long _upgradePercentage;

  /**
   * Status values that callers can compare getStatus against. The constructor and setStatus accept
   * any string, so these values are not enforced.
   */
  public static final String STATUS_DOWNLOADING = "DOWNLOADING";
  public static final String STATUS_DL_SUCCESS = "DL_SUCCESS";
  public static final String STATUS_DL_FAILED = "DL_FAILED";
  public static final String STATUS_IN_PROGRESS = "IN_PROGRESS";
  public static final String STATUS_FAILED = "FAILED";

  /**
   * Stores the arguments as given, with no range check on the percentages.
   */
  public IVFirmwareUpdateStatus(String cameraId, String status, long downloadPercentage,
      long upgradePercentage) {
    _cameraId = cameraId;
    _status = status;
    _downloadPercentage = downloadPercentage;
    _upgradePercentage = upgradePercentage;
  }

  public String getCameraId() {
    return _cameraId;
  }

  public void setCameraId(String cameraId) {
    _cameraId = cameraId;
  }

  public String getStatus() {
    return _status;
  }

  public void setStatus(String status) {
    _status = status;
  }

  public long getDownloadPercentage() {
    return _downloadPercentage;
  }

  public void setDownloadPercentage(long downloadPercentage) {
    _downloadPercentage = downloadPercentage;
  }

  public long getUpgradePercentage() {
    return _upgradePercentage;
  }

  public void setUpgradePercentage(long upgradePercentage) {
    _upgradePercentage = upgradePercentage;
  }
}
