/*
 * Two levels, normal and high, with lowercase constant names.
 */
package com.zenbefen.android.model.enums;

/**
 * Priority of the push notifications a project sends.
 */
public enum NotificationPriority {
    normal,
    high
}
