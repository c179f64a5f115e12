/*
 * Static conversions between density-independent pixels and screen pixels for the current display.
 */
package com.drasalio.flashlight.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;

public class DisplayUtil {

	  private static final float DEFAULT_HDIP_DENSITY_SCALE = 1.5f;

	  public static int PixelFromDP(Context context,int DP) {
		  DisplayMetrics outMetrics = new DisplayMetrics();
		  WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  windowManager.getDefaultDisplay().getMetrics(outMetrics); 
		  
	      float scale = outMetrics.densityDpi;
	      // applyDimension multiplies by the display density, so 10 dp at density 1.5 gives 15 px;
	      // the cast drops any fraction.
	      int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
                  DP, context.getResources().getDisplayMetrics());
	      return px;
	  }
	  
	  public static int DPFromPixel(Context context,int pixel) {
		  DisplayMetrics outMetrics = new DisplayMetrics();
		  WindowManager windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		  windowManager.getDefaultDisplay().getMetrics(outMetrics); 
		  
	      float scale = outMetrics.density;
	      // Divides by the density and truncates: 100 px at density 1.5 gives 66 dp.
	      return (int)(pixel/scale);
	  }

}
