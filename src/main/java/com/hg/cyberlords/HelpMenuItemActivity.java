/*
 * Help screen that shows one of five pages chosen by HG.helpState, then hides the scroll view's
 * over-scroll glow and starts or stops the background box graphics with the activity. Page 0 picks
 * an Xperia Play controls layout when PSX keys are present. Page 4 builds an info text from the
 * about string, app name and installed version name. In the non-offline build it also adds the
 * support e-mail and a tappable legal-notice link whose URL carries the package name and current
 * locale.
 */
package com.hg.cyberlords;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

import com.buongiorno.wrapper.util.Utils;
import com.hg.cyberlords.menu.BackgroundBoxView;
import com.hg.cyberlords.menu.DecisionMaker;
import com.hg.framework.FrameworkWrapper;

import java.lang.reflect.Method;

public class HelpMenuItemActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Any value outside 0 to 4 sets no layout here.
		switch (HG.helpState) {
			case 0:
				if (DecisionMaker.getInstance().hasPsxKeys()) {
					setContentView(R.layout.help_xperiaplay);
				} else {
					setContentView(R.layout.help_controls);
				}
				break;
			case 1:
				setContentView(R.layout.help_action);
				break;
			case 2:
				setContentView(R.layout.help_status);
				break;
			case 3:
				setContentView(R.layout.help_nanogear);
				break;
			case 4:
			{
				setContentView(R.layout.help_info );

				TextView infoView = (TextView) findViewById(R.id.help_info_handygames_link);

				CharSequence about = getResources().getText(R.string.T_ANDROID_ABOUT_00);

				CharSequence productName = getResources().getText(R.string.T_APPNAME);

				CharSequence eMail = getResources().getText(R.string.T_MENU_SUPPORT_EMAIL);

				SpannableString legalNoticeURL = new SpannableString(getResources().getText(R.string.T_ANDROID_ABOUT_LEGAL_NOTICE_URL).toString());
				final String url = "http://play.games-studio.example/privacy/?app="+getPackageName()+"&lng=" + FrameworkWrapper.getCurrentLocale().toString();
				// The URL span covers the whole legal-notice text, so tapping anywhere on it opens
				// the link.
				legalNoticeURL.setSpan(new URLSpan(url), 0, legalNoticeURL.length(), 0);


				// Reads the offline flag from the game data, treating a missing entry as false.
				boolean isOfflineVersion = FrameworkWrapper.getBooleanProperty(ProductFlavorsManager.GAME_DATA_KEY_OFFLINE_VERSION, ProductFlavorsManager.getGameData(),false);
				String version = getVersion();

				// The offline build shows only three lines (about text, app name, "v" plus the
				// version), with no e-mail or link.
				if(isOfflineVersion){
					StringBuilder content = new StringBuilder(about).append("\n").append(productName).append("\n").append("v").append(version);
					infoView.setText(content);

				} else {
					// A SpannableStringBuilder is used here so the appended legal-notice text
					// keeps its URLSpan.
					SpannableStringBuilder content = new SpannableStringBuilder(about);
					content.append("\n").append(productName)
							.append("\n").append("v").append(version)
							.append("\n").append(eMail)

							.append("\n\n").append(getResources().getString(R.string.T_INFO_LEGAL_NOTICE))
							.append("\n").append(legalNoticeURL)
					;
					infoView.setText(content);
				}
				// Without a link movement method the URLSpan would render but not respond to taps.
				infoView.setMovementMethod(LinkMovementMethod.getInstance());
			}
			break;
		}

		//hide over-scroll indicators where supported
		try {
			// Any failure, such as a missing method or no help_scrollView in the chosen layout, is
			// swallowed, leaving the default over-scroll behaviour.
			Method m = ViewGroup.class.getMethod("setOverScrollMode", new Class[] { int.class });
			if (m != null) {
				ViewGroup layout = (ViewGroup) findViewById(R.id.help_scrollView);
				m.invoke(layout, ViewGroup.OVER_SCROLL_NEVER);
			}
		} catch (Exception ex) {
			//can't call so nothing to do -> only less ui eye candy and that's ok.
		}

		super.onCreate(savedInstanceState);
	}

	/**
	 * Returns the installed version name, or an empty string when the package lookup fails.
	 */
	private String getVersion(){

		PackageInfo packageInfo;
		String versionName = "";
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);
			Utils.filterPackageInfo(packageInfo);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			Log.e("Cyberlords", "Name not found", e);
			versionName = "";
		}
		return versionName;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Every help layout must contain a box_help_item_menu view, because the result is used
		// without a null check.
		BackgroundBoxView box = (BackgroundBoxView) findViewById(R.id.box_help_item_menu);
		box.onGfxShow();
	}

	@Override
	public void onStop() {
		super.onStop();

		// Mirrors onStart so the box graphics run only while the activity is visible.
		BackgroundBoxView box = (BackgroundBoxView) findViewById(R.id.box_help_item_menu);
		box.onGfxHidden();
	}
}
