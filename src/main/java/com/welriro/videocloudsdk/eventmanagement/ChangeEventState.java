/*
 * Sends a PUT to the server's event/<id>/state path with a small XML body naming the requested
 * state, and reports the outcome to EventManagementService. The constructor fixes the URL and the
 * body, and formRequest wraps them in an HttpPut with the common headers. parseResponse sends a
 * null response or a non-200 status to the failure handler with that code. For a 200, it parses
 * the body as XML and lets the first status element choose between success and failure.
 */
package com.welriro.videocloudsdk.eventmanagement;

import com.welriro.videocloudsdk.communication.VCServer;
import com.welriro.videocloudsdk.datamodels.IVServerSettings;
import com.welriro.videocloudsdk.logger.VCLog;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

class ChangeEventState extends VCServer{
	private String _getEventUrl = null;
	/**
	 * The $$ placeholder is replaced once in the constructor by the new state, so state "closed"
	 * gives <event><state>closed</state></event>; the value is inserted exactly as given.
	 */
	private String _requestXml  = "<event><state>$$</state></event>";
	/**
	 * The id and state are kept so the success handler can report which event moved to which
	 * state.
	 */
	private final String _eventId;
	private final String _eventState;
	public ChangeEventState(String eventId,String newState) {
		_eventId    = eventId;
		_eventState = newState;
		_requestXml = _requestXml.replace("$$", newState);
		_getEventUrl = IVServerSettings.getInstance().getVcsUrl() + "event/"+eventId+"/state";
	}
	@Override
	public HttpUriRequest formRequest() {
		HttpPut request = null;
		try{
			request = new HttpPut(_getEventUrl);
			// The body is encoded as UTF-8; any exception while building the request makes
			// formRequest return null rather than a partly built request.
			StringEntity entity = new StringEntity(_requestXml,"UTF-8");
			request.setEntity(entity);
			// The cast relies on addHeaders returning an HttpPut; if it did not, the cast
			// exception is caught below and null is returned.
			request = (HttpPut) addHeaders(request);
		}
		catch(Exception ex){
			VCLog.error("WEBSERVICES", "ChangeEventState: formRequest: Exception->"+ex.getMessage());
			request = null;
		}
		return request;
	}
	@Override
	public void parseResponse(HttpResponse response, int errorCode) {
		if(response == null){
			EventManagementService.getInstance().handleChangeEventStateFailure(errorCode);
		}
		else{
			VCLog.info("WEBSERVICES", "ChangeEventState: parseResponse: status->"+response.getStatusLine());
			int statusCode = response.getStatusLine().getStatusCode();
			if(statusCode == 200){
				try {
					String xml  = EntityUtils.toString(response.getEntity());
					DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance(); 
					// Reject DOCTYPE declarations where the parser supports it
					try {
						dbfactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					} catch (ParserConfigurationException ignored) {
					}
					DocumentBuilder dbuilder = dbfactory.newDocumentBuilder();
					InputSource is = new InputSource();
					is.setCharacterStream(new StringReader(xml));
					Document doc = dbuilder.parse(is);
					if(doc != null){
						// Only the first status element anywhere in the reply counts, and its
						// trimmed text must equal success ignoring case, so " Success " passes;
						// any other text, or no status element at all, reports -4.
						NodeList nl = doc.getElementsByTagName("status");
						if(nl.getLength() > 0){
							Node node   = nl.item(0);
							String status = node.getTextContent().trim();
							if("success".equalsIgnoreCase(status)){
								EventManagementService.getInstance().handleChangeEventStateSuccess(_eventId,_eventState);
							}
							else{
								EventManagementService.getInstance().handleChangeEventStateFailure(-4);
							}
						}
						else{
							EventManagementService.getInstance().handleChangeEventStateFailure(-4);
						}
					}
				} catch (Exception e) {
					// Failures while reading the body, setting up the parser or parsing all end
					// here and are reported as -4.
					VCLog.error("WEBSERVICES", "ChangeEventState: parseResponse: Exception->"+e.getMessage());
					EventManagementService.getInstance().handleChangeEventStateFailure(-4);
				} 
			}
			else{
				EventManagementService.getInstance().handleChangeEventStateFailure(statusCode);
			}
		}
	}
}
