/*
 * Base fragment that binds views with ButterKnife and, when a subclass overrides usesRealm to
 * return true, holds a Realm instance for the life of its view: opened in onCreateView, returned
 * by getRealm and closed in onDestroyView.
 */
package net.bridevex.ski.uiv2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import io.realm.Realm;

import net.bridevex.ski.managers.RealmManager;

public abstract class BrideVexFragment extends Fragment {

    Unbinder unbinder;

    private Realm mRealm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Subclasses that override onCreateView must call super, or no Realm is opened and
        // getRealm and onDestroyView throw.
        if (usesRealm()) {
            mRealm = RealmManager.getRealmInstance();
        }

        return view;
    }

    /**
     * Subclasses call this with their inflated view; the stored unbinder is what onDestroyView
     * releases, and skipping the call is allowed.
     */
    public void onCreateViewBind(View view) {
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
        }

        if (usesRealm()) {
            if (mRealm != null) {
                RealmManager.closeRealmInstance(mRealm);
                mRealm = null;
            } else {
                throw new RuntimeException("You changed usesRealm() return value at runtime, that's a bad thing to do!");
            }
        }
    }

    public BrideVexActivity getBrideVexActivity() {
        // The cast fails when the host activity does not extend BrideVexActivity, and the result
        // is null while the fragment is not attached.
        return (BrideVexActivity) getActivity();
    }

    public Realm getRealm() {
        if (!usesRealm()) {
            throw new RuntimeException("You are requesting a Realm instance on a fragment that did not request Realm");
        }
        if (mRealm == null) {
            throw new RuntimeException("You changed usesRealm() return value at runtime, that's a bad thing to do!");
        }
        return mRealm;
    }

    /**
     * If you need Realm to be available during the lifetime of your fragment, return true in your
     * implementation of this method.
     */
    public boolean usesRealm() {
        return false;
    }

}
