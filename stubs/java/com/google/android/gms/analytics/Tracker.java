package com.google.android.gms.analytics;

/**
 * Stand-in for the analytics library's Tracker, which no registry serves. The app only declares a
 * field of this type, so the class has no members.
 */
public class Tracker {
}
