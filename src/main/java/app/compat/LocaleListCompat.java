/*
 * Holds a list of locales behind an API-level switch: forLocales wraps a platform LocaleList
 * through wrap on API 24+ and uses LocaleArrayList below that. get, equals, hashCode and toString
 * all delegate to impl, so two instances are equal exactly when their impls are. A static helper
 * turns a dash- or underscore-separated tag into a Locale.
 */
package app.compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {

    /**
     * Built with no locales when the class loads, so it uses whichever branch of forLocales
     * matches the running API level.
     */
    public static final LocaleListCompat EMPTY = forLocales();
    public LocaleListInterface impl;

    public LocaleListCompat(LocaleListInterface implementation) {
        impl = implementation;
    }

    public static LocaleListCompat forLocales(Locale... locales) {
        if (Build.VERSION.SDK_INT >= 24) {
            return wrap(new LocaleList(locales));
        } else {
            return new LocaleListCompat(new LocaleArrayList(locales));
        }
    }

    public static Locale forLanguageTag(String tag) {
        if (tag.contains("-")) {
            // The limit of -1 keeps trailing empty parts. For example, "en-US" gives
            // Locale("en","US"), "en-" gives Locale("en",""), and parts after the third are
            // ignored.
            String args[] = tag.split("-", -1);
            if (args.length > 2) {
                return new Locale(args[0], args[1], args[2]);
            }
            if (args.length > 1) {
                return new Locale(args[0], args[1]);
            }
            if (args.length == 1) {
                return new Locale(args[0]);
            }
        } else if (tag.contains("_")) {
            // Underscores are checked only when the tag has no dash, so a mixed tag such as
            // "en-US_x" is split on dashes alone.
            String args[] = tag.split("_", -1);
            if (args.length > 2) {
                return new Locale(args[0], args[1], args[2]);
            }
            if (args.length > 1) {
                return new Locale(args[0], args[1]);
            }
            if (args.length == 1) {
                return new Locale(args[0]);
            }
        } else {
            return new Locale(tag);
        }
        throw new IllegalArgumentException("Can not parse language tag: [" + tag + "]");
    }

    public static LocaleListCompat wrap(LocaleList wrapped) {
        return new LocaleListCompat(new ImageLoader(wrapped));
    }

    public Locale get(int index) {
        return impl.get(index);
    }

    @Override
    public boolean equals(Object other) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(other instanceof LocaleListCompat)) {
            return false;
        } else {
            return impl.equals(((LocaleListCompat) other).impl);
        }
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

    @Override
    public String toString() {
        return impl.toString();
    }
}
