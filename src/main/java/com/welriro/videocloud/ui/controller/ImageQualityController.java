/*
 * Routes a tap on an image quality row to FragmentImageQuality, which opens its settings screen
 * with a type code: brightness 101, contrast 102, sharpness 103, noise filter 104, saturation 105.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentImageQuality;

public class ImageQualityController implements View.OnClickListener {

    private FragmentImageQuality _imageQuality;

    public ImageQualityController(FragmentImageQuality imageQuality) {
        this._imageQuality = imageQuality;
    }

    @Override
    public void onClick(View v) {

        if (this._imageQuality != null) {
            switch (v.getId()) {
                case R.id.rl_brightness:
                    this._imageQuality.startImageQualitySettings(101);
                    break;
                case R.id.rl_contrast:
                    this._imageQuality.startImageQualitySettings(102);
                    break;
                case R.id.rl_sharpness:
                    this._imageQuality.startImageQualitySettings(103);
                    break;
                case R.id.rl_noise_filter:
                    this._imageQuality.startImageQualitySettings(104);
                    break;

                case R.id.rl_saturation:
                    this._imageQuality.startImageQualitySettings(105);
                    break;

                default:
                    break;
            }
            // The fragment reference is cleared after the first click, whatever the view id. This
            // controller therefore handles one tap and ignores every later one.
            this._imageQuality = null;
        }
    }
}
