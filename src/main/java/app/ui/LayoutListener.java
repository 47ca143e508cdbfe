/*
 * One layout listener whose kind picks how target is cast and handled on each global layout pass.
 * Kind 0 adjusts a NavigationView's padding and inset foregrounds from its screen position and the
 * activity's size. Kinds 1 and 2 refresh or dismiss a popup depending on its anchor view. Kind 3
 * updates a spinner once and then unregisters. Any other kind refreshes or dismisses a list popup
 * by the visibility of its anchor.
 */
package app.ui;

import V0.q_2;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.navigation.NavigationView;

import j.C_2;
import j.e_2;
import j.f;

import java.util.ArrayList;
import java.util.Iterator;

import k.O_2;
import k.S_2;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Must match the type of target, or the cast in onGlobalLayout throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public LayoutListener(int type, Object t) {
        this.kind = type;
        this.target = t;
    }

    @Override
    public final void onGlobalLayout() {
        Activity activity;
        switch (this.kind) {
            case 0: 
                final NavigationView navigationView = (NavigationView) this.target;
                // The screen position is written into navigationView.i; a y of 0 means the view
                // starts at the top of the screen.
                navigationView.getLocationOnScreen(navigationView.i);
                final boolean atTop = navigationView.i[1] == 0;
                final q_2 presenter = navigationView.g;
                // Padding changes only when the stored flag flips, which avoids a relayout on
                // every pass.
                if (presenter.p != atTop) {
                    presenter.p = atTop;
                    final int noPadding = 0;
                    // The top padding is r only while b has no children and the flag is true,
                    // otherwise 0.
                    final int topInset = (presenter.b.getChildCount() == 0 && presenter.p) ? presenter.r : 0;
                    final View menuView = presenter.a;
                    menuView.setPadding(noPadding, topInset, noPadding, menuView.getPaddingBottom());
                }
                navigationView.setDrawTopInsetForeground(atTop);
                // Unwrap the context to find the hosting activity.
                activity = null;
                for (Context context = navigationView.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper)context).getBaseContext()) {
                    if (context instanceof Activity) {
                        activity = (Activity)context;
                        break;
                    }
                }
                if (activity != null) {
                    final View content = activity.findViewById(android.R.id.content);
                    final boolean drawAllowed = true;
                    // The bottom foreground is drawn only when the view is as tall as the content
                    // area and the navigation bar colour is not fully transparent, e.g. both 1920
                    // px high with bar alpha 255 gives true.
                    final boolean fullHeight = content.getHeight() == navigationView.getHeight();
                    final boolean opaqueNavigationBar = Color.alpha(activity.getWindow().getNavigationBarColor()) != 0;
                    final boolean drawBottomInsetForeground = fullHeight && opaqueNavigationBar && drawAllowed;
                    navigationView.setDrawBottomInsetForeground(drawBottomInsetForeground);
                    return;
                }
                // No activity was found, so the bottom foreground flag keeps its previous value.
                return;
            case 1: 
                final f menuPopup = (f)this.target;
                if (menuPopup.b()) {
                    final ArrayList items = menuPopup.i;
                    // Works only on a non-empty item list whose first item's a.x is false.
                    if (items.size() > 0 && !((e_2)items.get(0)).a.x) {
                        final View anchor = menuPopup.p;
                        // A shown anchor refreshes every item; a missing or hidden anchor
                        // dismisses the popup.
                        if (anchor != null && anchor.isShown()) {
                            final Iterator<Object> iterator = items.iterator();
                            while (iterator.hasNext()) {
                                ((e_2)iterator.next()).a.e();
                            }
                        }
                        else {
                            menuPopup.dismiss();
                        }
                    }
                }
                return;
            case 2: 
                final C_2 popup = (C_2)this.target;
                // Same anchor rule as kind 1, applied to the single i.
                if (popup.b() && !popup.i.x) {
                    final View anchor = popup.n;
                    if (anchor != null && anchor.isShown()) {
                        popup.i.e();
                    }
                    else {
                        popup.dismiss();
                    }
                }
                return;
            case 3: 
                final S_2 spinner = (S_2)this.target;
                // f.d is called with the current text direction and alignment only while the
                // popup's b() is false.
                if (!spinner.getInternalPopup().b()) {
                    spinner.f.d(spinner.getTextDirection(), spinner.getTextAlignment());
                }
                // The listener unregisters itself, so this runs on only one layout pass.
                final ViewTreeObserver viewTreeObserver = spinner.getViewTreeObserver();
                if (viewTreeObserver != null) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this);
                    return;
                }
                return;
            default: {
                final O_2 listPopup = (O_2)this.target;
                final View anchor = listPopup.G;
                // Fills E with the anchor's visible rectangle; an anchor that is detached or has
                // no visible area dismisses the popup.
                if (anchor.isAttachedToWindow() && anchor.getGlobalVisibleRect(listPopup.E)) {
                    listPopup.s();
                    listPopup.e();
                    return;
                }
                listPopup.dismiss();
            }
        }
    }
}
