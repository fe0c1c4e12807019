/*
 * Shadows TabHost.clearAllTabs for the tab screens under Robolectric. It works on the tab list
 * that ShadowTabHost keeps rather than on the real widget's state. tabs reads that list by
 * reflection and is package-visible for other test code.
 */
package com.ixvevio;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TabHost;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

/**
 * Completes Robolectric's TabHost for the tab screens' onRestart: the TabHost that Robolectric's TabActivity
 * hands out was never set up, so the real clearAllTabs throws, and Robolectric's addTab keeps the tabs in a list
 * of its own. Here clearAllTabs empties that list, takes out the indicator views that addTab put into the host
 * and leaves no tab current, as it does on a device.
 */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowTabHost {
	@Implementation
	protected void clearAllTabs() {
		List<TabHost.TabSpec> tabs = tabs((TabHost) realViewGroup);
		for (TabHost.TabSpec tab : tabs) {
			View indicator = shadowOf(tab).getIndicatorAsView();
			// A tab whose indicator is not a View has nothing in the host to remove.
			if (indicator != null) {
				realViewGroup.removeView(indicator);
			}
		}
		tabs.clear();
		// Sets the shadow's private currentTab to -1 by reflection, the value that marks no tab as
		// current.
		ReflectionHelpers.setField(ShadowTabHost.class, this, "currentTab", -1);
	}

	/** The tabs that Robolectric's TabHost keeps, in the order they were added. */
	static List<TabHost.TabSpec> tabs(TabHost host) {
		return ReflectionHelpers.getField(shadowOf(host), "tabSpecs");
	}
}
