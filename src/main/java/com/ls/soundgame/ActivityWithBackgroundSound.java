/*
 * Keeps one looping background track shared by every activity that extends this class, using
 * static counters so that sound follows the app as a whole rather than a single screen. The count
 * of created activities decides when the shared player is built and released, and the count of
 * visible activities decides when it starts or pauses. Each instance keeps its own visibility
 * flag, so overlapping lifecycle callbacks change the shared count only once. onCreate must run
 * before onResume so the player exists when the first window becomes visible.
 */
package com.ls.soundgame;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;

import com.ls.shaper.R;

public class ActivityWithBackgroundSound extends Activity{
	private static final int BG_SOUND_RES_ID = R.raw.bright_chords;
	private static final String TAG = "ActivityWithBackgroundSound";
	private static final float VOLUME = 0.15F;
	private static MediaPlayer player;
	/**
	 * Live instances between onCreate and onDestroy; the player is built when this reaches 1 and
	 * released when it returns to 0.
	 */
	private static int numberOfActivityes = 0;
	protected boolean launchingSplash;
	/**
	 * Instances currently shown; playback runs only while this is above zero.
	 */
	private static int numberOfVisibleActivityes = 0;
	private boolean isVisible = false;
	
	protected static synchronized void addVisibleWindow(Context theActivity){
		numberOfVisibleActivityes++;
		
		// Only the 0 to 1 step starts playback, e.g. a second activity resuming while the first is
		// still shown raises the count to 2 and does nothing.
		if(numberOfVisibleActivityes==1){
			if((player!=null)&&(!player.isPlaying())){
				player.start();
			}
		}
	}
	
	protected static void disableSound() {
		if(player!=null){
			// Muting keeps the track playing at its position; enableSound restores VOLUME.
			player.setVolume(0, 0);
		}
	}
	
	protected static void enableSound() {
		if(player!=null){
			player.setVolume(VOLUME, VOLUME);
		}
	}

	protected static synchronized void substractVisibleWindow(){
		numberOfVisibleActivityes--;
		if(numberOfVisibleActivityes==0){
			if((player != null)&&(player.isPlaying())){
				player.pause();
			}
		}
	}
	
	protected static synchronized void addActivity(Context theContext){
		numberOfActivityes++;
		// Later activities reuse this player; MediaPlayer.create returns null on failure, which is
		// why every use checks for null.
		if(numberOfActivityes==1){
			player = MediaPlayer.create(theContext, BG_SOUND_RES_ID);
			if(player!=null){
				player.setVolume(VOLUME, VOLUME);
				player.setLooping(true);
			}
		}
	}
	
	protected static synchronized void substractActivity(){
		numberOfActivityes--;
		if(numberOfActivityes==0){
			if(player!=null){
				player.release();
			}
		}
	}
	
	protected void setIsVisible(boolean theVisible, Context theActivity){
		// Skipping unchanged states keeps onPause followed by onStop from decrementing the visible
		// count twice.
		if(theVisible != isVisible){
			if(!theVisible){
				substractVisibleWindow();
			}else{
				addVisibleWindow(theActivity);
			}
			isVisible = theVisible;
		}
	}
	
	@Override
	protected void onCreate(Bundle theSavedState){
		super.onCreate(theSavedState);
		addActivity(this);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		setIsVisible(true, this);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
		setIsVisible(false, this);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		setIsVisible(false, this);
	}
	
	@Override
	protected void onDestroy(){
		// Hiding before substractActivity keeps the visible count balanced when a destroyed
		// activity never got paused.
		setIsVisible(false, this);
		substractActivity();
		super.onDestroy();
	}
	
	
}
