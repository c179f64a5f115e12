package com.drasalio.flashlight.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.SurfaceHolder;

import com.drasalio.flashlight.surfaceActivity;

/**
 * Draws the entered text onto the panel's surface in a loop,
 * moving and blinking it according to the settings in surfaceActivity.
 */

public class TextThread extends Thread {
	
	/** Used to keep track of the surface */
	private SurfaceHolder holder;
	/** The panel whose surface is drawn on */
	private Panel panel;
	/** True if the drawing loop should stop */
	public static boolean shouldStop = false;
	
	private String text;		  // Text to be displayed
	private Paint textPaint;      // Paint object for drawing text
	private float text_xPos;      // x position for drawing text.
	private float text_yPos;      // y position for drawing text.
	/**
	 * i and j are the horizontal and vertical offsets since the last wrap. Being static, they are
	 * shared by all threads and reset by each constructor.
	 */
	public static int i;
	public static int j;
	
	 private static final int Move_Stop = 0;
	 private static final int Move_Right    = 1;
	 private static final int Move_Left    = 2;
	 private static final int Move_Down    = 3;
	 private static final int Move_Up    = 4;
	
	 /**
	  * Frame counter for blinking, also static and shared.
	  */
	 private static int on = 0;
	 private surfaceActivity opt;
	 
	public TextThread(Panel panel) {
		// Get the panel and holder, so we can do what we need to do
		this.panel = panel;
		this.holder = panel.getHolder();
		// The options are read from the activity that shows the panel.
		this.opt = (surfaceActivity) panel.getContext();
		// Set a value for the variables
		i = 0;
		j = 0;
	}
	
	/**
	 * Set if the thread needs to stop or not
	 * @param run True if it needs to stop
	 */
	public void stopSafely(boolean run) {
		shouldStop = run;
	}
	
	/*
     *Blinking Text
     */
    public void BlinkAnimation() {
    	 
    	on++; 
    	   
    	// A blink value of 0 turns blinking off, but the counter still advances.
    	if (opt.blink == 0){
    		        
    	} else{   
    	    // This limit equals blink + 4. For blink 2 the counter cycles through 6 frames, and
    	    // the text is black for 3 of them.
    	    if (on >=  (opt.blink + 4 )* 2 / 2){
    	    	on=0;     	
    	    }  
    
    	    if (on >= (opt.blink + 4)* 1 / 2 ){
    	    	//for text
    	    	textPaint.setColor(Color.BLACK); 
    	    }   
    	}
    } 	

    
    /*
     *Move text vertically and horizontally
     */
     public void MoveAnimation(Canvas canvas, float textWidth , float textHeight){
    	 	 
		  if(opt.direct==Move_Right){ 	//Move text to the right
		  
		    // Each frame moves the text speed + 2 pixels, so even speed 0 still moves 2 px.
		    i+= opt.speed+2 ; 
			text_xPos = 0 - textWidth - 40;
			text_xPos += i;
			text_yPos = (canvas.getHeight() + textHeight/2) / 2 + 40;

			if(text_xPos > canvas.getWidth() ){
	    		text_xPos = 0 - textWidth;
				i = 0;
			}
			
		  }else if (opt.direct==Move_Left){ 	//Move text to the left
		  
		    i+= opt.speed+2 ; 
	    	text_xPos = canvas.getWidth() + 40;
			text_xPos -= i;
			text_yPos = (canvas.getHeight() + textHeight/2) / 2 + 40;
		    
			if (text_xPos < 0 - textWidth ){ 
	    		text_xPos = canvas.getWidth();
				i = 0;
			}	
		  }	  	
		  else if (opt.direct==Move_Up){   //Move text from bottom up
		  	
			  // Integer division: speed 0 and speed 1 both move the text 1 px per frame.
			  j-= (1*(opt.speed+2)/2);
			  text_xPos = (canvas.getWidth() - textWidth) / 2;
			  text_yPos = canvas.getHeight() + textHeight +40;
			  text_yPos += j;
		 
			  if (text_yPos < 0 - 40 ){ 
		        	text_yPos = canvas.getHeight() + textHeight + 40;
		    		j = 0;	
			  }	
		  }
		  else if (opt.direct==Move_Down){ //Move text from Top Down.
		  	
			  j+= (1*(opt.speed+2)/2);
			  text_xPos = (canvas.getWidth() - textWidth) / 2;
			  text_yPos = 0 - 40;
			  text_yPos += j;
		 
			  if (text_yPos > canvas.getHeight() + textHeight + 40){ 
		        	text_yPos = 0 - 40;
		    		j = 0;	
			  }	
		  }
		  else if(opt.direct==Move_Stop){
		  	
			    	// Offsets are reset so a later direction starts again from its entry edge.
			    	i= 0; 
			    	j= 0;
			    	text_xPos = (canvas.getWidth() - textWidth) / 2;
			    	text_yPos = (canvas.getHeight() + textHeight/2) / 2 +40;
		  } 
		 
     }	     
    @Override
	public void run() {
		// Declare the canvas
		Canvas canvas;
		
		// shouldStop is static, so stopSafely on any instance stops every thread.
		while (!shouldStop) {
			// Set the canvas to null
			canvas = null;
			
			try {
				// Try to lock the canvas
				canvas = this.holder.lockCanvas();
				
				// Synchronize the canvas
				synchronized (holder) {
					
					// The finally block still runs here with a null canvas, so nothing is unlocked
					// and the loop tries again at once.
					if (canvas == null ) {
						continue;
					}

					// Fill the canvas with black
					canvas.drawColor(Color.BLACK);
			        // A new Paint each frame restores the text colour after a black blink frame.
			        textPaint = new Paint();
					textPaint.setColor(Color.rgb(opt.Text_red, opt.Text_green, opt.Text_blue));
					textPaint.setTextSize(canvas.getHeight() * 4 / 5);	  //make text taller 
					text = opt.inputText.getText().toString();
					//get the height and width of the text box
					float textWidth = textPaint.measureText(text);
					float textHeight = textPaint.getTextSize();

					/**
					 * Animations
					 */ 
					MoveAnimation(canvas, textWidth, textHeight);
					BlinkAnimation();
	              
					/** Display the text       
					* (text, position from left, position from top, paint);
					*/
					canvas.drawText(text, text_xPos, text_yPos, textPaint);

				}
			} finally {
				if (canvas != null) {
					// Unlock the canvas
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

}
