/*
 * Reads scanned text as a URI and passes its token and email query values to the subclass. handle
 * returns true only after onLinkReceived has been called, and BaseQrFragment uses that result to
 * decide whether to scan again.
 */
package app.qr;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Takes the text of a scanned code. A link that carries both a token and an email is handed to
 * onLinkReceived; anything else is refused.
 */
public abstract class AppSchemeLinkHandler {

    protected final Context context;

    public AppSchemeLinkHandler(Context context) {
        this.context = context;
    }

    protected abstract void onLinkReceived(String token, String email);

    public boolean handle(String data) {
        Uri uri = Uri.parse(data);
        // Opaque URIs such as mailto: ones have no query, and getQueryParameter throws on them, so
        // they are refused first.
        if (!uri.isHierarchical()) {
            return false;
        }
        String token = uri.getQueryParameter("token");
        String email = uri.getQueryParameter("email");
        // Scheme and host are not checked: any hierarchical URI passes, for example one ending in
        // ?token=a&email=b, while an absent or empty value for either parameter is refused.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(email)) {
            return false;
        }
        onLinkReceived(token, email);
        return true;
    }
}
