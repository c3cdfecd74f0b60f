/*
 * Routes clicks on the video analytics settings rows to the fragment method that opens the
 * matching setting.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentVideoAnalytics;

/**
 * This class handles the logic of the Video Analytics fragment.
 *
 */
public class VideoAnalyticsController implements View.OnClickListener {

	private FragmentVideoAnalytics _videoAnalytics;

	public VideoAnalyticsController(FragmentVideoAnalytics videoAnalytics) {
		_videoAnalytics = videoAnalytics;
	}

	@Override
	public void onClick(View v) {
		if (_videoAnalytics != null) {
			switch (v.getId()) {
			case R.id.rl_sensitivity:
				_videoAnalytics.startMotionSensitivity();
				break;

			case R.id.rl_event_delay:
				_videoAnalytics.startEventDelay();
				break;

			case R.id.rl_direction:
				_videoAnalytics.startMotionDirection();
				break;

			case R.id.rl_person_size:
				_videoAnalytics.startPersonSize();
				break;
				
			case R.id.rl_intrusion_area:
				_videoAnalytics.startIntrusionArea();
				break;

			default:
				break;
			}

			// The fragment reference is dropped after the first click, whichever view was clicked,
			// so this controller acts on one click only and later clicks do nothing.
			_videoAnalytics = null;
		}

	}

}
