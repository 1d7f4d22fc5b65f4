package fontprovider;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.fonts.TypefaceLoader;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Typefaces fetched from font providers, keyed by "identifier-style", with the executor that
 * fetches them and the callbacks waiting for a fetch in flight.
 */
public final class FontCache {
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS,
            new LinkedBlockingDeque<>(), runnable -> new Thread(runnable, "fonts"));
    public static final Object lock = new Object();
    public static final ArrayMap<String, ArrayList<FontResultCallback>> pending = new ArrayMap<>();

    /** Asks the provider for the request's fonts and builds them; failures give a FontRequestCallback reason. */
    public static FontResult fetchTypeface(String key, Context context, FontRequest request, int style) {
        Typeface cached = cache.get(key);
        if (cached != null) {
            return new FontResult(cached);
        }
        FontsContractCompat.FontFamilyResult family;
        try {
            family = FontsContractCompat.fetchFonts(context, null, request);
        } catch (PackageManager.NameNotFoundException e) {
            return new FontResult(-1);
        }
        // Status 1 is a provider with the wrong certificates (-2); anything else unexpected is -3.
        if (family.getStatusCode() != 0) {
            return new FontResult(family.getStatusCode() == 1 ? -2 : -3);
        }
        FontsContractCompat.FontInfo[] fonts = family.getFonts();
        if (fonts == null || fonts.length == 0) {
            return new FontResult(1);
        }
        for (FontsContractCompat.FontInfo font : fonts) {
            if (font.getResultCode() != 0) {
                return new FontResult(font.getResultCode() < 0 ? -3 : font.getResultCode());
            }
        }
        Typeface typeface = TypefaceLoader.buildTypefaceFromUris(context, fonts, style);
        if (typeface == null) {
            return new FontResult(-3);
        }
        cache.put(key, typeface);
        return new FontResult(typeface);
    }
}
