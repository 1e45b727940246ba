/*
 * Starts the launcher proxy activity under Robolectric, reads back the first activity it asked to
 * start, builds that activity from the same intent, makes it visible and settles the main looper.
 * It then records the resulting screen. write saves the decor view's visible tree as indented text
 * and draws the decor view into a PNG, both in one directory. dump walks the tree depth-first,
 * adding two spaces of indent per level.
 */
package cc.zenbefen.appexport;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.zenbefen.appexport.activity.ProxyActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Starts the app from its launcher activity, follows the activity it opens and writes what the
 * screen shows to target/start/screen.txt (the view tree) and target/start/screen.png.
 * Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        // Robolectric records started activities instead of launching them, so the proxy's intent
        // is read back here; it is null if setup started nothing, and the next line would then
        // throw.
        Intent next = Shadows.shadowOf(proxy).getNextStartedActivity();
        // The class is resolved by name so any target activity works; asSubclass throws
        // ClassCastException if the named class is not an Activity.
        Class<? extends Activity> type = Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class);
        // Reusing the intent keeps its extras; visible() attaches the window so the decor view is
        // laid out with a real size.
        Activity screen = Robolectric.buildActivity(type, next).setup().visible().get();
        // Runs work posted to the main thread during startup before the snapshot is taken.
        ShadowLooper.idleMainLooper();
        write(screen);
    }

    static void write(Activity activity) throws IOException {
        // The start.dir system property can move the output; the result of mkdirs is ignored, so
        // an existing directory is fine.
        File dir = new File(System.getProperty("start.dir", "target/start"));
        dir.mkdirs();
        View root = activity.getWindow().getDecorView();
        StringBuilder tree = new StringBuilder(activity.getClass().getName()).append('\n');
        dump(root, "  ", tree);
        Files.write(new File(dir, "screen.txt").toPath(), tree.toString().getBytes(StandardCharsets.UTF_8));
        // A root that was never laid out reports 0 by 0, which createBitmap rejects, so 1080 by
        // 1920 is used instead.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.print(tree);
    }

    private static void dump(View view, String indent, StringBuilder out) {
        // Invisible and gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            // Resource lookup throws for ids that have no entry; the view is then listed without a
            // name.
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException ignored) {
                // an id made at run time has no name
            }
        }
        // Only non-empty text is quoted, so empty text views show just their class and id.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" \"").append(((TextView) view).getText()).append('"');
        }
        out.append('\n');
        // Children are listed one level deeper in the order the group holds them.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
