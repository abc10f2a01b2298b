/*
 * Overlays a video on top of a Cocos2dx activity's whole window and reports the end of playback to
 * a callback on the game's GL thread. SetActivity must be called first; until then playVideo,
 * playVideoWithLayout and skipVideo do nothing. Those calls move to the UI thread, where the
 * shared instance inflates a layout, adds it to the decor view and registers itself as the
 * VideoView's status listener. The most recent layout, video view, scheme and callback live in
 * fields, so skip buttons, skipVideo and onVideoFinish always act on the most recently shown
 * overlay.
 */
package com.misarel.android.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.misarel.android.InvokeCallback;
import com.misarel.android.R;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;

public class VideoPlayer implements VideoView.OnStatusListener{
	/**
	 * Created on first use by shareInstance; the static helpers and the play Runnables all route
	 * through this one object.
	 */
	private static VideoPlayer sharedPlayer = null;
	/**
	 * Static, so every VideoPlayer uses the activity last passed to SetActivity.
	 */
	private static Cocos2dxActivity instance = null;
	/**
	 * Reported as "result" by onVideoFinish; it is read when the GL Runnable runs, not captured
	 * when playback ends.
	 */
	private static String videoUrl = "";
	/**
	 * Name of the layout chosen by ShowVideoWithLayout; onVideoPrepared reads it to decide whether
	 * to reveal the skip button.
	 */
	private String scheme;
	
	public VideoPlayer(){
		
	}
	public static VideoPlayer shareInstance() {
		if (sharedPlayer == null) {
			sharedPlayer = new VideoPlayer();
		}
		return sharedPlayer;
	}
	public void init(Context context) {
		
	}
	
	public static void init() {
		
	}
	ViewGroup viewgroup  = null;
	VideoView videoView = null;
	
	boolean isvideofinished = false;
	private View layoutView = null;
	private ImageView btnSkip = null;
	/**
	 * Receives the result map on the GL thread when playback finishes or is skipped; null means
	 * nothing is notified.
	 */
	private InvokeCallback mLuaCallback = null;
	
	/**
	 * Every call inflates and adds a fresh layout to the decor view. Finishing hides it and removes
	 * it from the decor view.
	 */
	private void ShowVideo(String url) {
		if (instance != null) {
			videoUrl = url;
			mLuaCallback = null;
			
			// The decor view is the window's root, so the overlay covers the whole window,
			// including the game view.
			viewgroup = (ViewGroup)instance.getWindow().getDecorView();
			
			LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			
			layoutView = inflater.inflate(R.layout.videoplayer, null);
			viewgroup.addView(layoutView);
			
			videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
			videoView.setOnStatusListener(this);
			videoView.setVideo(url);
			videoView.setZOrderMediaOverlay(true);
		}
	}
	
	/**
	 * layout must be non-null because equals is called on it. Unknown names fall through to
	 * "MiniTV", which uses the same plain layout as ShowVideo.
	 */
	private void ShowVideoWithLayout(String url, String layout, InvokeCallback mcallback) {
		if (instance != null) {
			videoUrl = url;
			mLuaCallback = mcallback;
			viewgroup = (ViewGroup)instance.getWindow().getDecorView();
			
			if(layout.equals("CommonV"))
			{
				scheme = "CommonV";
				
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.videoplayer_common_v, null);
				viewgroup.addView(layoutView);
				
				videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
				videoView.setOnStatusListener(this);
				videoView.setVideo(url);
				videoView.setZOrderMediaOverlay(true);
				
				btnSkip = (ImageView) layoutView.findViewById(R.id.btnSkip);
				// Tapping the image skip button ends playback via onSkipVideo, which reports
				// status "1".
				btnSkip.setOnClickListener(skipbtnOnClickListener);
				
				View touchView = layoutView.findViewById(R.id.touchView);
				touchView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						v.findViewById(R.id.bannerView).setVisibility(View.VISIBLE);
					}
				});
			}else if(layout.equals("CommonH"))
			{
				scheme = "CommonH";
				
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.videoplayer_common_h, null);
				viewgroup.addView(layoutView);
				
				videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
				videoView.setOnStatusListener(this);
				videoView.setVideo(url);
				videoView.setZOrderMediaOverlay(true);
								
				btnSkip = (ImageView) layoutView.findViewById(R.id.btnSkip);
				btnSkip.setOnClickListener(skipbtnOnClickListener);
				
				View touchView = layoutView.findViewById(R.id.touchView);
				touchView.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						v.findViewById(R.id.bannerView).setVisibility(View.VISIBLE);
					}
				});
				
			}else if(layout.equals("CommonVTextSkip"))
			{
				scheme = "CommonVTextSkip";
				
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.videoplayer_common_v_text_skip, null);
				viewgroup.addView(layoutView);
				
				videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
				videoView.setOnStatusListener(this);
				videoView.setVideo(url);
				videoView.setZOrderMediaOverlay(true);
				
				// This local Button shadows the btnSkip field, so the field keeps whatever it held
				// before.
				Button btnSkip = (Button)layoutView.findViewById(R.id.btnTextSkip);
				btnSkip.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v){
						VideoPlayer.onSkipVideo();
					}
				});
			}else if(layout.equals("InCommingCall"))
			{
				// No skip button is wired here; onVideoPrepared wires and shows it once the video
				// is ready.
				scheme = "InCommingCall";
				
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.videoplayer_in_comming_call, null);
				viewgroup.addView(layoutView);
				
				videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
				videoView.setOnStatusListener(this);
				videoView.setVideo(url);
				videoView.setZOrderMediaOverlay(true);
				
			}else{
				scheme = "MiniTV";
				
				LayoutInflater inflater = (LayoutInflater) instance.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				layoutView = inflater.inflate(R.layout.videoplayer, null);
				viewgroup.addView(layoutView);
				
				videoView = (VideoView) layoutView.findViewById(R.id.svVideo);
				videoView.setOnStatusListener(this);
				videoView.setVideo(url);
				videoView.setZOrderMediaOverlay(true);
			}
		}
	}
	
	public void playVideo(final String url) {
		if (instance != null) {
			// View changes must happen on the UI thread, so the work is posted there instead of
			// running on the caller's thread.
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareInstance().ShowVideo(url);
				}
			});
		}
	}
	
	public void playVideoWithLayout(final String url, final String layout, final InvokeCallback mcallback) {
		if (instance != null) {
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					shareInstance().ShowVideoWithLayout(url, layout, mcallback);
				}
			});
		}
	}
	
	/**
	 * Tears down the overlay the same way onVideoFinish does, but posts nothing to the GL thread,
	 * so the callback is never called.
	 */
	public void skipVideo()
	{
		if(instance != null) {
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					videoView.stop();
					videoView.setVisibility(View.INVISIBLE);
					layoutView.setVisibility(View.INVISIBLE);
					viewgroup.removeView(layoutView);
					isvideofinished = true;
				}
			});
		}
	}
	
	private View.OnClickListener skipbtnOnClickListener = new View.OnClickListener() {
		public void onClick(View v){
			ImageView btn = (ImageView)v;
			if(btn.getId() == R.id.btnSkip) {
				onSkipVideo();
			}
		}	
	};
	
	/**
	 * Static so the anonymous listeners can end playback without a reference to this object;
	 * passes true so the callback sees status "1".
	 */
	public static void onSkipVideo() {
		shareInstance().onVideoFinish(true);
	}
	
	@Override
	public void onVideoPrepared() {
		if("InCommingCall".equals(scheme))
		{
			// For the incoming-call layout, the skip button and its label only become usable after
			// the video is prepared.
			btnSkip = (ImageView) layoutView.findViewById(R.id.btnSkip);
			btnSkip.setOnClickListener(skipbtnOnClickListener);
			btnSkip.setVisibility(View.VISIBLE);
			layoutView.findViewById(R.id.btnSkipLabel).setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	public void onVideoFinish(final boolean bSkip) {
		// Captured before teardown so the GL Runnable keeps this callback even if a later
		// ShowVideo clears or replaces mLuaCallback.
		final InvokeCallback callback = mLuaCallback;
		videoView.stop();
		videoView.setVisibility(View.INVISIBLE);
		layoutView.setVisibility(View.INVISIBLE);
		viewgroup.removeView(layoutView);
		isvideofinished = true;
			
		// The result is delivered on the Cocos2dx GL thread. For example, skipping "a.mp4" sends
		// result "a.mp4" with status "1", while a natural end sends status "0".
		instance.runOnGLThread(new Runnable() {
	        @Override
	        public void run() {
	        	Map<String, String> obj = new HashMap<String, String>();
	            obj.put("result", videoUrl);
	            obj.put("status", bSkip ? "1" : "0");
	            // mLuaCallback is set by ShowVideoWithLayout and cleared by ShowVideo, so a
	            // plain playVideo reports to no callback.
	            if(callback != null) {
	            	callback.onSuccess(obj);
	            }
	        }
	    });
	}
	
	
	/**
	 * Must run before any play call, because those calls return without doing anything while
	 * instance is null.
	 */
	public void SetActivity(Cocos2dxActivity ptActivity){
		instance = ptActivity;
	}
}
