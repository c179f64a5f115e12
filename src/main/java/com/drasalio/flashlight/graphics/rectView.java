/*
 * Covers its whole area with one 15×15 tile repeated in both directions: a black square with a
 * fully cleared circle, so it acts as a black mask with see-through dots. The view takes no focus
 * and no clicks.
 */
package com.drasalio.flashlight.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
* Black overlay with a repeating pattern of transparent dots
*/

public class rectView extends View
{

       {
              // The instance initializer runs in each of the three constructors right after
              // super(), so every instance gets the shader and the paint.
              setFocusable(false);
              setFocusableInTouchMode(false);
              setClickable(false);
              mShader1 = new BitmapShader(makeBitmap1(), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
              mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
       }

       public rectView(Context context)
       {
           super(context);
       }
       
       public rectView(Context context, AttributeSet attrs)
       {
           super(context, attrs);
       }
       
       public rectView(Context context, AttributeSet attrs, int defStyle){
           super(context, attrs, defStyle);
       }
       
       protected void onDraw(Canvas canvas)
       {
              canvas.drawColor(Color.TRANSPARENT);
              mPaint.setShader(mShader1);
              // drawPaint fills the whole clip with the shader, and the tiles start at the view's
              // origin.
              canvas.drawPaint(mPaint);
       }
       private final Shader mShader1;
       private final Paint mPaint;
       
       
       private static Bitmap makeBitmap1()
       {
              // The circle at (5,5) with radius 5 covers pixels 0 to 10, so within each 15 px tile
              // it leaves a black band about 5 px wide to the right and below.
              Bitmap bm = Bitmap.createBitmap(15, 15, Bitmap.Config.ARGB_8888);
              Canvas c = new Canvas(bm);
              c.drawColor(Color.BLACK);
              Paint p = new Paint();
              p.setColor(Color.TRANSPARENT);
              // CLEAR mode zeroes the pixels it covers whatever the paint color, which makes the
              // circle fully transparent rather than painted.
              p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
              c.drawCircle(5, 5, 5, p);
              
              return bm;
       }
       
       
}
