/*
 * Lets the player edit four stored options: music and sound volume sliders, plus vibration and
 * tutorial checkboxes. onStart loads them from HG option slots 4, 5, 6 and 8, and saveSettings
 * writes them back to the same slots. Moving a slider takes effect at once: the music slider
 * changes the loop volume, and the sound slider plays a sample effect through a private
 * MediaPlayer that onCreate creates and onDestroy releases. A non-null Game.qmenu puts the screen
 * in in-game mode, which shows a difficulty button and changes how the music slider drives
 * playback.
 */
package com.hg.cyberlords;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.cyberlords.game.Game;
import com.hg.cyberlords.game.GameDesignSound;
import com.hg.cyberlords.menu.FontButton;
import com.hg.cyberlords.menu.MenuSound;
import com.hg.cyberlords.sound.Sound;
import com.hg.framework.FrameworkWrapper;

/**
 * Options activity that enables the user to configure all game options and to navigate back to the preferred menu.
 */
public class OptionsActivity extends CustomMenuActivity implements SeekBar.OnSeekBarChangeListener
{
	/**
	 * Stays null if MediaPlayer.create fails and is reset to null after release, so each use
	 * checks it first.
	 */
	private MediaPlayer mSfx = null;
	
	private CheckBox cbVibra;
	private CheckBox cbTutorial;
	private SeekBar sbMusic;
	private SeekBar sbSound;
	
	/**
	 * Set in onStart from Game.qmenu and read by onProgressChanged to choose between in-game and
	 * menu music handling.
	 */
	private boolean isIngame = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// The layout is set before super.onCreate, so the base class already has these views when
		// it runs.
		setContentView(R.layout.optionmenu);
		super.onCreate(savedInstanceState);
        
        // headline typeface is reused for the checkboxes
        TextView headline = (TextView) findViewById(R.id.optionmenu_headline);
        
        // checkbox tutorial
        cbTutorial = (CheckBox) findViewById(R.id.settings_check_tutorial);
        cbTutorial.setTypeface(headline.getTypeface());
        
        // checkbox vibration
        cbVibra = (CheckBox) findViewById(R.id.settings_check_vibration);
        cbVibra.setTypeface(headline.getTypeface());
        // A hidden checkbox still has a checked state, and saveSettings still stores it in option
        // 6.
        if (!FrameworkWrapper.isVibraSupported())
        {
            cbVibra.setVisibility(View.GONE);
        }
        
        // sliders
        sbMusic = (SeekBar) findViewById(R.id.settings_slider_music);
        sbSound = (SeekBar) findViewById(R.id.settings_slider_sound);
        sbMusic.setOnSeekBarChangeListener(this);
        sbSound.setOnSeekBarChangeListener(this);
        
        // create mediaplayer for collect item sfx
        mSfx = MediaPlayer.create(this, R.raw.collect_item);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
        if (mSfx != null)
        {
        	try
        	{
            	mSfx.release();
        	}        	
        	catch (IllegalStateException e)
        	{
        	}
        	finally
        	{
            	mSfx = null;
        	}
        }
	}
	
    @Override
	public void onStart()
	{
		super.onStart();
		
        // These setProgress calls also reach onProgressChanged, but with fromUser false, so
        // loading values neither plays sound nor rewrites options.
        sbMusic.setProgress(HG.getOption(4, this));
        sbSound.setProgress(HG.getOption(5, this));
        cbVibra.setChecked(HG.getOption(6, this) != 0);
        cbTutorial.setChecked(HG.getOption(8, this) != 0);

		// privacy button is only shown in the free version
		FontButton btnPrivacy = (FontButton) findViewById(R.id.button_privacy_settings);
		if (!ProductFlavorsManager.isFreeVersion()) {
			btnPrivacy.setVisibility(View.GONE);
		}
        
        // enable difficulty button for ingame...
        FontButton btnDiff = (FontButton) findViewById(R.id.button_change_difficulty);
        // Game.qmenu being non-null is the only test for in-game mode here.
        if (Game.qmenu == null)
        {
        	btnDiff.setVisibility(View.GONE);
        	isIngame = false;
        }
        else
        {
        	btnDiff.setVisibility(View.VISIBLE);
        	isIngame = true;
        }
	}
	
    /**
     * Uses the same option slots that onStart reads, sets all four, and only then persists them in
     * a single write.
     */
    public void saveSettings()
    {
        HG.setOption(4, sbMusic.getProgress(), this);
        HG.setOption(5, sbSound.getProgress(), this);
        HG.setOption(6, (cbVibra.isChecked() ? 1 : 0), this);
        HG.setOption(8, (cbTutorial.isChecked() ? 1 : 0), this);
        
        // save to file system
        HG.writeOptions(this);
    }
	
	@Override
	public void onButtonClick(View v)
	{
		switch (v.getId())
		{
			// The checkbox cases come after default, so checkbox clicks only redraw the box and
			// never reach super.onButtonClick.
			case R.id.button_change_difficulty:
				onDifficultyClick();
				break;
			case R.id.button_privacy_settings:
				FrameworkWrapper.displayTripletGDPRDialog(this);
				// intentionally fall through for navigation
			default:
				super.onButtonClick(v);
				break;
			case R.id.settings_check_tutorial:
			case R.id.settings_check_vibration:
				v.invalidate();
				break;
		}		
	}
	
	@Override
	public void onBack()
	{
		super.onBack();
		// Settings are saved after the base class has handled the back navigation.
		saveSettings();
	}
	
	private void onDifficultyClick()
	{
		// Saving before switching keeps the current slider and checkbox values when the difficulty
		// screen opens.
		saveSettings();
		onActivityChange();
	}
	
	private void onActivityChange()
	{
		// unpause our game.
	    HG.paused = false;

	    final Intent intent = new Intent(this, DifficultySelectOptionActivity.class);
		stopForcedByUser = true;
	    Main.startActivityWithTransition(intent, R.anim.activity_enter, R.anim.activity_exit);
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser)
		{
			switch (seekBar.getId())
			{
				case R.id.settings_slider_music:
					// In game, the last loop is started again if nothing is playing. The slider
					// value is then scaled by 100, so progress 75 gives a loop volume of 0.75f.
					if (isIngame)
					{
						if (Sound.getLastPlayingLoop() == -1 || !Sound.isSoundPlaying(Sound.getLastPlayingLoop()))
						{
							Sound.play(Sound.getLastPlayingLoop());
						}
						if (Sound.getLastPlayingLoop() != -1)
						{
							Sound.updateVolume(Sound.getLastPlayingLoop(), progress / 100.0f);
						}
						HG.setOption(4, progress, this);
					}
					else
					{
						// In the menu, if no loop is playing, the menu loop group is selected. The
						// option is stored before MenuSound is told to update its volume.
						if (Sound.getLastPlayingLoop() == -1 || !Sound.isSoundPlaying(Sound.getLastPlayingLoop()))
						{
							Sound.setBackgroundLoopGroup(GameDesignSound.SOUND_GROUP_MENU);
						}
						
						HG.setOption(4, progress, this);
						
						MenuSound.getInstance().onUpdateVolume(this, true);
					}
					break;
				case R.id.settings_slider_sound:
					if (isIngame)
					{
						HG.setOption(5, progress, this);
					}
					else
					{
						HG.setOption(5, progress, this);
					}
					

                    // The sample plays at MenuSound's current sound volume and starts only when it
                    // isn't already playing, so a stream of drag events doesn't restart it.
                    // IllegalStateException from the player's state is ignored.
                    if (mSfx != null)
                    {
                    	float vol = MenuSound.getCurrentVolume(Sound.FLAG_SOUND);

                    	try
                    	{
	                    	mSfx.setVolume(vol, vol);
	                    	
	                    	if (!mSfx.isPlaying())
	                    	{
	                    		mSfx.start();	                    		
	                    	}
                    	}
                    	catch (IllegalStateException e)
                    	{
                    	}
                    }	
					break;
				default:
					break;
		    }
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
