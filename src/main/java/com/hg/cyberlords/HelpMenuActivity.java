/*
 * Lists the help topics; a tap stores its index in HG.helpState and then opens the topic page on
 * top.
 */
package com.hg.cyberlords;

import android.os.Bundle;

/**
 * Help topics; each opens its page in HelpMenuItemActivity.
 */
public class HelpMenuActivity extends CustomMenuActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showList(getText(R.string.T_HELP), getResources().getStringArray(R.array.help_topics));
	}

	@Override
	protected void onEntryClick(int position) {
		HG.helpState = position;
		open(HelpMenuItemActivity.class);
	}
}
