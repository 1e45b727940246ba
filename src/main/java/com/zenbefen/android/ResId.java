/*
 * Theme style ids in pairs, each base style next to one with a Light suffix. As style ids they go
 * to calls such as setTheme or dialog constructors, and setTheme must be called before any views
 * are inflated.
 */
package com.zenbefen.android;

import com.newpalahsu.ttt.R;

/**
 * Style resource ids, each under its name in R.
 */
public final class ResId {
    public static final int Zenbefen_Theme_BottomSheetDialog = R.style.Zenbefen_Theme_BottomSheetDialog;
    public static final int Zenbefen_Theme_BottomSheetDialog_Light = R.style.Zenbefen_Theme_BottomSheetDialog_Light;
    public static final int Zenbefen_Theme_Dialog = R.style.Zenbefen_Theme_Dialog;
    public static final int Zenbefen_Theme_Dialog_Light = R.style.Zenbefen_Theme_Dialog_Light;
    public static final int Zenbefen_Theme_NoActionBar = R.style.Zenbefen_Theme_NoActionBar;
    public static final int Zenbefen_Theme_NoActionBar_Light = R.style.Zenbefen_Theme_NoActionBar_Light;
}
