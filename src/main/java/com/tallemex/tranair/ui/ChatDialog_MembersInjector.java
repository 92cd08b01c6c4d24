/*
 * Static setters that store settings, chat history and dispatch into a ChatDialog's
 * package-visible fields, one field per method, with no checks.
 */
package com.tallemex.tranair.ui;

import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;

public final class ChatDialog_MembersInjector {

	public static void injectMSettings(ChatDialog instance, AppSettings mSettings) {
		instance.mSettings = mSettings;
	}

	public static void injectMHistory(ChatDialog instance, ChatHistory mHistory) {
		instance.mHistory = mHistory;
	}

	public static void injectMDispatch(ChatDialog instance, Dispatch mDispatch) {
		instance.mDispatch = mDispatch;
	}
}
