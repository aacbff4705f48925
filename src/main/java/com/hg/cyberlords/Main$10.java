package com.hg.cyberlords;

import android.widget.ListView;

import java.util.ArrayList;

class Main$10 implements Runnable {
	final Main main;
	final ListView listView;
	final ArrayList skuList;
	
	Main$10(Main main, ListView listView, ArrayList skuList) {
		this.main = main;
		this.listView = listView;
		this.skuList = skuList;
	}

	@Override
	public void run() {
		// Hands the captured list view and SKU list to access$200 when run.
		Main.access$200(main, listView, skuList);
	}
}
