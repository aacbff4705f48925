package com.hg.cyberlords;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Base of the menu screens with a back button; also shows the list screens (a headline, the
 * entries, back).
 */
public class CustomMenuActivity extends BasicMenuActivity {

	protected void showList(CharSequence headline, Object[] entries) {
		setContentView(R.layout.menu_list);
		((TextView) findViewById(R.id.menu_title)).setText(headline);
		ListView list = (ListView) findViewById(R.id.menu_list);
		list.setAdapter(new ArrayAdapter<Object>(this, android.R.layout.simple_list_item_1, entries));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onEntryClick(position);
			}
		});
	}

	/** Called with the index of the tapped list entry. */
	protected void onEntryClick(int position) {
	}

	/** Opens another menu screen on top, as the main menu does. */
	protected void open(Class<? extends Activity> screen) {
		stopForcedByUser = true;
		Main.startActivityWithTransition(new Intent(this, screen), R.anim.activity_enter, R.anim.activity_exit);
	}

	/** Starts the game with what Game.requested* hold. */
	protected void startGame() {
		Main.switchActivity(Main.gameActivityClass);
		finish();
	}

	public void onButtonClick(View view) {
		if (view.getId() == R.id.button_back) {
			onBack();
		}
	}

	@Override
	public void onBack() {
		// A screen that replaced the closed game has nothing under it to return to.
		if (ingameMenuActivity) {
			Main.switchActivity(Main.mainMenuActivityClass);
		} else {
			super.onBack();
		}
	}
}
