/*
 * Turns a server listing XML into the URLs, ports, credentials and keys the SDK uses, and writes
 * them into the IVServerSettings singleton; this class keeps no state of its own.
 * parseGetServerListingResponse reads the server type from VCAuthentication, scans the server
 * elements in document order and hands the first match to _storeServer. isInitialized reads those
 * same settings, so it turns true only once non-empty vcsUrl and dmsUrl values are stored.
 */
package com.welriro.videocloud.model;

import android.text.TextUtils;

import com.welriro.videocloud.core.AppConstants;
import com.welriro.videocloud.core.VCAuthentication;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.utilities.XmlParser;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**************************************************************
 * Takes the server listing (servers.xml) and keeps the entry of the
 * selected server type in the SDK's IVServerSettings
 *
 **************************************************************/

public class ServerSettings {

	private static ServerSettings _instance = null;

	private ServerSettings() {
	}

	public static ServerSettings getInstance() {
		if (_instance == null) {
			_instance = new ServerSettings();
		}
		return _instance;
	}

	/*
	 * True once server urls are stored (they persist across launches)
	 */
	public boolean isInitialized() {
		IVServerSettings settings = IVServerSettings.getInstance();
		return !TextUtils.isEmpty(settings.getVcsUrl()) && !TextUtils.isEmpty(settings.getDmsUrl());
	}

	/*
	 * Parses <servers><server><type>..</type>..</server>..</servers> and stores the entry of
	 * the selected server type (unset = US). Without a matching entry nothing changes.
	 */
	public void parseGetServerListingResponse(String response) {
		int serverType = VCAuthentication.getInstance().getServerType();
		if (serverType == -1) {
			serverType = VCAuthentication.SERVER_TYPE_US;
		}
		try {
			Document doc = XmlParser.parse(response);

			NodeList nl = doc.getElementsByTagName("server");
			for (int i = 0; i < nl.getLength(); i++) {
				Element e = (Element) nl.item(i);
				// The type is compared as decimal text, so a type of 2 matches "2" but not "02".
				if (String.valueOf(serverType).equals(_getValue(e, "type"))) {
					_storeServer(e, serverType);
					// Returning on the first match means a later server element with the same type
					// is ignored.
					return;
				}
			}
			VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: no server of type->" + serverType);
		} catch (Exception e) {
			// A failure inside _storeServer, such as Integer.parseInt on a port of "80a", lands
			// here after the earlier fields were already written, so the settings can end up
			// partly updated.
			VCLog.error("WEBSERVICES", "ServerSettings: parseGetServerListingResponse: Exception->" + e.getMessage());
		}
	}

	private void _storeServer(Element e, int serverType) {
		VCLog.info("WEBSERVICES", "ServerSettings: _storeServer: " + _getValue(e, "name"));
		boolean isChina = (serverType == VCAuthentication.SERVER_TYPE_CHINA);
		IVServerSettings settings = IVServerSettings.getInstance();
		// Each URL, username and password is written even when empty, replacing the earlier value,
		// while the two ports keep their earlier value when their element is empty.
		settings.setVcsUrl(_getValue(e, "vcsUrl"));
		settings.setDmsUrl(_getValue(e, "dmsUrl"));
		settings.setMpUrl(_getValue(e, "mpUrl"));
		settings.setAmsUrl(_getValue(e, "amsUrl"));
		settings.setWebsocketUrl(_getValue(e, "websocketUrl"));
		String websocketPort = _getValue(e, "websocketPort");
		if (!TextUtils.isEmpty(websocketPort)) {
			settings.setWebsocketPort(Integer.parseInt(websocketPort));
		}
		settings.setP2pUrl(_getValue(e, "p2pUrl"));
		String p2pPort = _getValue(e, "p2pPort");
		if (!TextUtils.isEmpty(p2pPort)) {
			settings.setP2pPort(Integer.parseInt(p2pPort));
		}
		settings.setP2pUsername(_getValue(e, "p2pUsername"));
		settings.setP2pPassword(_getValue(e, "p2pPassword"));
		// Only these three fields fall back to defaults: with SERVER_TYPE_CHINA an empty partnerId
		// becomes DEFAULT_PARTNER_ID_CHINA, with any other type DEFAULT_PARTNER_ID.
		settings.setPartnerId(_getValue(e, "partnerId",
				isChina ? AppConstants.DEFAULT_PARTNER_ID_CHINA : AppConstants.DEFAULT_PARTNER_ID));
		settings.setApiKey(_getValue(e, "apiKey",
				isChina ? AppConstants.DEFAULT_API_KEY_CHINA : AppConstants.DEFAULT_API_KEY));
		settings.setNtpUrl(_getValue(e, "ntpUrl",
				isChina ? AppConstants.DEFAULT_NTP_URL_CHINA : AppConstants.DEFAULT_NTP_URL));
	}

	private String _getValue(Element e, String tag) {
		return XmlParser.trimString(XmlParser.getValue(e, tag));
	}

	private String _getValue(Element e, String tag, String defaultValue) {
		String value = _getValue(e, tag);
		return TextUtils.isEmpty(value) ? defaultValue : value;
	}
}
