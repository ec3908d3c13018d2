/*
 * Base for fragments shown inside MainActivity. It gives them a title, an optional subtitle and an
 * optional options menu, and passes navigation and title changes to the host activity. A subclass
 * with a menu overrides the menu resource getter, where -1 means no menu.
 */
package net.bridevex.ski.uiv2.main;

import android.view.Menu;
import android.view.MenuInflater;

import androidx.annotation.MainThread;
import androidx.annotation.MenuRes;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import net.bridevex.ski.uiv2.BrideVexFragment;

public abstract class MainFragment extends BrideVexFragment {

    @Nullable
    public abstract String getTitle();

    public MainActivity getMainActivity() {
        // Throws ClassCastException if the host is a different activity, and returns null when the
        // fragment is detached.
        return (MainActivity) getActivity();
    }

    public void showFragment(Fragment fragment, String firebaseParentScreenName) {
        getMainActivity().showFragment(fragment, firebaseParentScreenName, false);
    }

    // Override if needed
    @MainThread
    @Nullable
    public String getSubtitle() {
        return null;
    }

    public boolean hasSubtitle() {
        return getSubtitle() != null;
    }

    // Menu

    // Override if needed
    @MenuRes
    public int getOptionsMenu() {
        return -1;
    }

    /**
     * Callers should check customHasOptionsMenu first, because the -1 default is not a valid menu
     * resource to inflate.
     */
    public Menu getOptionsMenu(MenuInflater inflater, Menu menu) {
        inflater.inflate(getOptionsMenu(), menu);
        return menu;
    }

    public void invalidateOptionsMenu() {
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    public boolean customHasOptionsMenu() {
        return getOptionsMenu() != -1;
    }

    // Internal events

    public void onTitleChanged() {
        if (this.getActivity() == null) {
            return;
        }
        getMainActivity().invalidateFragmentFrame();
    }
}
