/*
 * Shows a splash image for three seconds, then plays the exit animation. When that animation ends,
 * onAnimationEnd switches to the main menu. Back closes the splash, Menu is swallowed, and volume
 * keys keep their default handling.
 */
package com.hg.cyberlords;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.hg.android.Framework;
import com.hg.framework.FrameworkWrapper;

public class SplashActivity extends Activity
				   implements Animation.AnimationListener
{
	private static final int DURATION_MILLISECS = 3000;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.splashscreen);
		ImageView splashView = (ImageView) findViewById(R.id.view_splash_image);
		
		// animate splash out after the display duration
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.activity_exit);
        // The animation's start time is set three seconds ahead, so the image stays still until
        // then.
        animation.setStartTime(DURATION_MILLISECS + AnimationUtils.currentAnimationTimeMillis());
        // Fill-after keeps the view in its animated end state, instead of snapping back before the
        // activity switch.
        animation.setFillAfter(true);
        splashView.setAnimation(animation);
        // The delayed redraw makes the view draw again when the delayed start time arrives.
        splashView.postInvalidateDelayed(DURATION_MILLISECS);
        
        // use the old consent handling
        FrameworkWrapper.setUseOldConsentHandling(true);
        
        // The listener is attached only after the animation is set up, and its end callback is
        // what leaves the splash.
        animation.setAnimationListener(this);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		Framework.getInstance().hideSystemUI(this);
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}

    public void onButtonClick(View v)
    {
        if (v.getId() == View.NO_ID)
        {
			Log.i("Cyberlords", "btn_UNKNOWN");
        }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
	    switch (keyCode)
	    {
		    case KeyEvent.KEYCODE_VOLUME_DOWN:
		    case KeyEvent.KEYCODE_VOLUME_UP:
		        return super.onKeyDown(keyCode, event);
		    case KeyEvent.KEYCODE_MENU:
		        // Returning true consumes the Menu key, so nothing else reacts to it.
		        return true;
	        case KeyEvent.KEYCODE_BACK:
	        	// Back finishes the splash before the animation ends, so onAnimationEnd's switch
	        	// to the menu doesn't normally happen.
	        	finish();
	            return true;
	    }
		
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAnimationEnd(Animation animation)
	{
        Intent i = new Intent(this, MainMenuActivity.class);
        // Main.switchActivity starts the main menu once the exit animation has finished.
        Main.switchActivity(i);
	}

	@Override
	public void onAnimationRepeat(Animation animation)
	{
	}

	@Override
	public void onAnimationStart(Animation animation)
	{
	}
}
