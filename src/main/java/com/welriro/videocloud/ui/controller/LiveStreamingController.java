/*
 * Forwards a tap on a live streaming settings row to FragmentLiveStreaming, which opens the
 * resolution, frame rate, bit rate, adaptive bit rate or image flip screen.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentLiveStreaming;

public class LiveStreamingController implements View.OnClickListener {

    private FragmentLiveStreaming _liveStreaming;

    public LiveStreamingController(FragmentLiveStreaming liveStreaming) {
        this._liveStreaming = liveStreaming;
    }

    @Override
    public void onClick(View v) {

        if (this._liveStreaming != null) {
            switch (v.getId()) {
                case R.id.rl_resolution:
                    this._liveStreaming.startLiveStreamingResolution();
                    break;
                case R.id.rl_frame_rate:
                    this._liveStreaming.startLiveStreamingFrameRate();
                    break;
                case R.id.rl_bit_rate:
                    this._liveStreaming.startLiveStreamingBitRate();
                    break;
                case R.id.rl_abr:
                    this._liveStreaming.startAdaptiveBitRate();
                    break;
                case R.id.rl_image_flip:
                    this._liveStreaming.startLiveStreamingImageFlip();
                    break;
                default:
                    break;
            }
            // The reference is cleared after the first click, whatever the view id. Only one tap
            // is handled, and later taps, even on a valid row, do nothing.
            this._liveStreaming = null;
        }
    }
}
