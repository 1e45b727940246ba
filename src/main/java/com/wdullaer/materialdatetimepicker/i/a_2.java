/*
 * Holds a process-wide, replaceable typeface provider. a() returns the current c_2 and b() swaps
 * it in for all later callers. The default b_2 loads a bundled font, builds two typefaces from
 * family names read from string resources, and returns null from c.
 */
package com.wdullaer.materialdatetimepicker.i;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.wdullaer.materialdatetimepicker.R;

public final class a_2 {

    private static c_2 a = new b_2();

    public static c_2 a() {
        return a;
    }

    public static void b(c_2 provider) {
        // Replaces the provider for every later a() call, and passing null makes a() return null.
        a = provider;
    }

    /**
     * The contract for objects that provide Typefaces.
     */
    public interface c_2 {

        Typeface a(Context context);

        Typeface b(Context context);

        Typeface c(Context context);

        Typeface d(Context context);
    }

    /**
     * The default implementation.
     */
    private static final class b_2 implements c_2 {

        @Override
        public Typeface a(Context context) {
            return ResourcesCompat.getFont(context, R.font.robotomedium);
        }

        @Override
        public Typeface b(Context context) {
            // The family name comes from a string resource, so it can be changed without changing
            // code.
            return Typeface.create(context.getString(R.string.mdtp_radial_numbers_typeface), Typeface.NORMAL);
        }

        @Override
        public Typeface c(Context context) {
            // Gives no typeface, so callers of c on the default provider receive null.
            return null;
        }

        @Override
        public Typeface d(Context context) {
            return Typeface.create(context.getString(R.string.mdtp_sans_serif), Typeface.NORMAL);
        }
    }
}
