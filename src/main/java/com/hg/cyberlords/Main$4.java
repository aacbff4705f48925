package com.hg.cyberlords;

import android.view.View;
import android.widget.AdapterView;

import com.buongiorno.wrapper.billing.SkuDetail;

class Main$4 implements AdapterView.OnItemClickListener {
	final Main main;

	Main$4(Main main) {
		this.main = main;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		v.setSelected(true);
		// The cast expects the adapter to hold SkuDetail items; the choice is stored through
		// access$102.
		Main.access$102(main, (SkuDetail) parent.getItemAtPosition(position));
	}
}
