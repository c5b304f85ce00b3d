package com.taboola.android;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taboola.android.listeners.b;

/**
 * Stand-in for the news feed SDK's widget (its content server is not here): it shows one plain
 * item, "News", and passes a tap on it to the action listener.
 */
public class TaboolaWidget extends LinearLayout {
    public static final int ACTION_OPEN = 1;
    private b listener;

    public TaboolaWidget(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setActionListener(b listener) {
        this.listener = listener;
    }

    /**
     * Each call adds another fixed "News" item; the real widget loads its items from Taboola's
     * servers.
     */
    public void fetchContent() {
        final TextView item = new TextView(getContext());
        item.setText("News");
        item.setPadding(32, 32, 32, 32);
        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(ACTION_OPEN, item.getText().toString());
                }
            }
        });
        addView(item);
    }
}
