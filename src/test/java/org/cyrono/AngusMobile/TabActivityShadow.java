/*
 * Sends TabActivity's tab lookups to the activity's own view tree instead of Robolectric's default
 * shadow.
 */
package org.cyrono.AngusMobile;

import android.app.TabActivity;
import android.widget.TabHost;
import android.widget.TabWidget;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivityGroup;

/**
 * Robolectric's own TabActivity shadow hands out a TabHost that no layout holds and nothing sets
 * up, so clearAllTabs throws. As on Android, getTabHost here is the content's @android:id/tabhost,
 * which TabActivity.onContentChanged sets up. Registered in robolectric.properties.
 */
@Implements(TabActivity.class)
public class TabActivityShadow extends ShadowActivityGroup {

	@RealObject
	private TabActivity real;

	@Implementation
	protected TabHost getTabHost() {
		// This is null until the activity's content includes a view with that id, so callers must
		// come after setContentView.
		return real.findViewById(android.R.id.tabhost);
	}

	@Implementation
	protected TabWidget getTabWidget() {
		// Uses the lookup above, so it throws NullPointerException when no such TabHost exists.
		return getTabHost().getTabWidget();
	}
}
