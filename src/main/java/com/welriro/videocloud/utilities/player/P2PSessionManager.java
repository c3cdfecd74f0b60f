/*
 * Keeps the peer-to-peer sessions of online cameras in step with notifier events. The single
 * instance registers itself as a listener on notifier 10003 when it is first fetched. After that,
 * events 10009 and 10010 make it stop and restart the session of each online camera.
 * stopAllSession stops sessions on one background thread, while a restart spawns one thread per
 * camera. Both read the shared camera list and skip null or non-online entries.
 */
package com.welriro.videocloud.utilities.player;

import com.welriro.videocloud.model.VCCamera;
import com.welriro.videocloud.model.VCCameraList;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.IEventListener;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;
import com.welriro.videocloudsdk.logger.VCLog;
import com.welriro.videocloudsdk.p2pmanagement.P2PManagementFacade;

import java.util.ArrayList;

public class P2PSessionManager implements IEventListener {

	public static P2PSessionManager _manager = null;

	private P2PSessionManager() {
		
	}
	
	public static P2PSessionManager getInstance() {
		if(_manager == null) {
			_manager = new P2PSessionManager();
			// Registration sits inside the null check, so the listener is added only when the
			// instance is created.
			EventNotifier notifier = NotifierFactory.getInstance().getNotifier(10003);
			notifier.registerListener(_manager, 1000);		
		}
		return _manager;
	}
	public void stopAllSession(){
		VCLog.debug("GENERAL", "P2PSessionManager: stopAllSession");
		// The copy is taken on the caller's thread, so the worker iterates a snapshot that later
		// changes to the shared list do not affect.
		final ArrayList<VCCamera> cameras = new ArrayList<VCCamera>(VCCameraList.getInstance().getCameraList());
		// Only failures in creating or starting the thread reach this catch; exceptions thrown
		// inside run() are not caught here.
		try{
			new Thread(new Runnable(){

				@Override
				public void run() {
					for (VCCamera cameraObj : cameras) {
						if(cameraObj != null && cameraObj.getStatus() == VCCamera.CameraStatus.Online){
							P2PManagementFacade.getInstance().stopSession(cameraObj.getId());
						}
					}
				}			
			}).start();
		}catch(Exception ex){
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + ex.getMessage() );
		}
	}
	@Override
	public int eventNotify(int eventType, Object eventObject) {
		VCLog.debug("GENERAL", "P2PSessionManager: eventNotify: eventType->" + eventType);
		switch(eventType) {
		case 10009:
		case 10010:
			_restartSessions();
			break;
		}
		// The value 2 is returned for every event type, whether handled or not.
		return 2;
	}
	
	/**
	 * Synchronized serializes the spawning loop, but the spawned threads still run concurrently;
	 * unlike stopAllSession, this iterates the live list without copying it.
	 */
	synchronized private void _restartSessions() {
		VCLog.debug("GENERAL", "P2PSessionManager: stopAllSession");
		final ArrayList<VCCamera> cameraList = VCCameraList.getInstance().getCameraList();
		try {
			for (final VCCamera cameraObj : cameraList) {
				if(cameraObj != null && cameraObj.getStatus() == VCCamera.CameraStatus.Online) {
					new Thread(new Runnable(){
						@Override
						public void run() {
							String cameraId = cameraObj.getId();
							// Stopping before starting leaves each camera with a fresh session
							// rather than two.
							P2PManagementFacade.getInstance().stopSession(cameraId);
							P2PManagementFacade.getInstance().startSession(cameraId);
						}			
					}).start();
				}
			}
		}catch (Exception ex) {
			VCLog.error("GENERAL", "P2PSessionManager: stopAllSession: Exception->" + ex.getMessage() );
		}
	}
}
