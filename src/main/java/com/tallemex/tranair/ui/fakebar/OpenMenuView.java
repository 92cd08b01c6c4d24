/*
 * Status-bar image showing a menu icon that opens the hosting activity's options menu when tapped.
 */
package com.tallemex.tranair.ui.fakebar;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.fqwireless.taxicommander.R;

/**
 * Display sandwich icon to open options menu.
 *
 */
public class OpenMenuView extends ImageView {

    public OpenMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setImageResource(R.drawable.ic_sandwich_menu);
        setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The view's context must be the Activity itself, because it is cast directly.
                Activity activity = (Activity) getContext();
                activity.openOptionsMenu();
            }
        });
    }
}
