/*
 * Wraps a native peer-to-peer session for Java callers. The constructor asks the native library
 * for an object and keeps its handle in m_object. Each instance method passes that handle to a
 * matching native method and returns the result unchanged, while the two static switches take no
 * handle. Native code reports back through statusCallback and responseCallback, which turn their
 * arguments into Messages for the Handler given at construction. destroy must be the last call,
 * since it zeroes the handle every other method passes. The nested classes hold integer codes and
 * toString converters for logging.
 */
package com.welriro.ivp2p;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class IVP2P {

	private static final String TAG = "java/" + IVP2P.class.getSimpleName();
	/**
	 * Message.what values for the two callback kinds, so a Handler can tell a status update from
	 * WebSocket data by checking what against these.
	 */
	public static final int P2P_STATUS_CALLBACK = 0;
	public static final int WEBSOCK_RECV_CALLBACK = 1;

    /**
     * Bundle keys: statusCallback fills P2P_EVENT and P2P_STATUS, and responseCallback fills
     * P2P_WSRESPONSE.
     */
    public static final String P2P_STATUS = "status";
    public static final String P2P_EVENT = "event";
	public static final String P2P_WSRESPONSE = "wsrecv";
	
	public static final int S_OK = 0;					 ///< Succeeded
	public static final int E_FAIL = -1;                         ///< Unspecified failure
	
	public class Event{
		public static final int EVENT_WS = 0;            ///< reports WebSocket connection status
		public static final int EVENT_P2P = 1;           ///< reports IVP2P connection status
		public static final int EVENT_STREAM = 2;        ///< reports stream status
        public static final int EVENT_WSREAD = 3;
	}
	
	public static class State{
		public static final int STATE_IDLE = 0;
		public static final int STATE_INPROGRESS = 1;
		public static final int STATE_CONNECTED = 2;
		public static final int STATE_DISCONNECTED = 3;
		public static final int STATE_ERROR = 4;
		public static final int STATE_UNKNOWN = 5;

		/**
		 * Any value not listed here, including STATE_UNKNOWN (5), falls to the default branch.
		 */
		public static String toString(int val){
			String state;
			switch (val) {
				case STATE_IDLE: state = "STATE_IDLE";
							break;
				case STATE_CONNECTED: state = "STATE_CONNECTED";
							break;
				case STATE_DISCONNECTED: state = "STATE_DISCONNECTED";
							break;
				case STATE_ERROR: state = "STATE_ERROR";
							break;
				case STATE_INPROGRESS: state = "STATE_INPROGRESS";
							break;
				default: state = "STATE_UNKOWN";
			}
			return state;
		}
	}
	
	public static class Error{
        public static final int P2P_SUCCESS   =            0;   ///< Successful
        
        // Error codes are offsets from this base value
        private static final int offset = -65536;
        /**
         * Every failure code is negative. P2P_FAILED is -65536 and each later code adds its step,
         * so P2P_REQUEST_TIMEOUT is -65536 + 6 = -65530; only P2P_SUCCESS is 0.
         */
        public static final int P2P_FAILED   =         (offset + 0);
        
        public static final int P2P_NEGOTIATION_FAILED =       (offset + 1);   ///< Negotiation failed. 
        public static final int P2P_REMOTE_PEER_CLOSED_SESSION = (offset + 2);   ///< Remote peer closed the session.
        public static final int P2P_INTERNAL_ERROR     =       (offset + 3);   ///< Internal error.
        public static final int P2P_SESSION_FAILED     =       (offset + 4);   ///< Session failed.
        public static final int P2P_KEEPALIVE_TIMEOUT  =       (offset + 5);   ///< Keep alive timeout.
        public static final int P2P_REQUEST_TIMEOUT    =       (offset + 6);   ///< Request timeout.
        
        public static final int P2P_INVALID_RESPONSE = 		(offset + 7);
        public static final int P2P_SOCKET_FAILURE   = 		(offset + 8);
        public static final int P2P_INVALID_RTSP_RESPONSE = 	(offset + 9);
        public static final int P2P_NO_HEART_BEAT_FROM_CAMERA = (offset + 10);
        public static final int P2P_REACH_MAX_CLIENTS =        (offset + 11);  ///< Too many clients
        public static final int P2P_JNI_ERROR                 =(offset + 12);  ///< Indicate JNI issue. 
        public static final int P2P_BAD_REQUEST = (offset + 13);
        public static final int P2P_SIGNAL_PROCESS_FAILED = (offset + 14);
        public static final int P2P_STOP_CALLED = (offset + 15);
        public static final int P2P_GENERAL_SETUP_ERROR = (offset + 16);
        public static final int P2P_ICESESSION_ERROR = (offset +17);
        public static final int P2P_UNKNOWN_ERROR = (offset +18);



		/**
		 * Maps a code back to its constant name, so -65530 gives "P2P_REQUEST_TIMEOUT". Any value
		 * other than 0 and -65536 through -65518 falls to the default and reads the same as
		 * P2P_UNKNOWN_ERROR.
		 */
		public static String toString(int val){
			String errorStr;
			switch (val) {
				case P2P_SUCCESS:
					errorStr = "P2P_SUCCESS";
					break;
				case P2P_FAILED:
					errorStr = "P2P_FAILED";
					break;
				case P2P_NEGOTIATION_FAILED:
					errorStr = "P2P_NEGOTIATION_FAILED";
					break;
				case P2P_REMOTE_PEER_CLOSED_SESSION:
					errorStr = "P2P_REMOTE_PEER_CLOSED_SESSION";
					break;
				case P2P_INTERNAL_ERROR:
					errorStr = "P2P_INTERNAL_ERROR";
					break;
				case P2P_SESSION_FAILED:
					errorStr = "P2P_SESSION_FAILED";
					break;
				case P2P_KEEPALIVE_TIMEOUT:
					errorStr = "P2P_KEEPALIVE_TIMEOUT";
					break;
				case P2P_REQUEST_TIMEOUT:
					errorStr = "P2P_REQUEST_TIMEOUT";
					break;
				case P2P_INVALID_RESPONSE:
					errorStr = "P2P_INVALID_RESPONSE";
					break;
				case P2P_SOCKET_FAILURE:
					errorStr = "P2P_SOCKET_FAILURE";
					break;
				case P2P_INVALID_RTSP_RESPONSE:
					errorStr = "P2P_INVALID_RTSP_RESPONSE";
					break;
                case P2P_NO_HEART_BEAT_FROM_CAMERA:
                    errorStr = "P2P_NO_HEART_BEAT_FROM_CAMERA";
                    break;
                case P2P_REACH_MAX_CLIENTS:
                    errorStr = "P2P_REACH_MAX_CLIENTS";
                    break;
                case P2P_JNI_ERROR:
                    errorStr = "P2P_JNI_ERROR";
                    break;
                case P2P_BAD_REQUEST:
                    errorStr = "P2P_BAD_REQUEST";
                    break;
                case P2P_SIGNAL_PROCESS_FAILED:
                    errorStr = "P2P_SIGNAL_PROCESS_FAILED";
                    break;
                case P2P_STOP_CALLED:
                    errorStr = "P2P_STOP_CALLED";
                    break;
                case P2P_GENERAL_SETUP_ERROR:
                    errorStr = "P2P_GENERAL_SETUP_ERROR";
                    break;
                case P2P_ICESESSION_ERROR:
                    errorStr = "P2P_ICESESSION_ERROR";
                    break;
                case P2P_UNKNOWN_ERROR:
                    errorStr = "P2P_UNKNOWN_ERROR";
                    break;
				default:
					errorStr = "P2P_UNKNOWN_ERROR";
					break;
			}
			return errorStr;
		}

	}
	
	public static class ConnType {
		public static final int UNKNOWN = 0;
		public static final int LOCAL_TRAVERSAL = 1;
		public static final int NAT_TRAVERSAL = 2;
		public static final int RELAY_TRAVERSAL = 3;

		/**
		 * NAT_TRAVERSAL prints as "PUBLIC", while UNKNOWN (0) and any unlisted value take the
		 * default branch.
		 */
		public static String toString(int val){
			String type;
			switch (val) {
				case LOCAL_TRAVERSAL:
					type = "LOCAL";
					break;
				case NAT_TRAVERSAL:
					type = "PUBLIC";
					break;
				case RELAY_TRAVERSAL:
					type = "RELAY";
					break;
				default:
					type = "UNKNWON";
					break;	
			}
			return type;
		}
	}

	/**
	 * Native object handle returned by createNativeObject. It is passed as-is to every instance
	 * native call and is 0 after destroy.
	 */
	private long m_object;
	public int connectionType;
	public String url;
	/**
	 * Target for callback Messages. When it is null, callbacks only log a warning and the event is
	 * dropped.
	 */
	private Handler m_handle;
	
	/**
	 * The session is passed only to createNativeObject and is not kept on the Java side.
	 */
	public IVP2P(Handler handle, IVP2PSession session){
		m_object = 0;
		m_object = createNativeObject(session);
		connectionType = ConnType.UNKNOWN;
		url = null;
		m_handle = handle;
	}
	
	/**
	 * Frees the native object and zeroes the handle, so any call made afterwards passes 0 to
	 * native code.
	 */
	public void destroy(){
		destroyNativeObject(m_object);
		m_object = 0;
	}
	
	public int prepare(){
		return nativePrepare(m_object);
	}
	
	public int connect(){
		return nativeConnect(m_object);
	}
	
	public int disconnect(){
		return nativeDisconnect(m_object);
	}
	
	public int startStreaming(){
		return nativeStartStreaming(m_object);
	}
	
	public int stopStreaming(){
		return nativeStopStreaming(m_object);
	}
	
	/**
	 * Both switches are static and take no handle, so the setting is not tied to any one IVP2P
	 * instance.
	 */
	public static void enableLogging(boolean enable){
		nativeEnableLogging(enable);
	}
	
	public static void enableEncryption(boolean enable){
		nativeEnableEncryption(enable);
	}
	
	/**
	 * size is passed as given and is not computed from command here, so the caller supplies it.
	 */
	public int sendRequest(String command, int size){
		return nativeSendRequest(m_object, command, size);
	}
	
	/**
	 * The length comes from the array, so data must be non-null, and the whole array is sent.
	 */
	public int sendAudio(byte[] data){
		return nativeSendAudio(m_object, data, data.length);
	}
	
	/**
	 * Asks native code on each call; neither this nor getUrl writes to the connectionType or url
	 * fields.
	 */
	public int getConnectionType(){
		return nativeGetConnectionType(m_object);
	}
	
	public String getUrl(){
		return nativeGetUrl(m_object);
	}
	
	public int getState(){
		return nativeGetState(m_object);
	}
	
	public long getNegotiationTime(){
		return nativeGetNegotiationTime(m_object);
	}
	
	private native long createNativeObject(IVP2PSession session);
	private native void destroyNativeObject(long object);
	private native int nativePrepare(long object);
	private native int nativeConnect(long object);
	private native int nativeDisconnect(long object);
	private native int nativeStartStreaming(long object);
	private native int nativeStopStreaming(long object);
	private native int nativeGetConnectionType(long object);
    private native String nativeGetUrl(long object);
    private native int nativeGetState(long object);
	private native int nativeSendRequest(long object, String command, int size);
	private native int nativeSendAudio(long object, byte[] data, int size);
	private native long nativeGetNegotiationTime(long object);
	private static native void nativeEnableLogging(boolean enable);
	private static native void nativeEnableEncryption(boolean enable);

	static{
		// Runs when the class is first initialized, before the constructor or any static method,
		// so the library is loaded before any native method can be called.
		System.loadLibrary("ivp2p");
	}
	
	// Called from native code
	@SuppressWarnings("unused")
	private void statusCallback(int event, int value){
		// sendMessage only queues the Message for the Handler's thread and returns, so the native
		// caller is not held while the app reacts. The Message has what set to P2P_STATUS_CALLBACK
		// and a Bundle holding the event and status ints.
		if(m_handle != null){
			Log.i(TAG, "JNI callback status : send app");
            Message msg = m_handle.obtainMessage(P2P_STATUS_CALLBACK);
            Bundle bdl = new Bundle();
            bdl.putInt(P2P_EVENT, event);
            bdl.putInt(P2P_STATUS, value);
            msg.setData(bdl);
            m_handle.sendMessage(msg);
		}else{
			Log.w(TAG, "handle is null\n");
		}
	}
	
	// Called from native code
	@SuppressWarnings("unused")
	private void responseCallback(String data, int value){
		// Only the string reaches the Handler, under P2P_WSRESPONSE with what set to
		// WEBSOCK_RECV_CALLBACK; value is not forwarded.
		if(m_handle != null){
			Log.i(TAG, "JNI callback status : send app");
            Message msg = m_handle.obtainMessage(WEBSOCK_RECV_CALLBACK);
            Bundle bdl = new Bundle();
            bdl.putString(P2P_WSRESPONSE, data);
            msg.setData(bdl);
            m_handle.sendMessage(msg);
		}else{
			Log.w(TAG, "handle is null\n");
		}
	}
}
