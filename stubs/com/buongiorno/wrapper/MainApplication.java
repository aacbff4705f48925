// Stand-in for the billing wrapper's application class: keeps the application context.
package com.buongiorno.wrapper;

import android.content.Context;

public class MainApplication extends android.app.Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
	}
}
