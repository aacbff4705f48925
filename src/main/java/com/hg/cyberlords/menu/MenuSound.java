package com.hg.cyberlords.menu;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.hg.cyberlords.HG;
import com.hg.framework.FrameworkWrapper;

/**
 * Handles the looping music in the Options & Menu Views.
 * 
 */
public class MenuSound implements MediaPlayer.OnCompletionListener {
	public static final float STEP_SCALAR = 0.965f;
	/**
	 * Flag: take the volume from the music preference.
	 */
	private static final int	USE_VOLUME_PREFERENCE_MUSIC	= 0x10;
	/**
	 * Flag: take the volume from the sound preference.
	 */
	private static final int	USE_VOLUME_PREFERENCE_SOUND	= 0x20;
	
	/**
	 * Static, so it survives for the whole process; the intro branch of onStart runs only while
	 * this is false.
	 */
	private static boolean
	sHasPlayedIntro = true;
	private static Context sContext;
	private static MenuSound sInstance;
	
	private MediaPlayer mLoop = null;
	private MediaPlayer mIntro = null;
	private int musicID;
	
	private MenuSound() {
		// SINGLETON
	}
	
	/**
	 * Lazily created single instance shared by all callers.
	 */
	public static MenuSound getInstance() {
		if( sInstance == null ) {
			sInstance = new MenuSound();
		}
		return sInstance;
	}
	
	/**
	 * Returns the volume value (0.0 - 1.0) corresponding to the given flags
	 * 
	 * @param flags Value= {@link #USE_VOLUME_PREFERENCE_MUSIC }, {@link #USE_VOLUME_PREFERENCE_SOUND }
	 */
	public static float getCurrentVolume(int flags) {
		// With both flags the louder preference wins; e.g. 40 and 70 give 0.7. Values of 0 or
		// below count as silent.
		boolean forMusic  = (flags & USE_VOLUME_PREFERENCE_MUSIC) != 0;
		boolean forSFX    = (flags & USE_VOLUME_PREFERENCE_SOUND) != 0;
		
		float volume = 0;
		byte optMusic = 0;
		byte optSFX = 0;
		
		if (forMusic) {
			optMusic = HG.getOption(4,FrameworkWrapper.getActivity());
			if (optMusic > 0) {
				// The option is a percentage: 60 gives 0.6.
				volume = optMusic / 100f;
			}
		}
		if (forSFX) {
			optSFX = HG.getOption(5,FrameworkWrapper.getActivity());
			if (optSFX > 0) {
				volume = Math.max(volume, optSFX / 100f);
			}
		}
		
		return volume;
	}
	
	public void onInit(Context context, int resId)
	{
		if(mLoop == null)
		{
			float volume = getCurrentVolume(USE_VOLUME_PREFERENCE_MUSIC);
			mLoop = MediaPlayer.create(context, resId);
			mLoop.setLooping(true);
			mLoop.setVolume(volume, volume);
			mLoop.start();
			sContext = context;
			
		}
		else if( resId != musicID )
		{
			// Passing a different id replaces the player; the same id keeps the current track
			// playing without a restart.
			mLoop.stop();
			mLoop.release();
			float volume = getCurrentVolume(USE_VOLUME_PREFERENCE_MUSIC);
			mLoop = MediaPlayer.create(context, resId);
			mLoop.setLooping(true);
			mLoop.setVolume(volume, volume);
			mLoop.start();
		}

		// A negative id is not stored, so musicID keeps the last valid id for the restarts in
		// onStart and onUpdateVolume.
		if( resId >= 0 )
			musicID = resId;
	}
	
	/**
	 * Applies the current music volume preference at runtime, starting or
	 * pausing the music as needed.
	 * 
	 * @param bIsPlaying
	 */
	public void onUpdateVolume(Context context, boolean bIsPlaying) {
		float volume = 0f;
		// After onDestroy the loop is null; switching music on recreates it from the last id.
		if( bIsPlaying && null == mLoop ) // from OFF to ON?
		{
			this.onInit(context, this.musicID); // use last used ID
		}
		if( null != mLoop )
		{
			volume = getCurrentVolume(USE_VOLUME_PREFERENCE_MUSIC);
			// Zero volume pauses instead of releasing, so raising the volume later resumes from
			// the same position.
			if( volume == 0f ) {
				this.onStop(context);
			} else {
				if (!mLoop.isPlaying() && bIsPlaying) {
					this.onStart(context);
				} else {
					// OK, just adjust the volume for the current one that's playing.
					mLoop.setVolume(volume, volume);
				}
			}
		}
	}
	
	/**
	 * Starts the intro if it has not been played yet, otherwise resumes the
	 * looping music if it is not playing.
	 * 
	 * @param context
	 */
	public void onStart(Context context) {
		float volume;
		if( null == mLoop )
		{
			this.onInit(context, this.musicID); // use last used ID
		}
		if( ! sHasPlayedIntro )
		{
			try {
				volume = getCurrentVolume(USE_VOLUME_PREFERENCE_MUSIC);
				if( volume > 0f )
				{
					mIntro.setVolume(volume, volume);
					mLoop.setVolume(volume, volume);
					if( null != mIntro && ! mIntro.isPlaying() ) {
						mIntro.start();
					}
				}
			} catch (IllegalStateException e) {
				Log.e("Aporkalypse", "Sound playback not introing!");
			} finally {
				// Marked as played even if playback threw, so the intro is tried at most once.
				sHasPlayedIntro = true;
			}
		}
		else
		{
			if( null != mLoop && ! mLoop.isPlaying() )
			{
				try {
					volume = getCurrentVolume(USE_VOLUME_PREFERENCE_MUSIC);
					if( volume > 0f )
					{
						mLoop.setVolume(volume, volume);
						mLoop.start();
					}
				}
				catch( IllegalStateException e )
				{
					Log.e("Aporkalypse", "Sound playback not working!");
				}
			}
		}
	}
	
	public void onStop(Context context) {
		// pause only, so onStart can resume
		if( null != mLoop && mLoop.isPlaying() )
		{
			try {
				mLoop.pause();
			} catch( IllegalStateException e ) {
				Log.e("Aporkalypse", "Sound pause not working!");
			}
		}
	}
	
	public void onDestroy(Context context) {
		// release mediaplayer
		if( null != mLoop )
		{	
			try {
				mLoop.stop();
				mLoop.release();				
				// Cleared only after a successful release; null lets onStart and onUpdateVolume
				// create a new player.
				mLoop = null;
			} catch( IllegalStateException e ) {
				Log.e("Aporkalypse", "Sound release not working!");
			}
		}
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		// A looping player never reports completion, so this reacts only to the intro and then
		// hands over to the loop.
		if( mp == mIntro && null != mLoop ) {
			mIntro.release();
			mIntro = null;
			mLoop.start();
		}

	}
}
