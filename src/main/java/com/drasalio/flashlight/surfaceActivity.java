/*
 * Keeps the LED sign's settings in public fields that the drawing thread reads. onCreate makes the
 * activity the listener of five seek bars and of the direction group, then calls each listener
 * once by hand so the fields start from the layout's values. After that, each change the user
 * makes overwrites the matching field. The text is never copied and stays in inputText. Last,
 * onCreate gives the vertical scroll view its two pages and its stop positions.
 */
package com.drasalio.flashlight;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.drasalio.flashlight.led.VerticalscrollView;

import java.util.Arrays;

/**
 * LED sign: the typed text runs across the sign page (graphics.Panel, drawn by TextThread, which
 * reads the options below); the options page under it sets the text, speed, blink, colour and
 * direction.
 */
public class surfaceActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener, RadioGroup.OnCheckedChangeListener {

	public EditText inputText;
	public int speed;
	public int blink;
	/** 0 stop, 1 right, 2 left, 3 down, 4 up, as in TextThread */
	public int direct;
	public int Text_red;
	public int Text_green;
	public int Text_blue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.led_main);
		inputText = (EditText) findViewById(R.id.led_input);
		// Without this first call a field would stay 0 until its bar is moved, whatever progress
		// the layout sets.
		for (int id : new int[] { R.id.led_speed, R.id.led_blink, R.id.led_red, R.id.led_green, R.id.led_blue }) {
			SeekBar bar = (SeekBar) findViewById(id);
			bar.setOnSeekBarChangeListener(this);
			onProgressChanged(bar, bar.getProgress(), false);
		}
		RadioGroup directions = (RadioGroup) findViewById(R.id.led_direct);
		directions.setOnCheckedChangeListener(this);
		onCheckedChanged(directions, directions.getCheckedRadioButtonId());

		// The sign and the options each fill the screen, and the scroll view snaps to either.
		VerticalscrollView scroll = (VerticalscrollView) findViewById(R.id.led_scroll);
		scroll.setMaxLayouts(Arrays.asList((ViewGroup) findViewById(R.id.led_sign),
				(ViewGroup) findViewById(R.id.led_options)), this);
		scroll.addStickyPosition(0);
		// The second stop is the offset getMaxHeightLayout returns, where the options page is in
		// view; the first, 0, shows the sign.
		scroll.addStickyPosition(scroll.getMaxHeightLayout(this));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// A bar whose id is not listed leaves every field unchanged.
		switch (seekBar.getId()) {
		case R.id.led_speed:
			speed = progress;
			break;
		case R.id.led_blink:
			blink = progress;
			break;
		case R.id.led_red:
			Text_red = progress;
			break;
		case R.id.led_green:
			Text_green = progress;
			break;
		case R.id.led_blue:
			Text_blue = progress;
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The buttons stand in the order of TextThread's directions.
		direct = group.indexOfChild(group.findViewById(checkedId));
	}
}
