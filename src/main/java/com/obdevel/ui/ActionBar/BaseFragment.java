/*
 * The base for screens that LaunchActivity stacks. The activity calls setParentActivity,
 * getActionBar, createView and onResume in that order. finishFragment asks the activity to remove
 * the screen, which calls onPause and then onFragmentDestroy. The fragment also tracks at most one
 * visible dialog.
 */
package com.obdevel.ui.ActionBar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.obdevel.android.LaunchActivity;

/**
 * A screen that LaunchActivity presents over its menu: it gets the activity and a new ActionBar
 * before createView, then onResume. finishFragment removes it again.
 */
public abstract class BaseFragment {
    protected View fragmentView;
    protected ActionBar actionBar;
    /**
     * The dialog last shown through showDialog, or null once it has been dismissed.
     */
    protected Dialog visibleDialog;
    private Activity parentActivity;

    public abstract View createView(Context context);

    public void setParentActivity(Activity activity) {
        parentActivity = activity;
        // Each call makes a new ActionBar, which replaces any earlier one.
        actionBar = new ActionBar(activity);
    }

    public ActionBar getActionBar() {
        return actionBar;
    }

    public Activity getParentActivity() {
        return parentActivity;
    }

    /**
     * Does nothing when the parent is not a LaunchActivity or has not been set.
     */
    public void finishFragment() {
        if (parentActivity instanceof LaunchActivity) {
            ((LaunchActivity) parentActivity).removeFragment(this);
        }
    }

    /**
     * Shows the dialog in place of the one shown before and remembers it.
     */
    public Dialog showDialog(Dialog dialog) {
        dismissCurrentDialig();
        visibleDialog = dialog;
        dialog.show();
        return dialog;
    }

    /**
     * Clearing the field keeps a later call from dismissing the same dialog again.
     */
    public void dismissCurrentDialig() {
        if (visibleDialog != null) {
            visibleDialog.dismiss();
            visibleDialog = null;
        }
    }

    /**
     * An empty default. LaunchActivity calls it when the screen is presented and when the activity
     * resumes while this screen is on top.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onFragmentDestroy() {
    }
}
