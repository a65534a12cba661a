/*
 * Plays one pre-roll ad through the inherited VLC player, then the chosen video, with this
 * activity itself acting as the IMA SDK's ad player. onCreate turns the intent's url into a signed
 * link and asks the ads loader for an ad. The SDK then drives loadAd and playAd, and the player's
 * playing, paused and end events are passed back to the SDK callbacks. The readingAdContent and
 * readingMangaContent flags hold which stream is playing: the first endReached switches from the
 * ad to the content, and the second closes the screen. An ad error or a click on the ad jumps
 * straight to the content.
 */
package com.ef.amvideos;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.ads.interactivemedia.v3.api.AdDisplayContainer;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManager;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.json.JSONObject;
import org.videolan.vlc.gui.video.VideoPlayerActivity;

public class VideoActivity2 extends VideoPlayerActivity implements AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener, AdEvent.AdEventListener, VideoAdPlayer {
	/**
	 * Static JSON record of the selected video, which the list screen sets before it starts the
	 * info screen; nothing in this class reads it.
	 */
	public static JSONObject currentVideo;

	private int adDuration;
	
	private String SrcPath;
	private String startUrl;
	private String midUrl;
	private String endUrl;
	private String impressionUrl;
	private String clickThroughURL;
	private boolean didCallTapped;
	/**
	 * Media URL that the SDK hands over in loadAd and that playAd plays; it is static, so every
	 * instance shares it.
	 */
	public static String videoAdUrl;
	
	/**
	 * Updated only from onAdEvent: STARTED sets both flags, PAUSED and RESUMED toggle isAdPlaying,
	 * and COMPLETED and ALL_ADS_COMPLETED clear both.
	 */
	protected boolean isAdStarted;
	protected boolean isAdPlaying;
	
    protected Spinner defaultTagSpinner;
    protected String[] defaultTagUrls;
    protected Button languageButton;
    protected Button requestAdButton;
    
    private FrameLayout uiContainer;
    protected FrameLayout videoHolder;
    protected TextView log;
    protected ScrollView logScroll;
    protected ViewGroup leaderboardCompanionView;
    protected ViewGroup companionView;
	private Timer adTimer;
    
	protected ImaSdkFactory sdkFactory;
    protected ImaSdkSettings sdkSettings;

    protected AdsLoader adsLoader;
    protected AdsManager adsManager;
    protected AdDisplayContainer container;
    /**
     * SDK callbacks registered through addCallback. The player event methods notify every entry,
     * so a callback added twice is notified twice, and removeCallback drops only its first
     * occurrence.
     */
    private final List<VideoAdPlayerCallback> adCallbacks = new ArrayList<VideoAdPlayerCallback>(1);
    
    public Button watch;

    private ProgressDialog pDialog;

    /**
     * Tell endReached which stream has finished. onCreate sets readingAdContent when an ad is
     * requested, the ad's end swaps it for readingMangaContent, and both are false after the
     * content ends, so later endReached calls do nothing.
     */
    private boolean readingMangaContent = false;
    private boolean readingAdContent = false;
    private boolean fromAd = false;
    
	/**
	 * Creates a fresh display container on every call, with this activity as its player. A new
	 * FrameLayout is added at index -1, which appends it last so it is drawn above uiContainer's
	 * other children, and it becomes the ad UI surface. Calling this twice stacks two frames in
	 * uiContainer.
	 */
	protected AdsRequest buildAdsRequest() {
        container = sdkFactory.createAdDisplayContainer();
        container.setPlayer(this);
        FrameLayout frame = new FrameLayout(this.uiContainer.getContext());
        this.uiContainer.addView(frame, -1);
        container.setAdContainer(frame);
        
        AdsRequest request = sdkFactory.createAdsRequest();
        // The correlator is the current time in seconds, so requests made in different seconds
        // carry different tag URLs; for example, s = 1000 ends the URL with correlator=1000.
        long s = System.currentTimeMillis() / 1000L;
        String size = "320x240";
        String vastUrl = "http://pubads.g.doubleclick.net/gampad/ads?" +
                "sz=" + size + "&" +
                "iu=AD_UNIT_PATH&" +
                "ciu_szs&" +
                "impl=s&" +
                "gdfp_req=1&" +
                "env=vp&" +
                "output=xml_vast2&" +
                "unviewed_position_start=1&" +
                "cust_params=pos%3Dpre1&" +
                "url=videosite.example&" +
                "description_url=videosite.example&" +
                "correlator=" + s;
        request.setAdTagUrl(vastUrl);
        request.setAdDisplayContainer(container);
        return request;
    }

    /**
     * The answer arrives asynchronously in onAdsManagerLoaded or onAdError, both registered in
     * createAdsLoader.
     */
    protected void requestAd() {
        adsLoader.requestAds(buildAdsRequest());
    }
    
    /**
     * getActiveNetworkInfo returns null when there is no default network, so both null and a
     * network that is not yet connected count as offline.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }
    
    /**
     * Must run after sdkFactory is set; this activity receives both loader errors and the loaded
     * manager.
     */
    protected void createAdsLoader() {
        adsLoader = sdkFactory.createAdsLoader(this, getImaSdkSettings());
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);
    }
    
    /**
     * Creates the settings lazily, once, and reuses them for any later loader.
     */
    protected ImaSdkSettings getImaSdkSettings() {
        if (sdkSettings == null) {
            sdkSettings = sdkFactory.createImaSdkSettings();
        }
        return sdkSettings;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	// The user cannot cancel the loading dialog. It is dismissed in onPlaying when playback
    	// begins, or straight away when offline.
    	pDialog = new ProgressDialog(this);
		pDialog.setMessage(getResources().getString(R.string.loading));
		pDialog.setIndeterminate(false);
		pDialog.setCancelable(false);
		pDialog.show();

        // Get handle to the UI view containing the main content and the ad_button(s).
        uiContainer = (FrameLayout)findViewById(R.id.uiContainer);
        // uiContainer must already be found before requestAd runs, because buildAdsRequest adds
        // the ad frame to it.
        sdkFactory = ImaSdkFactory.getInstance();
    	createAdsLoader();
    	
    	if (!this.isNetworkAvailable()) {
            // Nothing will load, so the loading dialog goes before it can hide the alert.
            pDialog.dismiss();
            AlertDialog alertDialog = new AlertDialog.Builder(this).create();
            alertDialog.setTitle(getResources().getString(R.string.connection_error));
            alertDialog.setMessage(getResources().getString(R.string.connection_error_text));
            // The OK button only closes the alert; the activity stays open with nothing to play.
            alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            alertDialog.show();
        } else {
        	// The url extra is replaced by the signed link before any ad is requested, so
        	// endReached later plays the signed form. If MD5 is unavailable, the unsigned url is
        	// kept.
        	SrcPath = getIntent().getStringExtra("url");
        	try {
				SrcPath = updatePath(SrcPath);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
        	
        	// The ad is marked as the current stream before requestAd, so an ad error or the ad's
        	// end goes through the ad branch of endReached.
        	readingAdContent = true;
        	this.progressOverlay.setVisibility(View.INVISIBLE);
            requestAd();   
        }
    }
    

	public void setContentVideo(String srcPath) {
    }

    public void savePosition() {
	}
    
    public void restorePosition() {
	}
    
    

    /**
     * Runs the inherited overlay update, then hides the progress overlay again while the ad plays.
     * It always returns 0, whatever the inherited call returned.
     */
    @Override
	protected int setOverlayProgress() {
		super.setOverlayProgress();
		if (readingAdContent)
			this.progressOverlay.setVisibility(View.INVISIBLE);
		return 0;
	}
    
    /**
     * Hashes the platform-default byte encoding of text and returns the 32-character lowercase hex
     * digest. Integer.toHexString sign-extends negative bytes, so only the last two characters are
     * kept: byte -100 gives "ffffff9c" and appends "9c", while byte 10 gives "a" and is padded to
     * "0a".
     */
    public static String MD5(String text) throws NoSuchAlgorithmException {

        byte[] bytes = text.getBytes();
        StringBuilder sb = new StringBuilder();
        MessageDigest md = MessageDigest.getInstance("MD5");

        md.reset();
        md.update(bytes);
        byte[] digest = md.digest();

        for (int i=0; i<digest.length; i++) {
            String h = Integer.toHexString(digest[i]);
            if (h.length() == 1) {
                sb.append('0');
                sb.append(h.charAt(h.length() - 1));
            } else sb.append(h.substring(h.length() - 2));
        }

        return sb.toString();
    }
    
    // Builds a time-limited, hash-signed link to the video from the given url.
    public String updatePath(String url) throws NoSuchAlgorithmException {
        String[] arr = url.split("/");
        long s = System.currentTimeMillis() / 1000L;
        // The hash covers the path plus the current time in hex. For example, s = 255 gives "ff",
        // so "videosite/c/d/video.mp4ff" is hashed, and the same hex time also goes into the link.
        String hexTime = Long.toHexString(s);
        String md5Str = MD5("videosite/" + arr[5] + "/" + arr[6] + "/video.mp4" + hexTime);

        return "http://" + arr[2] + "/" + md5Str + "/" + hexTime + "/" + arr[5] + "/" + arr[6] + "/video.mp4";
    }

    @Override
    public void onResume() {
        super.onResume();
        // fromAd is cleared first so a later resume doesn't repeat this. The dialog is shown again
        // until the next stream plays, and endReached moves on.
        if (fromAd) {
            fromAd = false;
            if (pDialog != null) pDialog.show();
            endReached();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling ends the timer's thread so it doesn't outlive the activity.
        if (adTimer != null) {
            adTimer.cancel();
            adTimer = null;
        }
    }
	
    @Override
    protected void onPlaying() {
        // The first playback of either stream closes the loading dialog. Every play, including the
        // content after the ad, reaches each registered callback's onPlay.
        if (pDialog != null) pDialog.dismiss();
        for (VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPlay();
        }
    }
    
    @Override
    protected void onPaused() {
        for (VideoAdPlayerCallback callback : adCallbacks) {
            callback.onPause();
        }
    }
    
    @Override
    protected void onStopped() {
    }
    
	@Override
	protected void endReached() {
    	// When the ad ends, the dialog is shown again, the SDK is told the ad ended, the flags are
    	// swapped, the ad button is hidden and the signed content path starts on the same player.
    	// The flags are swapped before playMRL so that the content's own end takes the second
    	// branch, which closes the activity.
    	if (readingAdContent) {
    		if (pDialog != null) pDialog.show();
    		for (VideoAdPlayerCallback callback : adCallbacks) {
    			callback.onEnded();
    		}
    		readingAdContent = false;
    		readingMangaContent = true;
    		findViewById(R.id.ad_button).setVisibility(View.GONE);
    		vlc.playMRL(SrcPath);
    	} else if (readingMangaContent) {
    		readingMangaContent = false;
    		finish();
    	}
    }
    
    /**
     * Print the message to standard output.
     *
     * @param message the message to print to the log.
     */
    protected void log(String message) {
        System.out.println("log: " + message);
    }

	@Override
    public void onAdEvent(AdEvent adEvent) {
        // Every event type is written to standard output before the ad flags are adjusted.
        log("Event:"+ adEvent.getType());
        switch (adEvent.getType()) {
            case ALL_ADS_COMPLETED:
                isAdStarted = false;
                isAdPlaying = false;
                // The manager is destroyed once all ads have finished, but adsManager still points
                // at it, so it must not be used afterwards.
                adsManager.destroy();
                break;
            case COMPLETED:
                isAdStarted = false;
                isAdPlaying = false;
                break;
            case PAUSED:
                isAdPlaying = false;
                break;
            case RESUMED:
                isAdPlaying = true;
                break;
            case STARTED:
                isAdStarted = true;
                isAdPlaying = true;
                break;
            case CLICKED:
            	// A click stops the ad and goes to the content through the ad branch of
            	// endReached, which also sends onEnded to the callbacks.
            	vlc.stop();
            	this.endReached();
            	break;
            case LOADED:
                log("Calling start.");
                // start is called only once the manager reports LOADED after init; it makes the
                // SDK drive this activity's loadAd and playAd.
                adsManager.start();
                break;
            default:
                break;
        }
    }
	
    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        // Ads were successfully loaded, so get the AdsManager instance. AdsManager has
        // events for loaded ad, paused, resumed, all ads completed, etc.
        log("Ads loaded!");
        // The listeners are attached before init, so the LOADED event that triggers start is
        // received.
        adsManager = adsManagerLoadedEvent.getAdsManager();

        // Attach listeners.
        adsManager.addAdErrorListener(this);
        adsManager.addAdEventListener(this);
        log("Calling init.");
        adsManager.init();

    }
	
	@Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        // Something went wrong with the ads, so go on to the content.
        runOnUiThread(new Runnable() {
            public void run() {
                endReached();
            }
          });


    }

    @Override
    public void addCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adCallbacks.add(videoAdPlayerCallback);
    }

    @Override
    public void loadAd(String url) {
    	// Only stores the URL; nothing plays until playAd.
    	this.progressOverlay.setVisibility(View.INVISIBLE);
    	videoAdUrl = url;
    }
    
    @Override
    public void pauseAd() {
    	vlc.pause();
    }

	@Override
    public void playAd() {
		this.progressOverlay.setVisibility(View.INVISIBLE);
		// Plays whatever loadAd stored last; before any loadAd call, videoAdUrl is null unless
		// another instance has set it.
		vlc.playMRL(videoAdUrl);
    }
    
    @Override
    public void removeCallback(VideoAdPlayerCallback videoAdPlayerCallback) {
        adCallbacks.remove(videoAdPlayerCallback);
    }

    @Override
    public void resumeAd() {
    	vlc.play();
    }

    @Override
    public void stopAd() {
    	vlc.stop();
    }
    
    @Override
    public VideoProgressUpdate getAdProgress() {
      	// A length of 0 or less means the player has no duration yet, so the SDK is told the time
      	// is not ready. Otherwise, position and duration are passed on unchanged and logged.
      	long duration = vlc.getLength();
        long position = vlc.getTime();
        
        if (duration <= 0) {
            return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
        } else {
        	VideoProgressUpdate vpu = new VideoProgressUpdate(position, duration);
        	Log.i("PLAYER", vpu.toString());
        	return vpu;
        }
    }
}
