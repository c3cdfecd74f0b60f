/*
 * Stand-in for the native video player library (libIVVideoPlayer.so) behind
 * com.welriro.IVVideoPlayer.IVVideoPlayer, which can't be had here. It receives and decodes
 * nothing: opening a URL and playing it makes plain frames of its own, one solid colour at
 * 640x360, ten a second. They are drawn into the Surface the Java side hands in (if any, through
 * Surface.lockCanvas and unlockCanvasAndPost), and a screenshot returns one of them as RGBA.
 * Status callbacks go to IVVideoPlayer.updateStatusCallBack synchronously on the calling thread:
 * open (EVENT_OPEN), play (EVENT_PLAY, then EVENT_RENDERING_STARTED with the frame size set),
 * pause (EVENT_PAUSE), stop (EVENT_STOP).
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>

enum { ST_IDLE = 0, ST_INIT = 1, ST_OPEN = 2, ST_PLAY = 3, ST_PAUSE = 4, ST_STOP = 5 };
enum { EVENT_OPEN = 0, EVENT_PLAY = 1, EVENT_PAUSE = 2, EVENT_STOP = 3, EVENT_RENDERING_STARTED = 4 };
enum { FORMAT_RGB = 1 };

#define FRAME_WIDTH 640
#define FRAME_HEIGHT 360
#define FRAME_RATE 10
/* The frames' colour, 0xAARRGGBB; green and blue above 127 */
#define FRAME_COLOUR 0xFF30A0D0u

typedef struct {
	JavaVM *vm;
	jobject thiz;                 /* global ref to the IVVideoPlayer */
	jmethodID status_cb, snapshot_cb;
	int status, width, height;
	pthread_mutex_t lock;
	jobject surface;              /* global ref, or NULL */
	jmethodID lock_canvas, unlock_canvas;
	pthread_t renderer;
	int rendering;
} Player;

static Player *player_of(jlong handle) {
	return (Player *) (intptr_t) handle;
}

static void status_callback(JNIEnv *env, Player *player, int event, int status) {
	(*env)->CallVoidMethod(env, player->thiz, player->status_cb, event, status);
}

/* Draws one frame into the surface; the caller holds the lock. */
static void draw_frame(JNIEnv *env, Player *player) {
	jobject canvas = (*env)->CallObjectMethod(env, player->surface, player->lock_canvas, NULL);
	if ((*env)->ExceptionCheck(env) || canvas == NULL) {
		(*env)->ExceptionClear(env);
		return;
	}
	jmethodID draw_color = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, canvas), "drawColor", "(I)V");
	(*env)->CallVoidMethod(env, canvas, draw_color, (jint) FRAME_COLOUR);
	(*env)->CallVoidMethod(env, player->surface, player->unlock_canvas, canvas);
	(*env)->ExceptionClear(env);
	(*env)->DeleteLocalRef(env, canvas);
}

static void *render_frames(void *arg) {
	Player *player = arg;
	JNIEnv *env;
	if ((*player->vm)->AttachCurrentThreadAsDaemon(player->vm, (void **) &env, NULL) != JNI_OK)
		return NULL;
	for (;;) {
		pthread_mutex_lock(&player->lock);
		int rendering = player->rendering;
		if (rendering && player->surface && player->status == ST_PLAY)
			draw_frame(env, player);
		pthread_mutex_unlock(&player->lock);
		if (!rendering)
			break;
		usleep(1000000 / FRAME_RATE);
	}
	(*player->vm)->DetachCurrentThread(player->vm);
	return NULL;
}

static void stop_rendering(JNIEnv *env, Player *player) {
	pthread_mutex_lock(&player->lock);
	int was_rendering = player->rendering;
	player->rendering = 0;
	pthread_mutex_unlock(&player->lock);
	if (was_rendering)
		pthread_join(player->renderer, NULL);
	if (player->surface) {
		(*env)->DeleteGlobalRef(env, player->surface);
		player->surface = NULL;
	}
}

JNIEXPORT jlong JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeCreatePlayer(JNIEnv *env, jobject thiz) {
	Player *player = calloc(1, sizeof(Player));
	jclass class = (*env)->GetObjectClass(env, thiz);
	(*env)->GetJavaVM(env, &player->vm);
	player->thiz = (*env)->NewGlobalRef(env, thiz);
	player->status_cb = (*env)->GetMethodID(env, class, "updateStatusCallBack", "(II)V");
	player->snapshot_cb = (*env)->GetMethodID(env, class, "snapshotCallback", "([BIII)V");
	pthread_mutex_init(&player->lock, NULL);
	return (jlong) (intptr_t) player;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeDestroyPlayer(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	if (!player)
		return;
	stop_rendering(env, player);
	(*env)->DeleteGlobalRef(env, player->thiz);
	pthread_mutex_destroy(&player->lock);
	free(player);
}

/* The player takes its settings (TCP, latency, data directory) here; the stand-in needs none. */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeInit(JNIEnv *env, jobject thiz, jlong handle, jobject settings) {
	Player *player = player_of(handle);
	if (!player)
		return -1;
	if (player->status == ST_IDLE)
		player->status = ST_INIT;
	return 0;
}

/* The Surface frames are drawn into; null takes it away. */
JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSurface(JNIEnv *env, jobject thiz, jlong handle, jobject surface) {
	Player *player = player_of(handle);
	if (!player)
		return;
	stop_rendering(env, player);
	if (!surface)
		return;
	jclass class = (*env)->GetObjectClass(env, surface);
	player->lock_canvas = (*env)->GetMethodID(env, class, "lockCanvas", "(Landroid/graphics/Rect;)Landroid/graphics/Canvas;");
	player->unlock_canvas = (*env)->GetMethodID(env, class, "unlockCanvasAndPost", "(Landroid/graphics/Canvas;)V");
	player->surface = (*env)->NewGlobalRef(env, surface);
	player->rendering = 1;
	if (pthread_create(&player->renderer, NULL, render_frames, player) != 0)
		player->rendering = 0;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnStart(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnResume(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnPause(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnStop(JNIEnv *env, jobject thiz, jlong handle) {
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOpen(JNIEnv *env, jobject thiz, jlong handle, jstring url) {
	Player *player = player_of(handle);
	if (!player || !url)
		return -1;
	player->status = ST_OPEN;
	status_callback(env, player, EVENT_OPEN, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativePlay(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	if (!player || (player->status != ST_OPEN && player->status != ST_PAUSE))
		return -1;
	pthread_mutex_lock(&player->lock);
	player->status = ST_PLAY;
	player->width = FRAME_WIDTH;
	player->height = FRAME_HEIGHT;
	pthread_mutex_unlock(&player->lock);
	status_callback(env, player, EVENT_PLAY, 0);
	status_callback(env, player, EVENT_RENDERING_STARTED, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativePause(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	if (!player || player->status != ST_PLAY)
		return -1;
	pthread_mutex_lock(&player->lock);
	player->status = ST_PAUSE;
	pthread_mutex_unlock(&player->lock);
	status_callback(env, player, EVENT_PAUSE, 0);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeResume(JNIEnv *env, jobject thiz, jlong handle) {
	return Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativePlay(env, thiz, handle);
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeStop(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	if (!player)
		return;
	pthread_mutex_lock(&player->lock);
	player->status = ST_STOP;
	player->width = player->height = 0;
	pthread_mutex_unlock(&player->lock);
	status_callback(env, player, EVENT_STOP, 0);
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetSeekStartTime(JNIEnv *env, jobject thiz, jlong handle, jdouble time) {
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetPlayBackDuration(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetPlayBackCurrentTimestamp(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioVideoDiff(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

/* Nothing is received, so no bit rate. */
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoBitRate(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioBitRate(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

/* Hands one frame, as RGBA bytes, to snapshotCallback; there is no frame unless playing. */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnScreenshot(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	if (!player || player->status != ST_PLAY)
		return -1;
	jsize size = FRAME_WIDTH * FRAME_HEIGHT * 4;
	jbyte *pixels = malloc(size);
	for (jsize i = 0; i < size; i += 4) {
		pixels[i] = (jbyte) (FRAME_COLOUR >> 16);
		pixels[i + 1] = (jbyte) (FRAME_COLOUR >> 8);
		pixels[i + 2] = (jbyte) FRAME_COLOUR;
		pixels[i + 3] = (jbyte) (FRAME_COLOUR >> 24);
	}
	jbyteArray data = (*env)->NewByteArray(env, size);
	(*env)->SetByteArrayRegion(env, data, 0, size, pixels);
	free(pixels);
	(*env)->CallVoidMethod(env, player->thiz, player->snapshot_cb, data, FRAME_WIDTH, FRAME_HEIGHT, FORMAT_RGB);
	(*env)->DeleteLocalRef(env, data);
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStatus(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	return player ? player->status : ST_IDLE;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStreamWidth(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	return player ? player->width : 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetStreamHeight(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	return player ? player->height : 0;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetViewSize(JNIEnv *env, jobject thiz, jlong handle, jint width, jint height) {
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeOnSurfaceChange(JNIEnv *env, jobject thiz, jlong handle) {
}

/* No audio. */
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioFPS(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

/* Frames made a second while playing. */
JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoFPS(JNIEnv *env, jobject thiz, jlong handle) {
	Player *player = player_of(handle);
	return player && player->status == ST_PLAY ? FRAME_RATE : 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoRenderFPS(JNIEnv *env, jobject thiz, jlong handle) {
	return Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoFPS(env, thiz, handle);
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioRenderFPS(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAvgAudioDecodeTime(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jdouble JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAvgVideoDecodeTime(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioPacketLossCount(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoPacketLossCount(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioChannels(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioSamplerate(JNIEnv *env, jobject thiz, jlong handle) {
	return 0;
}

/* Nothing is decoded: both codecs are CODEC_UNKNOWN. */
JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetAudioCodec(JNIEnv *env, jobject thiz, jlong handle) {
	return -1;
}

JNIEXPORT jint JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeGetVideoCodec(JNIEnv *env, jobject thiz, jlong handle) {
	return -1;
}

JNIEXPORT void JNICALL Java_com_welriro_IVVideoPlayer_IVVideoPlayer_nativeSetDisplayAspectRatio(JNIEnv *env, jobject thiz, jlong handle, jint ratio) {
}
