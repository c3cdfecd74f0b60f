package com.welriro.videocloud.deviceinterface;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welriro.videocloudsdk.logger.VCLog;

/**
 * The asset fonts/Roboto-Regular.ttf is a stand-in: a copy of DejaVu Sans (Debian's
 * fonts-dejavu-core) under the font name the app uses.
 */
public class FontUtils {
	private static final String ROBOTO_FONT = "fonts/Roboto-Regular.ttf";
	private static Typeface _robotoTypeface = null;

	/**
	 * Applies the Roboto font to every TextView (buttons, edit texts and check boxes included)
	 * in the view tree, keeping each view's bold or italic style.
	 */
	public static void setRobotoFont(Context context, View view) {
		if (_robotoTypeface == null) {
			try {
				_robotoTypeface = Typeface.createFromAsset(context.getAssets(), ROBOTO_FONT);
			} catch (Exception e) {
				VCLog.error("GENERAL", "FontUtils: setRobotoFont: Exception->" + e.getMessage());
				return;
			}
		}
		_setTypeface(view);
	}

	private static void _setTypeface(View view) {
		if (view instanceof TextView) {
			TextView textView = (TextView) view;
			Typeface old = textView.getTypeface();
			textView.setTypeface(_robotoTypeface, (old != null) ? old.getStyle() : Typeface.NORMAL);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				_setTypeface(group.getChildAt(i));
			}
		}
	}
}
