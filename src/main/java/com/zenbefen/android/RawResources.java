/*
 * The constants are ids of files under res/raw, read as streams through Resources.openRawResource.
 * The file contents never pass through this class.
 */
package com.zenbefen.android;

import com.newpalahsu.ttt.R;

/**
 * Raw resource ids, each under its name in R.
 */
public final class RawResources {
    public static final int client_pkcs12 = R.raw.client_pkcs12;
    public static final int client_prod = R.raw.client_prod;
    public static final int https_qa = R.raw.https_qa;
    public static final int icons = R.raw.icons;
    public static final int images = R.raw.images;
    public static final int new_qa = R.raw.new_qa;
    public static final int server_prod_crt = R.raw.server_prod_crt;
}
