package com.gn8.launcher;

/**
 * An app shown in the launcher's lists.
 */
public class AppInfo {
}
