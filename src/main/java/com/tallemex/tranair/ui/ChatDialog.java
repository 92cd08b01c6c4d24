/*
 * Wires the chat layout to three injected collaborators. The list shows ChatHistory's adapter. The
 * send button and the predefined-message picker both go through send(), which logs the text and
 * passes it to Dispatch.chat. Injection happens in onCreate, before onCreateView reads the
 * settings and history, and onCreateView depends on that order.
 */
package com.tallemex.tranair.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.App;
import com.tallemex.tranair.AppSettings;
import com.tallemex.tranair.Log;
import com.tallemex.tranair.dispatch.ChatHistory;
import com.tallemex.tranair.dispatch.Dispatch;

import javax.inject.Inject;

/**
 * Shows the chat history and lets the driver send a typed line or one of the config's predefined
 * messages. Sent lines reach the history through the message generator, not through this dialog.
 */
public class ChatDialog extends DialogFragment {

    private static final String TAG = ChatDialog.class.getSimpleName();

    @Inject AppSettings mSettings;
    @Inject ChatHistory mHistory;
    @Inject Dispatch mDispatch;

    @Override public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((App) getActivity().getApplication()).getInjector().inject(this);
    }

    @Override public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        getDialog().setTitle(R.string.chat_title);
        final View view = inflater.inflate(R.layout.dialog_chat, container, false);

        ((ListView) view.findViewById(R.id.chat_list)).setAdapter(mHistory.getAdapter());

        final EditText input = (EditText) view.findViewById(R.id.chat_input);
        view.findViewById(R.id.chat_send_button).setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                // The text is trimmed, so a line of only spaces sends nothing and stays in the
                // field. Otherwise the field is cleared after sending.
                final String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    send(text);
                    input.setText("");
                }
            }
        });

        // The array is read once, when the view is built, and the click handlers below keep using
        // it. A config change while the dialog is open is not seen until the view is built again.
        final String[] messages = mSettings.getConfig().getPredefinedMessages();
        final View predefinedButton = view.findViewById(R.id.chat_predefined_button);
        // With no predefined messages the button is hidden, although its listener is still set
        // below. A GONE view cannot be tapped.
        if (messages.length == 0) {
            predefinedButton.setVisibility(View.GONE);
        }
        predefinedButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(final View v) {
                new AlertDialog.Builder(getActivity())
                        .setTitle(R.string.chat_predefined)
                        .setItems(messages, new DialogInterface.OnClickListener() {
                            @Override public void onClick(final DialogInterface dialog, final int which) {
                                // which is the index of the tapped item in messages, so tapping
                                // the second entry sends messages[1].
                                send(messages[which]);
                            }
                        })
                        .show();
            }
        });

        return view;
    }

    private void send(final String text) {
        Log.debug(TAG, "chat: " + text);
        mDispatch.chat(text);
    }

    public static void show(final FragmentActivity activity) {
        // The class name is the tag, so a new line while the dialog is open keeps the one shown.
        Fragments.show(activity, ChatDialog.class);
    }
}
