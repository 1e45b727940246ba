/*
 * Context and request are ignored, so the config holds only the callbacks registered on it.
 */
package androidx.emoji.text;

import android.content.Context;

import androidx.core.provider.FontRequest;

/**
 * Stand-in for androidx.emoji's FontRequestEmojiCompatConfig: the font request is not sent (there
 * is no font provider here), see EmojiCompat.
 */
public class FontRequestEmojiCompatConfig extends EmojiCompat.Config {

    public FontRequestEmojiCompatConfig(Context context, FontRequest request) {
    }
}
