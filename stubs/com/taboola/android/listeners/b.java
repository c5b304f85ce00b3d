package com.taboola.android.listeners;

/**
 * Stand-in for the news feed SDK's action listener: an item's action id and name.
 */
public interface b {
    void a(int actionId, String actionName);
}
