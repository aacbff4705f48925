// Stand-in for the billing wrapper's base activity of the menu screens.
package com.buongiorno.wrapper;

public class SuperStartActivity extends android.app.Activity {
}
