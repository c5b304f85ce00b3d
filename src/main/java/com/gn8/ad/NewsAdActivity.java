/*
 * Fills the screen with a TaboolaWidget; its action listener is set before fetchContent, so it is
 * in place when the fetched items appear.
 */
package com.gn8.ad;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.taboola.android.TaboolaWidget;

/**
 * The news screen: the news feed, whose actions go to TaboolaActionListener.
 */
public class NewsAdActivity extends AppCompatActivity {
    TaboolaWidget mFeed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFeed = new TaboolaWidget(this);
        mFeed.setActionListener(new TaboolaActionListener(this));
        setContentView(mFeed);
        mFeed.fetchContent();
    }
}
