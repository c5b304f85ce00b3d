/*
 * Implements com.taboola.android.listeners.b for a NewsAdActivity; its method a joins the int and
 * String it receives into one text.
 */
package com.gn8.ad;

final class TaboolaActionListener implements com.taboola.android.listeners.b {
    final NewsAdActivity activity;

    TaboolaActionListener(NewsAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void a(int actionId, String actionName) {
        // Id 3 with name share gives clickedOnAction 3 share.
        StringBuilder b = new StringBuilder();
        b.append("clickedOnAction ");
        b.append(actionId);
        b.append(" ");
        b.append(actionName);
    }
}
