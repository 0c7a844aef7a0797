/*
 * Builds a popup menu anchored to a view: callers fill the menu from getMenu, usually with
 * getMenuInflater, set a click listener, then call show. The MenuBuilder reports item taps and the
 * MenuPopupHelper reports closing and sub menu requests back to this object, which forwards taps
 * and dismissals to the listeners. A sub menu opens in a new popup helper on the same anchor.
 */
package com.download.insta.save.menu;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.view.menu.MenuPresenter;

import com.download.insta.util.InstagramUtils;

public final class MenuPopup implements MenuBuilder.Callback, MenuPresenter.Callback {
    private final Context context;
    private final View anchor;
    private final MenuBuilder menu;
    private final MenuPopupHelper popupHelper;
    private MenuPopup.OnMenuItemClickListener menuItemListener;
    private MenuPopup.OnDismissListener dismissListener;

    public MenuPopup(Context context, View anchor) {
        this.context = context;
        this.anchor = anchor;
        this.menu = new MenuBuilder(this.context);
        // Registering as the builder's callback is what routes item taps to onMenuItemSelected.
        this.menu.setCallback(this);
        this.popupHelper = new MenuPopupHelper(this.context, this.menu, this.anchor);
        // The presenter callback routes close and sub menu events from the helper to onCloseMenu
        // and onOpenSubMenu.
        this.popupHelper.setPresenterCallback(this);
        // Icons are forced to show unless InstagramUtils reports a right-to-left layout.
        this.popupHelper.setForceShowIcon(!InstagramUtils.instance.isRtl());
    }

    public final Menu getMenu() {
        return this.menu;
    }

    public final void setOnMenuItemClickListener(MenuPopup.OnMenuItemClickListener listener) {
        this.menuItemListener = listener;
    }

    /**
     * A new inflater is created on each call, bound to the context given to the constructor.
     */
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.context);
    }

    @Override
    public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(this);
        }

    }

    @Override
    public void onMenuModeChange(MenuBuilder menu) {
    }

    @Override
    public boolean onOpenSubMenu(MenuBuilder subMenu) {
        Context context;
        // A null sub menu is reported as not handled; an empty one is claimed as handled but
        // nothing is shown.
        if (subMenu == null) {
            return false;
        } else if (!subMenu.hasVisibleItems()) {
            return true;
        } else {
            // Sub menus are shown in their own popup on the same anchor.
            context = this.context;
            View anchor = this.anchor;
            MenuPopupHelper helper = new MenuPopupHelper(context, subMenu, anchor);
            helper.show();
            return true;
        }
    }

    @Override
    public boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // The listener's own boolean result is ignored.
        if (this.menuItemListener != null) {
            this.menuItemListener.onMenuItemClick(item);
        }

        InstagramUtils.instance.logDebug("onMenuItemSelected");
        // Returning true marks the tap as handled even when no listener is set.
        return true;
    }

    public final void show() {
        this.popupHelper.show();
    }

    public interface OnDismissListener {
        void onDismiss(MenuPopup popup);
    }

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(MenuItem item);
    }
}
