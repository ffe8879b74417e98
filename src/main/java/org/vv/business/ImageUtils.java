package org.vv.business;

import android.content.Context;

/**
 * 尺寸換算
 */
public class ImageUtils {

	/**
	 * dp to pixels, rounded to the nearest pixel.
	 */
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3 dp at density 1.5 is
		// 4.5, which gives 5.
		return (int) (dpValue * density + 0.5F);
	}
}
