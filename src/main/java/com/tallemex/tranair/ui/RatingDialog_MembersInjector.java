package com.tallemex.tranair.ui;

import com.tallemex.tranair.dispatch.Dispatch;

/**
 * Static setter that stores dispatch into a RatingDialog's package-visible field.
 */
public final class RatingDialog_MembersInjector {

	public static void injectMDispatch(RatingDialog instance, Dispatch mDispatch) {
		instance.mDispatch = mDispatch;
	}
}
