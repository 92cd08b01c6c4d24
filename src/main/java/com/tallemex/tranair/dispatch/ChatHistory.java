/*
 * Stores chat messages in a CircularBuffer with a capacity of 100. A list adapter shows each
 * stored message as one row, using its toString text. Appending or clearing notifies the adapter
 * so any attached list refreshes, and each appended incoming message also plays a sound.
 */
package com.tallemex.tranair.dispatch;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.Sounds;
import com.tallemex.util.CircularBuffer;

public class ChatHistory {
    private final CircularBuffer<ChatMessage> mBuffer = new CircularBuffer<ChatMessage>(100);
    private final Sounds mSounds;
    private BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mBuffer.size();
        }

        @Override
        public Object getItem(int i) {
            return mBuffer.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is just the position, which is why hasStableIds returns false.
            return i;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates a new row only when it is
            // null.
            if (convertView == null)
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_list_item, parent, false);

            TextView view = convertView.findViewById(R.id.message_text);
            view.setText(mBuffer.get(i).toString());

            return convertView;
        }
    };

    public ChatHistory(Sounds sounds) {
        mSounds = sounds;
    }

    void append(ChatMessage message) {
        mBuffer.add(message);
        mAdapter.notifyDataSetChanged();
        // Only IN messages play the sound; OUT messages are silent.
        if (message.getType() == ChatMessage.Type.IN)
            mSounds.play(R.raw.message);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void clear() {
        mBuffer.clear();
        mAdapter.notifyDataSetChanged();
    }
}
