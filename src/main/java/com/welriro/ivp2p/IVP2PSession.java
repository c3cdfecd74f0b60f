/*
 * Holds fourteen connection values as a plain mutable bean: thirteen String fields and one int,
 * each with a getter and a setter that read or write that field and nothing else. No setter
 * checks, trims or copies its argument, so whatever a caller stores, null included, is what the
 * getters return. The String fields start as null and the port as 0 until set, and no method ties
 * one field to another, so the order of setter calls does not matter.
 */
package com.welriro.ivp2p;

/**
 * Values that a native P2P session is created with. P2PSession fills it and IVP2P hands it to the
 * native side, which reads it through the getters.
 */
public class IVP2PSession {

	private String _logdir;
	private String _dmsURL;
	private String _custID;
	private String _camSerial;
	private String _mobileID;
	private String _p2pIp;
	/**
	 * The only primitive field: it reads 0 when never set, and any int, negative or above 65535,
	 * is stored without a range check.
	 */
	private int _p2pPort;
	private String _p2pUserName;
	private String _p2pPassword;
	private String _sessionSecret;
	private String _sessionKey;
	private String _partnerId;
	private String _apiKey;
	private String _certFilePath;

	public String getLogdir() { return _logdir; }
	public void setLogdir(String logdir) { _logdir = logdir; }
	public String getDmsURL() { return _dmsURL; }
	public void setDmsURL(String dmsURL) { _dmsURL = dmsURL; }
	public String getCustID() { return _custID; }
	public void setCustID(String custID) { _custID = custID; }
	public String getCamSerial() { return _camSerial; }
	public void setCamSerial(String camSerial) { _camSerial = camSerial; }
	public String getMobileID() { return _mobileID; }
	public void setMobileID(String mobileID) { _mobileID = mobileID; }
	public String getP2pIp() { return _p2pIp; }
	public void setP2pIp(String p2pIp) { _p2pIp = p2pIp; }
	public int getP2pPort() { return _p2pPort; }
	public void setP2pPort(int p2pPort) { _p2pPort = p2pPort; }
	public String getP2pUserName() { return _p2pUserName; }
	public void setP2pUserName(String p2pUserName) { _p2pUserName = p2pUserName; }
	public String getP2pPassword() { return _p2pPassword; }
	public void setP2pPassword(String p2pPassword) { _p2pPassword = p2pPassword; }
	public String getSessionSecret() { return _sessionSecret; }
	public void setSessionSecret(String sessionSecret) { _sessionSecret = sessionSecret; }
	public String getSessionKey() { return _sessionKey; }
	public void setSessionKey(String sessionKey) { _sessionKey = sessionKey; }
	public String getPartnerId() { return _partnerId; }
	public void setPartnerId(String partnerId) { _partnerId = partnerId; }
	public String getApiKey() { return _apiKey; }
	public void setApiKey(String apiKey) { _apiKey = apiKey; }
	public String getCertFilePath() { return _certFilePath; }
	public void setCertFilePath(String certFilePath) { _certFilePath = certFilePath; }
}
