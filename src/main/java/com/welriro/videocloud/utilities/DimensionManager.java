package com.welriro.videocloud.utilities;

import android.app.Activity;
import android.view.Display;
import android.view.WindowManager;

/**
 * This class calculates the Width and height for screen.
 * 
*/

public class DimensionManager
{
	/**
	 * Sizes are scaled from a 320 x 480 reference screen.
	 */
	private int _baseScreenWidth 	= 320;
	private int _baseScreenHeight 	= 480;

	private int _screenWidth;
	private int _screenHeight;

	/**
	 * Contructor to assign current screen width and height.
	 */
	@SuppressWarnings("deprecation")
	public DimensionManager(Activity activity)
	{
		WindowManager w = activity.getWindowManager();
		Display d = w.getDefaultDisplay();

		// Pixel size is read once at construction and not refreshed later, for example after
		// rotation.
		this._screenWidth = d.getWidth();
		this._screenHeight = d.getHeight();
	}
	
	/**
	 * Calculates width for current screen with respect to base screen.
	 * 
	 * @param baseViewWidth Integer
	 * @return int
	 */
	public int calculateWidth(int baseViewWidth)
	{
		// Multiplies before dividing, then truncates. On a 720 wide screen, a base width of 100
		// gives 720*100/320 = 225.
		int viewWidth = (_screenWidth*baseViewWidth)/_baseScreenWidth;
		return viewWidth;
	}

	/**
	 * Calculates height for current screen with respect to base screen.
	 * 
	 * @param baseViewHeight Integer
	 * @return int
	 */
	public int calculateHeight(int baseViewHeight)
	{
		int viewHeight = (_screenHeight*baseViewHeight)/_baseScreenHeight;
		return viewHeight;
	}
}
