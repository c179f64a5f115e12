/*
 * Shows DirectTap ads in a full-screen list that fills in through the listener callbacks. onCreate
 * starts the SDK and attaches a ListView backed by AdsAdapter. Every onResume asks for a rectangle
 * of 20 ads. onReceiveAds swaps the adapter's whole ad group, and onFailedToReceiveAds clears it.
 * Each row is built once, reused through a ViewHolder, and gets its image from a DownloadImageTask
 * that checks the ImageView's tag. Tapping a row calls tap() on that ad and then asks for 2 more.
 */
package com.drasalio.flashlight.ads;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.directtap.DirectTap;
import com.directtap.DirectTapAd;
import com.directtap.DirectTapAdGroup;
import com.directtap.DirectTapAdGroupListener;

import java.io.InputStream;
import java.net.URL;

/**
 * The activity is its own ad listener and row click listener, so both kinds of event reach the
 * same adsAdapter.
 */
public class metapsActivity extends Activity implements DirectTapAdGroupListener, AdapterView.OnItemClickListener {
	
	private static final String APPLICATION_CODE = "YOUR_APPLICATION_CODE";
	/**
	 * TEST_MODE goes to both Starter calls, the one in onCreate and the retry on error 0, so
	 * changing it changes both.
	 */
	private static final boolean TEST_MODE = true;
	private ListView adsList;
	private AdsAdapter adsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		new DirectTap.Starter(this, APPLICATION_CODE).setTestMode(TEST_MODE).start();
		
        adsList = new ListView(this);
        adsAdapter = new AdsAdapter();
        adsList.setAdapter(adsAdapter);
        adsList.setOnItemClickListener(this);
        
        // addContentView is called with no setContentView, so the list alone fills the window.
        addContentView(adsList, new WindowManager.LayoutParams(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT));
 	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so coming back to the activity asks
		// again.
		new DirectTap.AdsRectangle(this).setAdNumber(20).get();
	}
	
	
	@Override
	public void onFailedToReceiveAds(int error) {
		// Clearing the group first makes getCount return 0 and empties the list for every error
		// code, handled or not.
		adsAdapter.setDirectTapAdGroup(null);
		switch(error) {
		case 0:
			// no ads
			Log.e("admob", "No ads received");
			// Error 0 reruns the same start call that onCreate made.
			new DirectTap.Starter(this, APPLICATION_CODE).setTestMode(TEST_MODE).start();
			break;
			
		case 2:
			// all received ads are already installed
			Log.e("admob", "All received ads are installed");
			break;
			
		default:
			break;
		}
	}
	
	//each received ad group replaces the previous one in the adapter.
	@Override
	public void onReceiveAds(DirectTapAdGroup adGroup) {
		adsAdapter.setDirectTapAdGroup(adGroup);
	}
	
	
	/**
	 * It is an inner, non-static class, so it can pass metapsActivity.this as the context for the
	 * views it creates.
	 */
	class AdsAdapter extends BaseAdapter {
        /**
         * Null means there is nothing to show, and getCount and getItem both check for it.
         */
        private DirectTapAdGroup directTapAdGroup=null;        
        
        public void setDirectTapAdGroup(DirectTapAdGroup ad_group) {
        	 directTapAdGroup=ad_group;
             // notifyDataSetChanged makes the ListView call getCount and getView again, so the new
             // group, or the empty state, shows at once.
             notifyDataSetChanged();
        }
                
               
        public int getCount() {return directTapAdGroup!=null?directTapAdGroup.size():0;}
        
        public DirectTapAd getItem(int position) {return directTapAdGroup!=null?directTapAdGroup.get(position):null;}
        
        /**
         * Every row has id 0, so onItemClick goes by position and ignores id.
         */
        public long getItemId(int position) {return 0;}
        
        public View getView(int position, View convertView, ViewGroup parent) {
              // It stays null when getItem gives null, which happens only while no group is set.
              View rowView = null;
              DirectTapAd direct_tap_ad=getItem(position);
              if(direct_tap_ad!=null){
               ViewHolder holder;
               // A new row is built only when the ListView has no view to recycle. The holder is
               // stored in the view's tag so a recycled row can skip building it again.
               if (convertView == null) {
                      LinearLayout linearlayout = new LinearLayout(metapsActivity.this);
                      linearlayout.setOrientation(LinearLayout.VERTICAL);
                      convertView=linearlayout;
                      holder=new ViewHolder();
                      holder.img = new ImageView(metapsActivity.this); 
                      holder.name=new TextView(metapsActivity.this);
                      holder.description=new TextView(metapsActivity.this);
                      holder.category=new TextView(metapsActivity.this);
                      holder.rating=new TextView(metapsActivity.this);
                      linearlayout.addView(holder.img);
                      linearlayout.addView(holder.name);
                      linearlayout.addView(holder.description);
                      linearlayout.addView(holder.category);
                      linearlayout.addView(holder.rating);
                      convertView.setTag(holder);
               } else  holder=(ViewHolder)convertView.getTag();
                              
               // The text fields are set on every call, so a recycled row never keeps text from
               // its earlier ad.
               holder.name.setText(direct_tap_ad.getName());
               holder.description.setText(direct_tap_ad.getDescription());
               holder.category.setText(direct_tap_ad.getCategory());
               holder.rating.setText(direct_tap_ad.getRating());
               
                try{ 
                     String url=direct_tap_ad.getImageUrl();
                     //avoids unnecessary loading
                     if(url!=null && !url.equals(holder.img.getTag())){
                      // The tag holds the URL this ImageView last asked for. Say a row goes from
                      // ad A (url a) to ad B (url b): the tag becomes b, and when A's download
                      // ends, a does not equal b, so that bitmap is not set. If the URL equals the
                      // tag, no new download starts and the current image stays.
                      holder.img.setTag(url);
                      new DownloadImageTask(holder.img).execute(direct_tap_ad.getImageUrl());
                     } else if(url==null){
                      // an ad without an image shows none, not the recycled row's last one
                      holder.img.setTag(null);
                      holder.img.setImageBitmap(null);
                     }
                    }catch(Exception e){e.printStackTrace();}            

             rowView=convertView;
            }
            return rowView;
        }
        
        class ViewHolder {
              public ImageView img;
              public TextView name,description,category,rating;
        }
   }
	
	
	

	/**
	 * Loads one bitmap off the UI thread and sets it on the given ImageView. Only the first URL is
	 * read. On failure the result is null and the image is cleared. A result for a URL that the
	 * recycled view no longer shows is dropped.
	 */
	class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	    ImageView bmImage;
	    /**
	     * It is set in doInBackground and read in onPostExecute, which runs after it.
	     */
	    String url;

	    public DownloadImageTask(ImageView bmImage) {
	        this.bmImage = bmImage;
	    }

	    protected Bitmap doInBackground(String... urls) {
	        String urldisplay = urls[0];
	        url = urldisplay;
	        Bitmap bitmap = null;
	        try {
	            InputStream in = new URL(urldisplay).openStream();
	            bitmap = BitmapFactory.decodeStream(in);
	            in.close();
	        } catch (Exception e) {
	            Log.e("Error", e.getMessage());
	            e.printStackTrace();
	        }
	        return bitmap;
	    }

	    protected void onPostExecute(Bitmap result) {
	        if (url.equals(bmImage.getTag()))
	            bmImage.setImageBitmap(result);
	    }
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position comes from the ListView and is the same index getView used for this row.
		DirectTapAd ad = adsAdapter.getItem(position);
		ad.tap();
        // setDirectTapAdGroup replaces the group rather than adding to it, so if this call ends in
        // onReceiveAds, the list shows only the new group.
        new DirectTap.AdsRectangle(this).setAdNumber(2).get();
	}
    
}
