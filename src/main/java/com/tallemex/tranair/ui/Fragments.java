package com.tallemex.tranair.ui;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class Fragments {

    /**
     * Gets or creates a fragment and adds it to the activity.
     * 
     * @param activity Activity
     * @param klass Fragment class
     * @return FragmentT
     */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T getOrAdd(final FragmentActivity activity, final Class<T> klass) {
        // The class name is the tag, so at most one such fragment is added per activity.
        final String tag = klass.getName();
        final FragmentManager fm = activity.getSupportFragmentManager();

        Fragment fragment = fm.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = klass.newInstance();
                // Any failure to create the fragment, such as a missing public no-argument
                // constructor, is rethrown unchecked.
                fm.beginTransaction().add(fragment, tag).commit();
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }

        return (T) fragment;
    }

    /**
     * Retrieves an existing dialog fragment if it exists, otherwise creates a
     * new one and shows it.
     * 
     * @param activity Activity
     * @param klass Fragment class
     * @return DialogFragmentT
     */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T show(final FragmentActivity activity, final Class<T> klass) {
        // Uses the class name as the tag, so a dialog already showing is returned as is rather
        // than shown twice.
        final String tag = klass.getName();
        final FragmentManager fm = activity.getSupportFragmentManager();
        DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        if (dialog == null) {
            try {
                dialog = klass.newInstance();
                dialog.show(fm, tag);
            } catch (final Exception e) {
                throw new RuntimeException(e);
            }
        }
        return (T) dialog;
    }

    /**
     * Dismisses any dialog shown under the given tag, then creates a new
     * fragment and displays it.
     * 
     * @param activity Activity
     * @param klass Fragment class
     * @param args Optional DialogFragment arguments
     * @param tag Fragment tag
     * @return DialogFragmentT
     */
    @SuppressWarnings("unchecked")
    public static <T extends DialogFragment> T show(final FragmentActivity activity, final Class<T> klass,
            final Bundle args,
            final String tag) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        // Unlike the two-argument show, an existing dialog is closed and always replaced by a new
        // one.
        final DialogFragment dialog = (DialogFragment) fm.findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }

        try {
            final T fragment = klass.newInstance();
            if (args != null) {
                // Arguments are set before show, while the fragment is not yet attached.
                fragment.setArguments(args);
            }
            fragment.show(fm, tag);
            return fragment;
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T extends DialogFragment> T show(final FragmentActivity activity, final Class<T> klass,
            final String tag) {
        return show(activity, klass, null, tag);
    }

    public static void dismiss(final FragmentActivity activity, final String tag) {
        final DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void dismiss(final FragmentActivity activity, final Class<? extends DialogFragment> klass) {
        dismiss(activity, klass.getName());
    }

}
