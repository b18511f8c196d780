// Replacement for fast-android-networking's request priority (not served here).
package com.androidnetworking.common;

public enum Priority {
    HIGH
}
