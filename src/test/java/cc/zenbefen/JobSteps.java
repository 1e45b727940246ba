/*
 * Holds the static helpers that the job tests share: marking the Robolectric network as connected
 * and validated, filling the login form, sending a synthetic drag, and searching a view tree for
 * visible text.
 */
package cc.zenbefen;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.appexport.activity.LoginActivity;
import cc.zenbefen.widget.block.InputLayout;
import cc.zenbefen.widget.block.PasswordLayout;

import com.newpalahsu.ttt.R;

import org.robolectric.shadows.ShadowNetworkCapabilities;

/**
 * Steps that the job tests take alike: the phone's network, the login form, a finger's drag and
 * a text on screen.
 */
public final class JobSteps {

    private JobSteps() {
    }

    /** A phone whose network is up and has reached the internet, which a sign-in needs. */
    public static void networkUp(Context context) {
        // Both capabilities are set on the network the shadow reports as active, so code that
        // checks internet reachability on the active network sees it as usable.
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
    }

    /** Types the e-mail and password into the login screen's form. */
    public static void fillLogin(LoginActivity login, String email, String password) {
        ((InputLayout) login.findViewById(R.id.input_login)).getEditText().setText(email);
        ((PasswordLayout) login.findViewById(R.id.input_password)).getEditText().setText(password);
    }

    /** A drag across the middle of the view, by dx pixels, as a finger makes it. */
    public static void drag(View view, float dx) {
        // One DOWN at the centre, five MOVE events 20 ms apart, then UP at 120 ms; for dx = -100
        // the moves land at x - 20, x - 40, and so on down to x - 100, where UP also lands.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Whether a shown text view in this view's tree holds the text. */
    public static boolean showsText(View view, String text) {
        // A matching TextView settles its own branch through isShown, which also needs every
        // ancestor to be visible; a hidden match returns false, and the search goes on with its
        // siblings.
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return view.isShown();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth-first, so the first shown match anywhere below ends the search.
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
