/*
 * Plays sounds in two ways, both gated by the sound-effects preference. playSound streams an asset
 * file through an instance MediaPlayer and reports the end to a listener, while imageSolved and
 * turningPage fire short raw clips preloaded into a static SoundPool. The pool and its id map are
 * filled at class initialisation, so the application context must already be available.
 */
package com.ls.soundgame;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.ls.puzzle.Preferences;
import com.ls.puzzle.PuzzleApplication;
import com.ls.shaper.R;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class SoundEffects {
	private static final int IMAGE_SOLVED = R.raw.effect_tick;
	private static final int TURNING_PAGE = R.raw.fip_page_sound;
	
	private static final String TAG = SoundEffects.class.getName();
	
	/**
	 * At most 2 clips play at once.
	 */
	private static final SoundPool soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 100);
	
	/**
	 * Maps a raw resource id to the sound id that load returns, which SoundPool.play needs.
	 */
	private static final Map<Integer, Integer> map = new HashMap<Integer, Integer>(){{
			put(TURNING_PAGE,soundPool.load(PuzzleApplication.getAppContext(), TURNING_PAGE, 1));
			put(IMAGE_SOLVED,soundPool.load(PuzzleApplication.getAppContext(), IMAGE_SOLVED, 1));
		}};
	
	private MediaPlayer mp;

	public void playSound(String ref,final MediaPlayer.OnCompletionListener comleteListener){
		if(mp == null){
			mp = mediaPlayerFactory();
		}
		
		// With effects off the listener still fires at once, so callers carry on as if the sound
		// had finished.
		if(!Preferences.isEnabledSoundEffects()){
			comleteListener.onCompletion(mp);
		}else{
			try{
				// A playing player is replaced rather than reused before a new data source is set.
				if(mp.isPlaying()){
					mp.stop();
					mp.release();
					mp = mediaPlayerFactory();
				}
				AssetFileDescriptor descriptor = PuzzleApplication.getAppContext().getAssets().openFd(ref);
				try{
					mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
				}finally{
					descriptor.close();
				}
				mp.prepare();
				mp.start();
		
				mp.setOnCompletionListener(comleteListener);
			}catch(IOException io){
				// Calling the listener on a missing or unreadable asset keeps the caller from
				// waiting forever.
				comleteListener.onCompletion(mp);
				mp = mediaPlayerFactory();
				io.printStackTrace();
			}catch(IllegalStateException e){
				// Retries with a fresh player by recursing; each further IllegalStateException
				// recurses again.
				mp = mediaPlayerFactory();
				playSound(ref,comleteListener);
				e.printStackTrace();
			}
		}
	}
	
	private MediaPlayer  mediaPlayerFactory(){
		MediaPlayer mediaPlayer = new MediaPlayer();
		mediaPlayer.setVolume(1, 1);
		return mediaPlayer;
	}
	
	public void imageSolved(){
		playEffect(IMAGE_SOLVED);
	}
	
	public void turningPage(){
		playEffect(TURNING_PAGE);
	}

	private void playEffect(int id){
		if(Preferences.isEnabledSoundEffects()){
			// Full left and right volume, priority 1, no loop, normal rate.
			soundPool.play(map.get(id), 1, 1, 1, 0, 1);
		}
	}
}
