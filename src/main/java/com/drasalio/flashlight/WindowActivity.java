/*
 * Turns the screen into a light. The activity fills a layout with a solid colour, raises both the
 * window and the system brightness, and writes the saved system brightness back in onPause. A
 * button switches between the coloured light and black. While the light is on, the seek bar starts
 * a worker thread that posts on/off messages to mHandler, which recolours the layout on the UI
 * thread. Horizontal drags step the window brightness through light and printSelected, and
 * vertical drags step color through an RGB ramp held in the static red, green and blue. AdMob is
 * tried first with InMobi as the fallback, and each failure hands the slot to the other network.
 */
package com.drasalio.flashlight;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.drasalio.flashlight.ads.metapsActivity;
import com.drasalio.flashlight.utils.memoryUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.inmobi.commons.InMobi;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

/**
 * Acts as its own seek bar and click listener, so the listeners registered in onCreate deliver to
 * onProgressChanged and onClick below.
 */
public class WindowActivity extends Activity implements
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Passed to InMobi.initialize only when an AdMob request fails.
     */
    private static final String INMOB_UNIT_ID = "YOUR_INMOBI_APP_ID";
    /**
     * Unit id given to the AdMob view before its first request.
     */
    private static final String AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

    /**
     * True while the light is on; onProgressChanged, mHandler's "on" case and move drags all do
     * nothing while it is false. It starts true, matching the lit screen set up in onCreate.
     */
    private boolean bright = true;
    private Resources res;
    private SeekBar seekbar;
    /**
     * Blink thread from flash_effect. It is interrupted before a seek bar change starts a new one,
     * on turn-off and in onDestroy, and it ends when an interrupt lands in its sleep.
     */
    private Thread mThread;
    private Button tb;
    private Window mWindow;
    /**
     * Bound in onCreate, which also resets the static red, green and blue to white.
     */
    private RelativeLayout background;
    /**
     * System brightness read in onCreate before it is forced to 255, and written back in onPause;
     * if the setting is missing it stays 0.
     */
    private int oldSp;
    private TextView bright_per;
    private int blink;// how long time to turn on/off

    private ImageButton Recommand;

    // background color
    public static int red;
    public static int green;
    public static int blue;

    @Override
    protected void onPause() {
        // The system setting is set to 255 only in onCreate, so after a pause and resume it keeps
        // the restored value while printSelected still sets this window's brightness.
        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS,
                oldSp);
        super.onPause();
    }

    private IMBanner banner;
    private AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display from timing out while the light is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.window_main);
        res = getResources();
        // initiate RGB
        red = 255;
        blue = 255;
        green = 255;
        // light 45 is the top of its 0 to 45 range and gives full window brightness in
        // printSelected; color 0 selects white and blink 0 means steady light.
        light = 45;
        color = 0;
        blink = 0;
        Drag_Mode = 0;

        // 화면의 밝기를 최대로 변경.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.screenBrightness = 1.0f;
        getWindow().setAttributes(params);

        bright_per = (TextView) findViewById(R.id.bright_per);
        bright_per.setTypeface(Typeface.createFromAsset(getAssets(),
                "fonts/HYNAML.TTF"));
        // Hides the percentage label three seconds after start; onResume queues another hide.
        hideTextHandler.sendMessageDelayed(Message.obtain(hideTextHandler, HideMessage), 3000	);

        Recommand = (ImageButton) findViewById(R.id.recommand);
        Recommand.setOnClickListener(this);
        seekbar = (SeekBar) findViewById(R.id.seek);
        // Progress 0 means no blinking, matching the blink reset above.
        seekbar.setProgress(0);
        seekbar.setOnSeekBarChangeListener(this);


        // Built in code and added to AddMobLayout, while the InMobi banner comes from the layout.
        adView = new AdView(getBaseContext());
        banner = (IMBanner) findViewById(R.id.banner);

        adView.setAdSize(AdSize.SMART_BANNER);
        // 단위 ID 설정(admob에서 발급받은 ID)
        adView.setAdUnitId(AD_UNIT_ID);
        RelativeLayout Admoblayout = (RelativeLayout) findViewById(R.id.AddMobLayout);
        Admoblayout.addView(adView,new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));		// 광고 요청정보 생성
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("").build();

        adView.loadAd(adRequest);

        // AdMob is asked first; the InMobi banner is stopped here and only asked to load in
        // onAdFailedToLoad.
        banner.stopLoading();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
            }

            @Override
            public void onAdLoaded() {

                // When AdMob fills, the InMobi banner is stopped and hidden so only one ad shows.
                adView.setVisibility(View.VISIBLE);
                banner.stopLoading();
                banner.setVisibility(View.GONE);
                adView.bringToFront();

            }

            @Override
            public void onAdFailedToLoad(int arg0) {
                // When AdMob fails, InMobi is initialized and its banner takes the slot. If that
                // also fails, onBannerRequestFailed sends a fresh AdMob request, so the two
                // networks take turns until one fills.
                InMobi.initialize(getBaseContext(), INMOB_UNIT_ID);

                adView.setVisibility(View.GONE);
                banner.setVisibility(View.VISIBLE);
                banner.loadBanner();


            }

        });



        banner.setIMBannerListener(new IMBannerListener() {

            @Override
            public void onShowBannerScreen(IMBanner arg0) {
            }

            @Override
            public void onLeaveApplication(IMBanner arg0) {
            }

            @Override
            public void onDismissBannerScreen(IMBanner arg0) {
            }

            @Override
            public void onBannerRequestSucceeded(IMBanner arg0) {


                banner.setVisibility(View.VISIBLE);
                banner.bringToFront();

                // The hidden AdMob view is paused while InMobi's banner is shown.
                adView.pause();
                adView.setVisibility(View.GONE);


            }

            @Override
            public void onBannerInteraction(IMBanner arg0, Map<String, String> arg1) {
            }

            @Override
            public void onBannerRequestFailed(IMBanner arg0,
                                              IMErrorCode errorCode) {

                banner.setVisibility(View.GONE);

                adView.setVisibility(View.VISIBLE);
                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .addTestDevice("").build();

                adView.loadAd(adRequest);


            }

        });

        mWindow = getWindow();

        background = (RelativeLayout) findViewById(R.id.brightBack);
        background.setBackgroundColor(Color.rgb(red, green, blue));
        try {
            // Read before the 255 write below, so onPause can put the user's level back.
            oldSp = Settings.System.getInt(getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        tb = (Button) findViewById(R.id.FlashOnOff);
        tb.setOnClickListener(this);

        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);

        // Screen size in pixels sets the drag thresholds in onTouchEvent. For example, width 720
        // needs 60 px sideways to pick brightness and 12 px per step.
        screenWith = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getWidth();
        screenHegt = ((WindowManager) getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getHeight();

        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Each progress change restarts the blink thread at the new rate. The old thread is
        // interrupted first, so two threads don't keep posting competing on/off messages.
        if (bright == true) {
            blink = progress;
            try {
                if (mThread != null && mThread.isAlive())
                    mThread.interrupt();
                flash_effect(blink);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps a light step to a window brightness percentage: a = (value + 5) * 2, floored at 5, then
     * screenBrightness = a / 100. Light 45 gives 100 (1.0) and light 0 gives 10 (0.1), so a drag
     * never makes the window fully dark. Only this window's attribute changes here, not the system
     * setting, and the label shows the percentage until hideTextHandler hides it.
     */
    public void printSelected(int value) {
        int a = (value + 5) * 2;
        if (a <= 5)
            a = 5;
        // windows 정보를 얻어온다.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // 변경한다
        params.screenBrightness = a / (float) 100;
        // 다시 세팅한다.
        getWindow().setAttributes(params);
        bright_per.setVisibility(View.VISIBLE);
        bright_per.setText(a + "%");
    }

    @Override
    protected void onResume() {
        super.onResume();
        hideTextHandler.sendMessageDelayed(Message.obtain(hideTextHandler, HideMessage), 3000	);
        // Applies the stored light level on every resume and shows its percentage, replacing the
        // 1.0 set in onCreate whenever light is below 45.
        printSelected(light);
    }

    /**
     * Starts a new thread and stores it in mThread; callers interrupt any old one. Delay 0 posts a
     * single "on" message for steady light. Otherwise it alternates on and off, sleeping 1000 -
     * delay * 95 ms after each: delay 5 gives 525 ms per half cycle and delay 10 gives 50 ms.
     * Views are never touched here; every colour change goes through mHandler.
     */
    public void flash_effect(final int delay) throws InterruptedException {
        // create new thread
        mThread = new Thread() {
            public void run() {
                try {
                    if (delay != 0) {
                        while (true) {
                            int ddelay = 1000 - delay * 95;
                            mHandler.sendMessage(Message.obtain(mHandler,
                                    1));
                            sleep(ddelay);
                            mHandler.sendMessage(Message.obtain(mHandler,
                                    2));
                            sleep(ddelay);
                        }
                    } else {
                        mHandler.sendMessage(Message.obtain(mHandler,
                                1));
                    }
                } catch (Exception e) {
                    // An interrupt during sleep throws and ends the loop, which is how a blink
                    // cycle stops.
                    e.printStackTrace();
                }
            }
        };
        mThread.start();
    }

    // 1 turns the light on, 2 turns it off
    public Handler mHandler = new Handler() {
        // Created with the activity on the main thread, so messages posted from the blink thread
        // are handled there, where the layout may be changed.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    // Ignored while off, so a late "on" from a stopped blink cycle stays dark.
                    if (bright)
                        turnOn();
                    break;
                case 2:
                    // Blanks even while off, when the screen is already black.
                    turnOff();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.recommand:
            Intent ads = new Intent(WindowActivity.this, metapsActivity.class);
            startActivity(ads);
            break;

        case R.id.FlashOnOff:
            // Turning on restarts blinking at the current seek bar rate. The thread's first
            // message is handled only after this click returns, when bright is already true, so it
            // is not dropped.
            if (bright == false) {
                seekbar.setVisibility(View.VISIBLE);
                try {
                    flash_effect(seekbar.getProgress());
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                tb.setBackgroundDrawable(res.getDrawable(R.drawable.btn_screen_selector_white));
                bright = true;
            } else {
                // Turning off stops any blink cycle first; mHandler drops a late "on" message, so
                // it cannot light the black screen again.
                if (mThread != null && mThread.isAlive()) {
                    mThread.interrupt();
                }
                seekbar.setVisibility(View.GONE);

                background.setBackgroundColor(Color.rgb(0, 0, 0));
                bright = false;

                tb.setBackgroundDrawable(res.getDrawable(R.drawable.btn_screen_selector));
            }
            break;
        }
    }

    /**
     * Paints the stored colour. turnOff paints black without touching red, green or blue, so the
     * next turnOn brings the colour back.
     */
    private void turnOn() {
        background.setBackgroundColor(Color.rgb(red, green, blue));
    }

    private void turnOff() {
        background.setBackgroundColor(Color.rgb(0, 0, 0));
    }

    @Override
    protected void onDestroy() {

        // Stops the blink thread so it doesn't keep posting to this activity's handler after
        // destruction.
        if (mThread != null && mThread.isAlive()) {
            mThread.interrupt();
            mThread = null;
        }

        adView.destroy();
        // Passes the whole view tree to memoryUtil.recursiveRecycle before the activity is torn
        // down.
        memoryUtil.recursiveRecycle(getWindow().getDecorView());
        System.gc();
        super.onDestroy();
    }

    /* move method */
    private float dX, dY;
    /**
     * The point the next step is measured from. It is set on ACTION_DOWN and moved only when light
     * or color actually changes.
     */
    private float prevX = -1, prevY = -1;

    private int screenWith;
    private int screenHegt;
    /**
     * what code for hideTextHandler; codes 1 and 2 belong to mHandler, a different handler.
     */
    private final int HideMessage = 0;

    private Handler hideTextHandler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case HideMessage:
                    bright_per.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Brightness step from 0 to 45, fed to printSelected.
     */
    private int light = 45;
    /**
     * Vertical drags step this from -1 up to 101. The next upward step from 101 wraps to 0, and
     * the next downward step from -1 wraps to 100.
     */
    private int color = 0;// 1~100

    /**
     * 0 until a drag picks an axis; it stays fixed until ACTION_UP resets it.
     */
    private int Drag_Mode;// 1 light 2 RGB

    /**
     * Horizontal drags step the brightness and vertical drags step the colour, but only while the
     * light is on.
     */
    public boolean onTouchEvent(MotionEvent event) {

        dX = event.getX();
        dY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                prevX = event.getX();
                prevY = event.getY();
                // Returning true on down keeps the move and up events coming to this activity.
                return true;

            case MotionEvent.ACTION_UP:
                Drag_Mode = 0;
                // The label hides 2 seconds after the finger lifts.
                hideTextHandler.sendMessageDelayed(Message.obtain(
                        hideTextHandler, HideMessage), 2000);

                break;

            case MotionEvent.ACTION_MOVE:
                if (bright == true) {

                    float dy = this.dY - this.prevY;
                    Log.d("", "dy = " + dy);

                    float dx = this.dX - this.prevX;

                    // The first axis past its threshold wins, and horizontal is checked first:
                    // width/12 for brightness, height/40 for colour. On a 720 x 1280 screen that
                    // is 60 px sideways or 32 px vertically.
                    if (Drag_Mode == 0) {
                        if (Math.abs(dx) > (screenWith / 12))
                            Drag_Mode = 1;
                        else if (Math.abs(dy) > (screenHegt / 40))
                            Drag_Mode = 2;

                    }
                    // Each step needs more than width/60 of travel past prevX. At the 0 or 45
                    // limit prevX does not move, so further dragging has no effect.
                    if (Drag_Mode == 1) {

                        // BRIGHTNESS
                        if (dx > (screenWith / 60)) {
                            if (light < 45) {
                                light = light + 1;
                                prevX = this.dX;
                                Log.d("", "disX = " + dx);
                            }
                        } else if (dx < 0 - (screenWith / 60)) {
                            if (light > 0) {
                                light = light - 1;
                                prevX = this.dX;
                                Log.d("", "disX = " + dx);
                            }
                        }
                        Log.d("", "a ==" + light);
                        printSelected(light);
                    } else if (Drag_Mode == 2) {

                        // Moving down by more than height/80 raises color and moving up lowers it.
                        // The wrap steps at 101 and -1 don't move prevY.
                        if (dy > (screenHegt / 80)) {
                            if (color < 101) {
                                color = color + 1;
                                prevY = this.dY;
                                Log.d("", "disY = " + dy);
                            } else if (color >= 100) {
                                color = 0;
                            }

                        } else if (dy < 0 - (screenHegt / 80)) {
                            if (color >= 0) {
                                color = color - 1;
                                prevY = this.dY;
                                Log.d("", "disY = " + dy);
                            } else if (color <= 1) {
                                color = 100;
                            }
                        }
                        Log.d("", "B = " + color);

                        // Math of RGB

                        if (red > 255)
                            red = 255;
                        // These caps, with the red one above, only matter when no band below
                        // matches, since every computed channel stays within 0 to 255.
                        if (green > 255)
                            green = 255;
                        if (blue > 255)
                            blue = 255;

                        // Maps color through ten-step bands, each sliding channels by a fixed
                        // step. Color 15 gives red 255, green 125, blue 130, and color 55 gives
                        // red 0, green 215, blue 125. Color -1, 0 and 100 give white; 90 to 99 and
                        // 101 match no band and keep the previous colour.
                        if (color <= 0) {
                            red = 255;
                            green = 255;
                            blue = 255;
                        } else if (color < 10) { // white - magenta

                            red = 255;
                            green = 255 - (color * 25);
                            blue = 255;
                        } else if (color < 20) { // magenta - yellow

                            red = 255;
                            green = 0 + (color - 10) * 25;
                            blue = 255 - (color - 10) * 25;
                        } else if (color < 30) {// red - yellow

                            red = 255;
                            green = 0 + (color - 20) * 25;
                            blue = 0;
                        }
                        // green
                        else if (color < 40) {// yellow - green

                            red = 255 - (color - 30) * 25;

                            green = 255;
                            blue = 0;
                        } else if (color < 50) { // green - de-green
                            red = 0;
                            green = 255 - (color - 40) * 7;
                            blue = 0;
                            Log.d("msg", "green" + green);
                        }  // blue
                        else if (color < 60) {// green - blue
                            red = 0;
                            green = 180 + (color - 50) * 7;
                            blue = 0 + (color - 50) * 25;
                        } else if (color < 70) {// sky blue - blue

                            red = 0;
                            green = 255 - (color - 60) * 25;
                            blue = 255;
                        }
                        else if (color < 80) {// blue - Purple
                            red = 0 + (color - 70) * 10;
                            green = 0;
                            blue = 255;
                        } else if (color < 90) {// Purple - Pink
                            red = 100 + (color - 80) * 15;
                            green = 0 + (color - 80) * 25;
                            blue = 255;
                        } else if (color == 100) {// white
                            red = 255;
                            green = 255;
                            blue = 255;
                        }
                        // The label uses the second background and text colour when green is above
                        // 200, and the first ones otherwise.
                        if (green > 200) {
                            bright_per
                                    .setBackgroundResource(R.drawable.ic_light_bg_2);
                            bright_per.setTextColor(res
                                    .getColorStateList(R.color.bright2));
                        } else {
                            bright_per
                                    .setBackgroundResource(R.drawable.ic_light_bg_1);
                            bright_per.setTextColor(res
                                    .getColorStateList(R.color.bright1));
                        }

                        // Paints the new colour right away; turnOn repaints it on each blink on.
                        background.setBackgroundColor(Color.rgb(red, green,
                                blue));
                        Log.d("", "red = " + red + "  blue = " + blue
                                + "  green = " + green);

                    }

                }
                break;
        }

        // Only down returns true early; move and up return the superclass result.
        return super.onTouchEvent(event);
    }
}
