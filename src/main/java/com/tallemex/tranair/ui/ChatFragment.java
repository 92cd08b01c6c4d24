/*
 * Opens the chat dialog whenever the chat history adapter reports a change while this fragment is
 * resumed. The observer is registered in onResume and removed in onPause, so changes that arrive
 * while paused open nothing. Injection in onCreate must have set mChatHistory before onResume uses
 * it.
 */
package com.tallemex.tranair.ui;

import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.tallemex.tranair.App;
import com.tallemex.tranair.dispatch.ChatHistory;

public class ChatFragment extends Fragment {

    ChatHistory mChatHistory;

    private final DataSetObserver mDataSetObserver = new DataSetObserver() {
        @Override public void onChanged() {
            // Each change notification calls ChatDialog.show for the host activity.
            ChatDialog.show(getActivity());
        }

        @Override public void onInvalidated() {}
    };

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getInjector().inject(this);
    }

    @Override public void onResume() {
        super.onResume();
        mChatHistory.getAdapter().registerDataSetObserver(mDataSetObserver);
    }

    @Override public void onPause() {
        super.onPause();
        mChatHistory.getAdapter().unregisterDataSetObserver(mDataSetObserver);
    }
}
