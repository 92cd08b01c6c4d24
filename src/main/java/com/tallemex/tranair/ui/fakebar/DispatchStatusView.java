/*
 * Status-bar image that mirrors the dispatch middleware connection state. The constructor injects
 * the event bus, attaching registers a receiver on it, and detaching unregisters it. Each
 * MiddlewareState event picks the connecting, on or off icon. In the layout editor, injection and
 * registration are skipped and a fixed connected icon is shown instead.
 */
package com.tallemex.tranair.ui.fakebar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.eldefen.event.EventBus;
import com.eldefen.event.EventReceiver;
import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.MiddlewareState;

import javax.inject.Inject;

/**
 * Show connected / not connected and connecting status.
 *
 */
public class DispatchStatusView extends ImageView {

    @Inject EventBus<MiddlewareState> mMiddlewareStateBus;

    public DispatchStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The injector is taken from the application context, so it works whatever Context the
        // view is inflated with, provided the application is App.
        if (!isInEditMode()) {
            ((App) context.getApplicationContext()).getInjector().inject(this);
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isInEditMode()) {
            setImageResource(R.drawable.ic_dispatch_on);
        } else {
            mMiddlewareStateBus.register(mMiddlewareReceiver);
        }
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (!isInEditMode()) {
            mMiddlewareStateBus.unregister(mMiddlewareReceiver);
        }
    }

    private final EventReceiver<MiddlewareState> mMiddlewareReceiver = new EventReceiver<MiddlewareState>() {
        @Override public void onEvent(EventBus<MiddlewareState> bus, MiddlewareState state) {
            // Until the first event arrives, the view keeps whatever image the layout gave it.
            switch (state) {
                case CONNECTING:
                    setImageResource(R.drawable.ic_dispatch_connecting);
                    break;
                case CONNECTED:
                    setImageResource(R.drawable.ic_dispatch_on);
                    break;
                case DISCONNECTED:
                    setImageResource(R.drawable.ic_dispatch_off);
                    break;
            }
        }
    };
}
