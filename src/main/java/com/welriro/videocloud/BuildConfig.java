package com.welriro.videocloud;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
