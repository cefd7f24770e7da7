package com.lanretec.salesanddistribution.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class HideKeyboard
{
	/**
	 * mContext must be an Activity, because the keyboard is hidden from that Activity's currently
	 * focused window.
	 */
	public static void hideKeybord(View v,Context mContext)
	{
		try
		{
			InputMethodManager imm = (InputMethodManager) mContext
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

			// With no focused view, or a context that is not an Activity, this throws, the catch
			// swallows it, and the call does nothing.
			imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus()
				.getWindowToken(), 0);
		}
		catch (Exception e)
		{
			// No focused view or context is not an Activity: nothing to hide
		}

	}

}
