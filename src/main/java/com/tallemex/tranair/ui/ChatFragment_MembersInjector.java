/*
 * Static setter that stores the chat history into a ChatFragment's package-visible field.
 */
package com.tallemex.tranair.ui;

import com.tallemex.tranair.dispatch.ChatHistory;

public final class ChatFragment_MembersInjector {

	public static void injectMChatHistory(ChatFragment instance, ChatHistory mChatHistory) {
		instance.mChatHistory = mChatHistory;
	}
}
