/*
 * Places ad campaigns in a set of banner frames laid over a game's layout and lets callers show,
 * hide and move each frame by index. A single shared manager is set up once by init, which stores
 * the activity and container and posts the SDK setup to the UI thread. createSmartBanner then
 * builds a SmartBanner whose frames are added to that container, hidden. SmartBanner computes one
 * scaled size for all frames, requests campaigns for its unit, and when they arrive builds an
 * image-and-text view in each frame. Every view change is posted through runOnUiThread rather than
 * done on the caller's thread.
 */
package com.galridex.gameengine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mintegral.msdk.MIntegralSDK;
import com.mintegral.msdk.out.Campaign;
import com.mintegral.msdk.out.g;
import com.mintegral.msdk.out.k;
import com.mintegral.msdk.out.l;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BannerAdManager {

	/**
	 * Created lazily by getInstance; the private constructor keeps this the only instance.
	 */
	private static BannerAdManager instance=null;
	private BannerAdManager() {}
	
	private Activity activity;
	private FrameLayout container;
	SmartBanner smartBanner;
	
	boolean ready=false, paused=false;
	
	/**
	 * Synchronized so that two threads calling at once cannot each create an instance.
	 */
	public synchronized static BannerAdManager getInstance() {
        if (instance == null) {
        	instance = new BannerAdManager();
        }
        return instance;
    }

	/**
	 * Becomes true only once init has posted the SDK setup with a non-null activity; showBanner
	 * and hideBanner do nothing until then.
	 */
	private boolean initialized=false;
	
	public synchronized void init( final Activity _activity, FrameLayout _container, final String appId, final String appKey ) {
		

		// Later calls are ignored, so the first activity and container stay in use even if a
		// different pair is passed.
		if ( initialized )
					return;
		activity=_activity;
		container=_container;
		this.ready=false;
        
		// With a null activity the flag stays false, so a later call can still succeed, although
		// activity and container have already been overwritten with the new arguments.
		if ( activity!=null ) {
			
			// The SDK calls run later on the UI thread while initialized is set right away, so a
			// caller can see initialized as true before the setup has run.
			activity.runOnUiThread(new Runnable() {
			    public void run() {
			        MIntegralSDK sdk= g.a();
			        sdk.a(sdk.a(appId, appKey), activity);

			    }
			});
			Log.d("AdsMobvista","initinstance");
			initialized=true;
		}
	}

	/**
	 * Must follow a successful init, since it posts through the stored activity and adds views to
	 * the stored container. adnum sets how many frames exist, so valid indices for the other
	 * methods are 0 to adnum-1.
	 */
	public void createSmartBanner(final String appId, final String appKey,
			  final String unitId, final int adnum,
			  final float bannerScale, final float gapSize, final float width,
			  final float height, final float smallWidth,
			  final float smallHeight, final float screenWidth,
			  final float screenHeight)
	{
		Log.d("Mobvista","createSmartBanner");
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		         smartBanner = new SmartBanner(activity, 
			        		appId, appKey, unitId,
			        		adnum, bannerScale, gapSize, width,
			        		height, smallWidth,
			        		smallHeight, screenWidth, screenHeight);           
		         // Each frame is hidden before it is added, and frames go in by index, so where
		         // frames overlap a later one is drawn above an earlier one.
		         for ( int i=0; i<adnum; i++ )
		         {
		        	 smartBanner.setAdVisible(i, false);
		        	 container.addView(smartBanner.getAdView(i));
		         }
		    }
		});
	}

	public void showBanner(final int index)
	{
		if ( !initialized )
			return;

		// The banner reference is read on the caller's thread when the call is made, not when the
		// posted runnable runs.
		final SmartBanner banner=smartBanner;
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	banner.setAdVisible(index, true);
		    }
		});
		
	}
	
	public void hideBanner(final int index)
	{
		if ( !initialized )
			return;

		final SmartBanner banner=smartBanner;
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	banner.setAdVisible(index, false);
		    }
		});
	}

	/**
	 * Reads smartBanner only when the runnable runs on the UI thread, and has no initialized
	 * check.
	 */
	public void setBannerOffset(final int index, final float offset)
	{
		activity.runOnUiThread(new Runnable() {
		    public void run() {
		    	smartBanner.setAdOffset(index, offset);		    	
		    }
		});		
	}

	/**
	 * Owns one FrameLayout per ad slot, all of the same size. The constructor sizes and positions
	 * them, then starts loading the campaigns that are drawn into them.
	 */
	private class SmartBanner {

		private FrameLayout[] adFrames;
		private float[] frameOffsets;
		
		private String unitId="";
		private boolean loaded;
		/**
		 * One LayoutParams object is set on every frame and reused for every ad container added to
		 * them, so changing it changes all of them.
		 */
		private FrameLayout.LayoutParams layoutParams;
		public int adCount = 1;

		private float heightDp;
		private float widthDp;
		private float bannerScale;
		private float refWidth;
		private float refHeight;
		private float screenWidth;
		private float screenHeight;
		/**
		 * Set to 150 when the screen's height-to-width ratio is at least 1.5, else left at 0. It
		 * cuts the amount taken off the text column's width from 500 px to 350 px.
		 */
		float widthAdjust=0;
		/**
		 * Frame height in pixels, shared by all frames and also used by setAdOffset.
		 */
		int scaledHeight;
		private k adLoader;
		private MIntegralSDK sdk;

		SmartBanner(final Activity activity,
				final String appId, final String appKey,
				final String adId, final int adnum, final float bannerScale,
				final float gapSize, final float width,
				final float height, final float smallWidth,
				final float smallHeight, final float screenWidth, final float screenHeight) {

			Log.d("AdsMobvista","adnum: "+adnum);
			loaded = false;
			this.bannerScale = bannerScale;
			widthDp = width;
			heightDp = height;
			refWidth = smallWidth;
			refHeight = smallHeight;
			this.screenWidth = screenWidth;
			this.screenHeight = screenHeight;
			unitId=adId;
			adCount = adnum;
			
			adFrames = new FrameLayout[adCount];
	        frameOffsets = new float[adCount];
	        
			float bannerWidth = DisplayUtil.dipToPx(activity, (int) widthDp);
			float bannerHeight = DisplayUtil.dipToPx(activity, (int) heightDp);
			float scaleFactor;
			// Tall screens scale by width, others by height
			if ((this.screenHeight / this.screenWidth) >= 1.5f) {
				// Example: a 1080x1920 screen has a ratio of 1.78, so this branch runs; with
				// widthDp 320, refWidth 640 and bannerWidth 960, scaleFactor = 1080 * (640/640) /
				// 960 = 1.125.
				scaleFactor = (this.screenWidth * ((this.widthDp * 2) / this.refWidth)) / bannerWidth;
				widthAdjust=150;
			} else {
				// Example: at 1920x1200 the ratio is 0.625, so height decides; with heightDp 50,
				// refHeight 480 and bannerHeight 150, scaleFactor = 1200 * (100/480) / 150, about
				// 1.67.
				scaleFactor = (this.screenHeight * ((this.heightDp * 2) / this.refHeight)) / bannerHeight;
			}
			// Frames always span the full screen width; only their height follows scaleFactor.
			int scaledWidth = (int) this.screenWidth;
			
			// Continuing the 1080x1920 example with bannerHeight 150, this gives 150 * 1.125 =
			// 168.75, truncated to 168.
			scaledHeight = (int) (bannerHeight * scaleFactor);
			this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			this.layoutParams.width = scaledWidth;
			this.layoutParams.height = this.scaledHeight;
			
			for ( int i=0; i<this.adCount; i++ )
			{
				this.frameOffsets[i] = 0.0f;
		        this.adFrames[i] = new FrameLayout(activity);
		        this.adFrames[i].setVisibility(View.INVISIBLE);
				this.adFrames[i].setLayoutParams(layoutParams);
				
		        this.adFrames[i].setX(0.0f);
			}
			
			for ( int i = 0; i < this.adCount ; i++ )
	        {
	            // Frame 0 sits flush with the screen bottom and frame i at bottomY/(i+1). With
	            // screenHeight 1920 and scaledHeight 168, bottomY is 1752, so frame 0 is at y
	            // 1752, frame 1 at 876 and frame 2 at 584.
	            float bottomY = this.screenHeight - this.scaledHeight;
	            this.adFrames[i].setY(bottomY / (i+1));
	        }
	        Log.d("AdsMobvista", "Banner width " + bannerWidth + " height " + bannerHeight + " scaleFactor " + scaleFactor + " scaledWidth " + scaledWidth + " scaledHeight " + scaledHeight);
	        // sdk is always null in a new SmartBanner, so this repeats init's SDK setup call, here
	        // with the manager's stored activity.
	        if ( sdk==null ) {
		        sdk=g.a();
		        sdk.a(sdk.a(appId, appKey), BannerAdManager.this.activity);
	        }
            Map<String, Object> properties = k.a(unitId);
                
            adLoader = new k(properties, BannerAdManager.this.activity);
            // preloadAds builds its request with the same (3, adCount) pair.
            adLoader.a(new l.c(3, this.adCount));
            // Of the five callbacks, only the one that receives a campaign list does work: it
            // fills the frames and then calls preloadAds. The other four only log.
            adLoader.a(new l.a() {

                @Override
                public void a(List<Campaign> campaigns,int type) {
                	Log.e("mobvista", "onAdLoaded" + type);
                    fillBannerLayout(campaigns);
                    preloadAds();
                }

                @Override
                public void a(String message) {
                	Log.e("mobvista", "onAdLoadError:" + message);	
                }

				@Override
				public void a(List<com.mintegral.msdk.out.c> frames) {
					Log.e("mobvista", "onAdFramesLoaded:" + frames.toString());			
				}

				@Override
				public void a(Campaign campaign) {
					Log.e("AdsMobvista", "onAdClick");	
				}

				@Override
				public void a(int code) {
					Log.e("AdsMobvista", "mobvista" + code);
				}
                
                // A null or empty list leaves the frames untouched. Otherwise campaign i goes into
                // frame i while i is below both adCount and the list size, so extra campaigns are
                // dropped and missing ones leave frames empty. Containers are appended without
                // removing earlier ones, so a second delivery stacks over the first.
                private void fillBannerLayout(List<Campaign> campaignList) {
                	Log.e("mobvista", "fillBannerLayout");
                    if (campaignList != null && campaignList.size() > 0 ) {
                    
                    for (int i=0; i<adCount && i<campaignList.size(); i++)
                    {
                        final Campaign campaign = campaignList.get(i);
                        
                        Log.e("mobvista", "create Layout");
                        final FrameLayout adContainer = new FrameLayout(activity.getApplicationContext());

                		adContainer.setLayoutParams(new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT ));
                		adContainer.setBackgroundColor(Color.WHITE);
                        
                        // From left to right the row holds the image, a two-line text column, and
                        // then the bold centred label from campaign.aL().
                        LinearLayout rowLayout = new LinearLayout(activity.getApplicationContext());
                        rowLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT ));
                        rowLayout.setOrientation(LinearLayout.HORIZONTAL);
                        rowLayout.setPadding(toPx(activity.getApplicationContext(),5), 0, 0, 0);
                        adContainer.addView(rowLayout);
                        
                        final ImageView iconImageView = new ImageView(activity.getApplicationContext());
                        // When campaign.aQ() is empty no download starts and the image stays
                        // blank. Otherwise the image is fetched off the UI thread and set when
                        // DrawableLoadTask delivers it, which may be null on failure.
                        if (!TextUtils.isEmpty(campaign.aQ()))
                        {
                        	new DrawableLoadTask(campaign.aQ()) {
    			              	@Override
    			            	public void onDrawableLoaded(Drawable d) {
    			              		Log.e("mobvista", "fill image");
    			              		iconImageView.setImageDrawable(d);
    			            	}
    			            }.execute(new Void[0]);
                        }
                    
                        // The image is 50 dp wide, passed through toPx, so it grows with
                        // scaleFactor.
                        rowLayout.addView(iconImageView, new LinearLayout.LayoutParams(toPx(activity.getApplicationContext(),50), LinearLayout.LayoutParams.MATCH_PARENT));
                        
                        LinearLayout textLayout = new LinearLayout(activity.getApplicationContext());
                        textLayout.setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT ));
                        textLayout.setOrientation(LinearLayout.VERTICAL);
                        textLayout.setPadding(toPx(activity.getApplicationContext(),5), 0, 0, 0);
                        
                        // The text column is scaledWidth minus 350 px on tall screens and minus
                        // 500 px otherwise; on a 1080 px wide tall screen that gives 730 px.
                        rowLayout.addView(textLayout, new LinearLayout.LayoutParams(scaledWidth-(int)(500-widthAdjust), LinearLayout.LayoutParams.MATCH_PARENT));
  
                        
                        TextView buttonTextView = new TextView(activity.getApplicationContext());
                        buttonTextView.setTextColor(Color.BLACK);
                        // The size is 10 scaled by scaleFactor, in the scaled-pixel units that
                        // setTextSize(float) uses, so 11.25 in the 1.125 example.
                        buttonTextView.setTextSize(10*scaleFactor);
                        buttonTextView.setLayoutParams(new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                        buttonTextView.setPadding(0, 0, 0, toPx(activity.getApplicationContext(),3));
                        buttonTextView.setTypeface(Typeface.DEFAULT_BOLD);
                        buttonTextView.setText(campaign.aL());
                        buttonTextView.setGravity(Gravity.CENTER);
                        
                        // Added after textLayout, so it sits to the right of the text column.
                        rowLayout.addView(buttonTextView);
                        
                        TextView[] textViews = new TextView[2];
                        for (int ii = 0; ii < 2; ii++) {
                            textViews[ii] = new TextView(activity.getApplicationContext());
                            textViews[ii].setTextColor(Color.BLACK);
                            textViews[ii].setTextSize(10*scaleFactor);
                            textViews[ii].setLayoutParams(new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                            textViews[ii].setPadding(0, 0, 0, toPx(activity.getApplicationContext(),3));
                            textViews[ii].setTypeface(Typeface.DEFAULT_BOLD);
                            textLayout.addView(textViews[ii]);
                        }
                        
                        textViews[0].setText(campaign.aO());
                        textViews[1].setText(campaign.aP());
                        
                       adLoader.a(adContainer, campaign);

                        // Uses the shared layoutParams, so each container gets the frame's full
                        // scaled width and height.
                        adFrames[i].addView(adContainer, layoutParams);
                    }
                    }
                    Log.d("AdsMobvista", "fillBannerLayout");
                }
                
                // Rounds half up and also multiplies by scaleFactor. Example: 5 dp with
                // scaleFactor 1.125 at density 3 gives 5*1.125*3 + 0.5 = 17.375, so 17 px.
                private int toPx(Context context, final int dp) {
                    final float density = context.getResources().getDisplayMetrics().density;
                    return (int)(dp*scaleFactor*density+0.5f);
                }
            });
            // Runs last, after the unit settings and the listener are set on adLoader.
            adLoader.b();
            			
		}

		/**
		 * Maps offset, given in refHeight units, onto the screen height as the frame's vertical
		 * centre. With offset equal to half of refHeight, screenHeight 1920 and scaledHeight 168,
		 * y = -84 + 960 = 876. Note that scaledHeight/2 is integer division.
		 */
		public void setAdOffset(int adIndex, float offset)
		{
			adFrames[adIndex].setY(-(scaledHeight/2)+(offset/refHeight)*screenHeight);
		}
		/**
		 * Called after each successful load, it sends a request map for the same unitId and (3,
		 * adCount) pair through sdk.a.
		 */
		public void preloadAds()
	    {
	        Map<String, Object> preloadMap = new HashMap<String, Object>();
	        preloadMap.put("layout_type", 0);
	        preloadMap.put("unit_id", unitId);
	        
	        List<l.c> nativeInfos = new ArrayList<l.c>();
	        nativeInfos.add(new l.c(3, adCount));
	        preloadMap.put("native_info", k.a(nativeInfos));
	        
	        sdk.a(preloadMap);
	        Log.d("mobvista", "_mobvista - preloadMap:" + preloadMap);
	    }

	    /**
	     * adIndex must be 0 to adCount-1; any other index throws ArrayIndexOutOfBoundsException.
	     */
	    public FrameLayout getAdView(int adIndex) {
	        return adFrames[adIndex];
	    }

	    /**
	     * INVISIBLE rather than GONE keeps the frame laid out at its size and position while it is
	     * hidden.
	     */
	    public void setAdVisible(int adIndex, boolean visible)
	    {
	    	if ( visible )
	    		adFrames[adIndex].setVisibility(View.VISIBLE);
	    	else
	    		adFrames[adIndex].setVisibility(View.INVISIBLE);		    	
	    }

	}
}
