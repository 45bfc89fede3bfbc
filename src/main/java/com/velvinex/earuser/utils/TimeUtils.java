package com.velvinex.earuser.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

	/** The time shown as a list's last refresh. */
	public static String getShowTime(long millis) {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
	}
}
