/*
 * Opens the cloud storage resolution, frame rate or bit rate screen from row clicks on
 * FragmentCloudStorage. After the first click it clears its fragment reference, so every later
 * click does nothing, even when the first click's view id was not matched.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentCloudStorage;

public class CloudStorageController implements View.OnClickListener
{
	private FragmentCloudStorage _cloudStorage;
	
	public CloudStorageController(FragmentCloudStorage cloudStorage)
	{
		_cloudStorage = cloudStorage;
	}
	
	@Override
	public void onClick(View view) 
	{
		if(_cloudStorage != null)
		{
			switch(view.getId())
			{
				case R.id.rl_resolution:
						_cloudStorage.startCloudStorageResolution();
						break;
						
				case R.id.rl_frame_rate:
						_cloudStorage.startCloudStorageFrameRate();
						break;
						
				case R.id.rl_bit_rate:
						_cloudStorage.startCloudStorageBitRate();
						break;
			}
			// Only the first click is handled
			_cloudStorage = null;
		}
	}
}
