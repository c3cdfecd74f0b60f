/*
 * Stand-in for the two codec libraries (libcoreaac_sdk.so and libcoreavc_sdk.so) that
 * IVVideoPlayer loads before libIVVideoPlayer.so. The Java side calls nothing in them, so each is
 * built from this file as a library that only loads.
 */
typedef int codec_sdk_stand_in;
