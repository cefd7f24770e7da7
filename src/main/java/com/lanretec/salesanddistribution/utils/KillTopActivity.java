/*
 * Starts the given activity class; CLEAR_TOP closes any activities stacked above an existing
 * instance of it in the task.
 */
package com.lanretec.salesanddistribution.utils;

import android.content.Context;
import android.content.Intent;

public class KillTopActivity
{
	public static void start(Context fromContext, Class<?> toClass)
	{						
		Intent intent = new Intent(fromContext, toClass);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		fromContext.startActivity(intent);
	}
}
