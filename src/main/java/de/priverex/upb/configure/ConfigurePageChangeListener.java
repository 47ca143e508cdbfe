/*
 * Forwards ViewPager page selection to the action held by a ListState. The selected position is
 * passed as the action's argument, boxed to an Integer, and scroll callbacks are ignored.
 */
package de.priverex.upb.configure;

import androidx.annotation.NonNull;

import androidx.viewpager.widget.ViewPager;
import app.prefs.ListState;

/**
 * Listener of the ViewPager, passes the selected page to the state's action.
 */
public final class ConfigurePageChangeListener implements ViewPager.OnPageChangeListener {

	public final ListState state;


	public ConfigurePageChangeListener(@NonNull final ListState state) {
		this.state = state;
	}


	@Override
	public final void onPageScrollStateChanged(final int state) {
		// not needed
	}


	@Override
	public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
		// not needed
	}


	@Override
	public final void onPageSelected(final int position) {
		final kotlin.jvm.functions.Function1<Object, Object> action = state.getAction();
		// The action is read again on each selection, so selection does nothing whenever the state
		// holds no action at that moment.
		if (action != null) {
			action.invoke(position);
		}
	}
}
