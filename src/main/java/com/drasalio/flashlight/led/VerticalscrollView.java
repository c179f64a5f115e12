/*
 * A vertical ScrollView that comes to rest on a sorted list of sticky y-offsets instead of
 * stopping anywhere. A fling moves to the neighbouring sticky offset in its direction, and a touch
 * that ends without a fling snaps to the nearest one. Both depend on addStickyPosition keeping the
 * list ascending. Only mostly vertical drags are intercepted, so sideways gestures reach the
 * children, and helper methods size child layouts to the full display.
 */
package com.drasalio.flashlight.led;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VerticalscrollView extends ScrollView {

  private float xDistance, yDistance, lastX, lastY;
  /**
   * Scroll offsets in pixels, kept in ascending order; duplicates are kept.
   */
  protected ArrayList<Integer> stickyPositions = new ArrayList<Integer>();
  /**
   * Set by fling while super.onTouchEvent runs, so the release handler can tell whether a fling
   * already chose a target.
   */
  private boolean flinged = false;

  public VerticalscrollView(Context context) {
    super(context);
  }

  public VerticalscrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalscrollView(Context context, boolean hfade, boolean vfade) {
    super(context);
    this.setHorizontalFadingEdgeEnabled(hfade);
    this.setVerticalFadingEdgeEnabled(vfade);
  }

  // Snaps to the next sticky position in the fling direction instead of flinging freely
  @Override
  public void fling(int velocityY) {
    flinged = true;
    int lastSmaller = 0;
    // Walks the ascending list. Forward picks the first offset above scrollY; backward picks the
    // last offset at or below it, or 0 if there is none. With [0, 500, 1000] and scrollY 700, a
    // positive velocity goes to 1000 and a negative one to 500. When scrollY is past every offset,
    // when velocity is 0, or when the list is empty, no scroll starts.
    for (int sticky : stickyPositions) {
      if (velocityY > 0 && sticky > getScrollY()) {
        smoothScrollTo(getScrollX(), sticky);
        break;
      } else if (velocityY < 0) {
        if (sticky > getScrollY()) {
          smoothScrollTo(getScrollX(), lastSmaller);
          break;
        } else {
          lastSmaller = sticky;
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Cleared first so a flag left over from an earlier gesture cannot suppress the snap on this
    // release.
    flinged = false;
    boolean res = super.onTouchEvent(ev);
    if (ev.getAction() == MotionEvent.ACTION_UP && !flinged) {
      holdScrollPosition();
    }
    return res;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    switch (ev.getAction()) {
    case MotionEvent.ACTION_DOWN:
      xDistance = yDistance = 0f;
      lastX = ev.getX();
      lastY = ev.getY();
      break;
    case MotionEvent.ACTION_MOVE:
      final float curX = ev.getX();
      final float curY = ev.getY();
      // Distances add up over the whole gesture since ACTION_DOWN, so the direction test uses
      // total travel, not just the last step.
      xDistance += Math.abs(curX - lastX);
      yDistance += Math.abs(curY - lastY);
      lastX = curX;
      lastY = curY;
      
      // Mostly horizontal movement is left to the children
      if (yDistance < xDistance) {
        return false;
      }
    }
    return super.onInterceptTouchEvent(ev);
  }

  public void setMaxLayout(ViewGroup targetView,Activity activity)
  {
	       DisplayMetrics mDisplayMetrics=new DisplayMetrics();  
	       activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
	       int deviceWidth = mDisplayMetrics.widthPixels;  
	       int deviceHeight = mDisplayMetrics.heightPixels;
	       // FrameLayout params at the full display width and height, in pixels.
	       targetView.setLayoutParams(new FrameLayout.LayoutParams(deviceWidth,deviceHeight));
     
    	
  }
  
  public void setMaxLayouts(List<ViewGroup> mList,Activity activity)
  {
	  
	  DisplayMetrics mDisplayMetrics=new DisplayMetrics();  
      activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
      int deviceWidth = mDisplayMetrics.widthPixels;  
      int deviceHeight = mDisplayMetrics.heightPixels;
      
      int mListSize=mList.size();
   	  
   	  for(int i = 0;i < mListSize;i++)
   		  mList.get(i).setLayoutParams(new FrameLayout.LayoutParams(deviceWidth,deviceHeight));
  }
  
  public int getMaxWidthLayout(Activity activity)
  {
	  DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
      activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
      int deviceWidth = mDisplayMetrics.widthPixels;
      return deviceWidth;
  }
  
 
  public int getMaxHeightLayout(Activity activity)
  {    
      DisplayMetrics mDisplayMetrics=new DisplayMetrics();  
      activity.getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
      int deviceHeight = mDisplayMetrics.heightPixels;
      
     return deviceHeight;
  }

  
  public void holdScrollPosition() {
    Integer minDistance = null;
    int nearest = 0;
    for (int sticky : stickyPositions) {
      // The strict comparison keeps the first, lower offset on ties: with [0, 500] and scrollY 250
      // it snaps to 0. An empty list leaves minDistance null, and nothing scrolls.
      int distance = Math.abs(getScrollY() - sticky);
      if (minDistance == null || minDistance > distance) {
        minDistance = distance;
        nearest = sticky;
      }
    }
    if (minDistance != null) {
      smoothScrollTo(getScrollX(), nearest);
    }
  }

  public void addStickyPosition(int sticky) {
    stickyPositions.add(sticky);
    // Sorting after each add keeps the ascending order that the scans in fling rely on.
    Collections.sort(stickyPositions);
  }

  public void clearStickyPositions() {
    stickyPositions.clear();
  }
}
