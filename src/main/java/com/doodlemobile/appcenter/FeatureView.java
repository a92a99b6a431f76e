/*
 * Shows one promoted game inside a RelativeLayout whose layout resource, wiring and refresh period
 * come from XML attributes. The constructor inflates the named layout, chooses which child views
 * and click listener to bind from the type attribute, hides the view, registers it with AdLoader
 * and calls refresh. Both refresh and the refresh timer take the next ad from AdLoader and pass it
 * to loadAd, which fills the image, texts and click intent; the view becomes visible only after a
 * load succeeds. A Handler message, rescheduled on layout and on window visibility changes,
 * repeats the rotation every refreshTime seconds.
 */
package com.doodlemobile.appcenter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.doodlemobile.appcenter.ad.AdInfo;
import com.doodlemobile.appcenter.ad.AdLoader;
import com.doodlemobile.appcenter.net.ImageFetcher;
import com.doodlemobile.appcenter.net.NetworkChecker;
import com.doodlemobile.appcenter.util.Codec;
import com.doodlemobile.appcenter.util.StorageHelper;

public class FeatureView extends RelativeLayout {
	
	private final String iconType ="icon";
	private final String dialogType = "dialog";
	private final String defaultType = "default";
	private final String admobType = "admob";
	public String featureLocation = null;
	String featureType = null;
	private String layoutName = null;
	RelativeLayout rootView = null;
	ImageView iconImage = null;
	
	private TextView nameView = null;
	private TextView companyView = null;
	
	AdInfo adInfo = null;
	Intent clickIntent = null;
	
	/**
	 * Every refresh post uses this message code, so removeMessages can cancel a pending post
	 * before another is queued.
	 */
	private int refreshMessage = 10001;

	Context context = null;
	
    // In units of seconds.
    static int refreshTime = 30;
	static long lastRefreshTime = 0;
    
    /**
     * Queue for the delayed refresh messages that scheduleRefresh posts.
     */
    Handler handler = new RefreshHandler(this);
    
    public FeatureView(Context context, AttributeSet attrs) {
    	super(context, attrs);
    	this.context = context;
    	// getAttributeValue returns null when an attribute is absent; a null type is handled as
    	// the default type below.
    	this.featureLocation = attrs.getAttributeValue("dm.featureView.location","featureLocation");
        this.featureType = attrs.getAttributeValue("dm.featureView.location","type");
        this.layoutName = attrs.getAttributeValue("dm.featureView.location","xmlname");
        
    	// refreshTime is static, so the last FeatureView constructed sets the period for every
    	// instance; it is 30 seconds when the attribute is missing.
    	refreshTime = attrs.getAttributeIntValue("dm.featureView.location", "refreshtime", 30);
    	
    	LayoutInflater li = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    	String packageName = this.context.getPackageName();
    	// The layout resource is found by name at run time; inflating with this view as the root
    	// attaches the layout and returns this view, so rootView is the FeatureView itself.
    	rootView = (RelativeLayout)li.inflate(this.context.getResources().getIdentifier(layoutName, "layout", packageName), this);

    	// IDs are resolved by name, so the inflated layout must contain views with these names for
    	// the branches that use them; getIdentifier returns 0 for an unknown name.
    	int nameId = this.context.getResources().getIdentifier("feature_gamename", "id", packageName);
    	int companyId = this.context.getResources().getIdentifier("feature_companyname", "id", packageName);
    	int barId = this.context.getResources().getIdentifier("featurebar", "id", packageName);

		// A missing type is handled like the default type.
		if(featureType == null || featureType.equals(defaultType)) {
			// Binds the texts, and only the bar child responds to clicks.
			nameView = (TextView) rootView.findViewById(nameId);
			companyView = (TextView) rootView.findViewById(companyId);
			
			((RelativeLayout) rootView.findViewById(barId)).setOnClickListener(new BarClickListener(this));

		} else if(featureType.equals(iconType)) {

			// The icon type binds no texts, so nameView and companyView stay null; loadAd skips
			// the texts for this type.
			rootView.setOnClickListener(new FeatureClickListener(this));

		} else if (featureType.equals(dialogType)) {
			// Binds the texts but sets no click listener here.
			nameView = (TextView) rootView.findViewById(nameId);
			companyView = (TextView) rootView.findViewById(companyId);

		} else if (featureType.equals(admobType)){
			
			nameView = (TextView) rootView.findViewById(nameId);
			companyView = (TextView) rootView.findViewById(companyId);
			rootView.setOnClickListener(new AdmobClickListener(this));

		} else if (featureType != null){
			// Any other non-null type string gets the texts plus DefaultClickListener.
			nameView = (TextView) rootView.findViewById(nameId);
			companyView = (TextView) rootView.findViewById(companyId);
			
			rootView.setOnClickListener(new DefaultClickListener(this));

		}
		
    	// The image view is looked up for every type because loadAd writes to it in every case.
    	iconImage = (ImageView) rootView.findViewById(this.context.getResources().getIdentifier("feature_image", "id", packageName));
        
    	// Hide the view before initialization of ad provider.
    	rootView.setVisibility(View.GONE);
        
        // The view is already GONE at this point, and it stays hidden unless refresh loads an ad.
        AdLoader.attach(this);
        refresh();
    }
    
    // Opens the current ad's link; used by the click listeners.
    static void openAd(FeatureView view) {
    	// Does nothing until a successful loadAd has set clickIntent; adInfo also supplies the
    	// tracking label.
    	if (view.clickIntent != null && view.adInfo != null) {
    		Tracker.trackEvent(view.adInfo.gameName, "Clicks", view.featureLocation);
    		// startActivity throws when no activity can handle the intent; in that case a centered
    		// long toast is shown instead.
    		try {
    			if (view.context != null) {
    				view.context.startActivity(view.clickIntent);
    			}
    		} catch (Exception e) {
    			Toast toast = Toast.makeText(view.context, "Market No Work", Toast.LENGTH_LONG);
    			toast.setGravity(Gravity.CENTER, 0, 0);
    			toast.show();
    		}
    	}
    }
    
    /**
     * Returns true only after a bitmap is decoded and the click intent is set; on false the views
     * keep the previous ad's image, texts and intent.
     */
    final boolean loadAd(AdInfo adInfo) {
    	if (adInfo == null)
    		return false;
    	Bitmap image = null;
    	// Bytes already on the ad are tried first. If they do not decode, the stored file named by
    	// the encoded image URL is deleted, from external storage or from app-private files, and
    	// the ad is rejected without fetching it again.
    	if( adInfo.imageData != null) {
        	image = BitmapFactory.decodeByteArray(adInfo.imageData, 0, adInfo.imageData.length);
        	if(image == null) {
        		String file = new String(Codec.encode(adInfo.imageUrl.getBytes()));
    			if( StorageHelper.useExternalStorage() ) {
    				StorageHelper.deleteFile(file);
    			} else {
    				try {
    					context.deleteFile(file);
    				}
    				catch (Exception e) {
    					e.printStackTrace();
    				}
    			}

        		return false;
        	}

    	} else {
            // Without stored bytes the image is fetched from imageUrl and kept on adInfo; a null
            // result rejects the ad.
            adInfo.imageData = null;
            adInfo.imageData = ImageFetcher.fetch(adInfo.imageUrl);

            if(adInfo.imageData == null) {
            	return false;
            }
            image = BitmapFactory.decodeByteArray(adInfo.imageData, 0, adInfo.imageData.length);
        
    	}
    	
    	this.iconImage.setImageBitmap(image);
    	
    	// Texts are written for every type except the icon type, whose text views were never
    	// bound.
    	if(!this.iconType.equals(this.featureType)) {
        	this.nameView.setText(adInfo.gameName);
        	this.companyView.setText(adInfo.companyName);
    	} 	
    	
    	// clickUrl is opened with ACTION_VIEW, so the system chooses the app that handles that
    	// URI.
    	this.clickIntent = new Intent(Intent.ACTION_VIEW);
    	this.clickIntent.setData(Uri.parse(adInfo.clickUrl));

    	return true;
    }
    
    final void scheduleRefresh() {
    	// Removing the pending message first keeps at most one refresh queued, so repeated calls
    	// restart the countdown instead of stacking timers; with refreshTime 30 the delay is 30000
    	// ms, computed in long.
    	handler.removeMessages(refreshMessage);

    	handler.sendEmptyMessageDelayed(refreshMessage, refreshTime * 1000L);
    }
    
    // Runs when the refresh timer fires; loads the next ad and schedules the next refresh.
    static void onRefreshTimer(FeatureView view) {
    	// Ads rotate only while the view is actually shown; the timer is rescheduled in every
    	// case.
    	if (view.rootView.getVisibility() == View.VISIBLE && view.rootView.isShown()) {
    		view.adInfo = AdLoader.nextAd(view.context);
    		// A failed load leaves the earlier image and click intent in place.
    		if (view.adInfo != null && view.loadAd(view.adInfo)) {
    			view.iconImage.setVisibility(View.VISIBLE);
    			Tracker.trackEvent(view.adInfo.gameName, "Refresh", view.featureLocation);
    		}
    	}
    	view.scheduleRefresh();
    }
    
    public static void setRefreshTime(int time) {
    	refreshTime = time;
    }
    
    public final void refresh() {
    	// Cancels the timer and does not reschedule it; the whole view is hidden when offline or
    	// when no ad loads.
    	handler.removeMessages(refreshMessage);
    	if (!NetworkChecker.isConnected(context)) {
    		rootView.setVisibility(android.view.View.GONE);
    		return;
    	}
    	
        adInfo = AdLoader.nextAd(context);

        // Does NOT have any valid ads.
        if (adInfo == null || !loadAd(adInfo) ){
        	rootView.setVisibility(android.view.View.GONE);
        	return;
        }
        
        // Becomes visible only while its window is visible; otherwise the current visibility is
        // kept until onWindowVisibilityChanged calls refresh again on VISIBLE.
        if (getWindowVisibility() == View.VISIBLE) {
        	rootView.setVisibility(android.view.View.VISIBLE);
        	iconImage.setVisibility(android.view.View.VISIBLE);
        }
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    	super.onLayout(changed, left, top, right, bottom);

    	// Every layout pass while the view is shown restarts the countdown through
    	// scheduleRefresh.
    	if (rootView.getVisibility() == View.VISIBLE && isShown()) {
    		scheduleRefresh();
    	}
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
    	super.onWindowVisibilityChanged(visibility);

    	// A GONE window cancels the timer; INVISIBLE leaves any queued refresh in place.
    	if (visibility == View.GONE) {
    		handler.removeMessages(refreshMessage);
    	} else if(visibility == View.VISIBLE) {
    		refresh(); //try to refresh banner when view visibility changes
    		// refresh cancelled the timer, so the timer is restarted here once refresh has made
    		// the view visible.
    		if (rootView.getVisibility() == View.VISIBLE && isShown()) {
    			scheduleRefresh();
    		}
    	}
    }
}
