/*
 * Sends a tap on one of four rows to the person-size fragment, which opens a width or height
 * setting labelled max or min. The fragment reference is cleared after the first click, so each
 * controller handles only one click.
 */
package com.welriro.videocloud.ui.controller;

import android.view.View;

import com.welriro.videocloud.R;
import com.welriro.videocloud.ui.FragmentPersonSize;

public class PersonSizeController implements View.OnClickListener
{
	private FragmentPersonSize	_personSize;

	public PersonSizeController(FragmentPersonSize personSize)
	{
		_personSize = personSize;
	}

	@Override
	public void onClick(View v)
	{
		if (_personSize != null)
		{
			switch (v.getId())
			{
				case R.id.rl_max_width:
					_personSize.startWidthSetting(_personSize.getString(R.string.MAX_WIDTH));
					break;
				case R.id.rl_max_height:
					_personSize.startHeightSetting(_personSize.getString(R.string.MAX_HEIGHT));
					break;
				case R.id.rl_min_width:
					_personSize.startWidthSetting(_personSize.getString(R.string.MIN_WIDTH));
					break;
				case R.id.rl_min_height:
					_personSize.startHeightSetting(_personSize.getString(R.string.MIN_HEIGHT));
					break;
			}
			// Cleared after any click, even on an unlisted view id, so later clicks on this
			// instance do nothing.
			_personSize = null;
		}
	}
}
