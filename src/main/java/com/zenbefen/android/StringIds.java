/*
 * These are ids that Context.getString resolves to text. The text, including the two URL entries,
 * lives in the string resources and can differ per locale.
 */
package com.zenbefen.android;

import com.newpalahsu.ttt.R;

/**
 * String resource ids, each under its name in R.
 */
public final class StringIds {
    public static final int app_name = R.string.app_name;
    public static final int app_url_privacy_policy = R.string.app_url_privacy_policy;
    public static final int app_url_terms_and_conditions = R.string.app_url_terms_and_conditions;
}
