/*
 * Stand-in for the native P2P library (libivp2p.so) behind com.welriro.ivp2p.IVP2P, which can't
 * be had here: it reaches no camera. A session connects at once over a "local" link, its stream
 * URL names the camera on this machine, and each control request is answered SUCCESS for its own
 * command; a firmware status request (getUpgStatus) hears that the download is done. Callbacks are
 * made synchronously on the calling thread.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

enum { STATE_IDLE = 0, STATE_CONNECTED = 2, STATE_DISCONNECTED = 3 };
enum { EVENT_P2P = 1, EVENT_STREAM = 2 };
enum { CONN_LOCAL = 1 };

typedef struct {
	int state;
	char url[256];
} Session;

static void status_callback(JNIEnv *env, jobject thiz, int event, int value) {
	jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "statusCallback", "(II)V");
	(*env)->CallVoidMethod(env, thiz, cb, event, value);
}

JNIEXPORT jlong JNICALL Java_com_welriro_ivp2p_IVP2P_createNativeObject(JNIEnv *env, jobject thiz, jobject info) {
	Session *session = calloc(1, sizeof(Session));
	jmethodID getter = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, info), "getCamSerial", "()Ljava/lang/String;");
	jstring serial = (jstring) (*env)->CallObjectMethod(env, info, getter);
	const char *chars = serial ? (*env)->GetStringUTFChars(env, serial, NULL) : "";
	snprintf(session->url, sizeof(session->url), "rtsp://127.0.0.1:8554/%s", chars);
	if (serial)
		(*env)->ReleaseStringUTFChars(env, serial, chars);
	return (jlong) (intptr_t) session;
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_destroyNativeObject(JNIEnv *env, jobject thiz, jlong object) {
	free((Session *) (intptr_t) object);
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativePrepare(JNIEnv *env, jobject thiz, jlong object) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeConnect(JNIEnv *env, jobject thiz, jlong object) {
	Session *session = (Session *) (intptr_t) object;
	if (!session)
		return -1;
	session->state = STATE_CONNECTED;
	status_callback(env, thiz, EVENT_P2P, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeDisconnect(JNIEnv *env, jobject thiz, jlong object) {
	Session *session = (Session *) (intptr_t) object;
	if (session)
		session->state = STATE_DISCONNECTED;
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStartStreaming(JNIEnv *env, jobject thiz, jlong object) {
	status_callback(env, thiz, EVENT_STREAM, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeStopStreaming(JNIEnv *env, jobject thiz, jlong object) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetConnectionType(JNIEnv *env, jobject thiz, jlong object) {
	return CONN_LOCAL;
}

JNIEXPORT jstring JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetUrl(JNIEnv *env, jobject thiz, jlong object) {
	Session *session = (Session *) (intptr_t) object;
	return session ? (*env)->NewStringUTF(env, session->url) : NULL;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetState(JNIEnv *env, jobject thiz, jlong object) {
	Session *session = (Session *) (intptr_t) object;
	return session ? session->state : STATE_IDLE;
}

/* Answers <response><meta>COMMAND</meta><body>SUCCESS</body></response> for the request's <meta>;
 * getUpgStatus gets a status in the form P2PSession parses. */
JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeSendRequest(JNIEnv *env, jobject thiz, jlong object, jstring command, jint size) {
	const char *request = (*env)->GetStringUTFChars(env, command, NULL);
	char meta[128] = "";
	const char *start = strstr(request, "<meta>");
	if (start) {
		start += strlen("<meta>");
		if (strncmp(start, "<![CDATA[", 9) == 0)
			start += 9;
		size_t length = strcspn(start, "]<");
		if (length >= sizeof(meta))
			length = sizeof(meta) - 1;
		memcpy(meta, start, length);
		meta[length] = 0;
	}
	(*env)->ReleaseStringUTFChars(env, command, request);
	const char *body = strcmp(meta, "getUpgStatus") == 0 ? "status:DL_SUCCESS;dlprogress:100;upgprogress:0" : "SUCCESS";
	char reply[256];
	snprintf(reply, sizeof(reply), "<response><meta>%s</meta><body>%s</body></response>", meta, body);
	jmethodID cb = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), "responseCallback", "(Ljava/lang/String;I)V");
	(*env)->CallVoidMethod(env, thiz, cb, (*env)->NewStringUTF(env, reply), 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_ivp2p_IVP2P_nativeSendAudio(JNIEnv *env, jobject thiz, jlong object, jbyteArray data, jint size) {
	return 0;
}

JNIEXPORT jlong JNICALL Java_com_welriro_ivp2p_IVP2P_nativeGetNegotiationTime(JNIEnv *env, jobject thiz, jlong object) {
	return 0;
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_nativeEnableLogging(JNIEnv *env, jclass clazz, jboolean enable) {
}

JNIEXPORT void JNICALL Java_com_welriro_ivp2p_IVP2P_nativeEnableEncryption(JNIEnv *env, jclass clazz, jboolean enable) {
}
