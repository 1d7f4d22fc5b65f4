/*
 * Tests TypefaceLoader against installed font files, both by building a typeface from file URIs
 * and by loading one through a font provider. DejaVuProvider is a content provider that answers
 * one family with two rows and opens the file for each row. The second test installs a package for
 * it whose signature matches the request's certificate, so the provider lookup accepts it.
 * Recorder collects whatever a font callback delivers, either a typeface or an integer failure
 * code, so the order and any sharing between requests can be checked. FontCache and
 * TypefaceLoader's own cache are read directly.
 */
package com.lorvalio.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;

import app.fonts.TypefaceLoader;

import fontprovider.FontCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Builds typefaces from fonts-dejavu-core, which .ci/run installs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TypefaceLoaderTest {
    /**
     * Absolute path to the system font folder; the font files must be installed there.
     */
    private static final String FONTS = "/usr/share/fonts/truetype/dejavu/";
    private static final String AUTHORITY = "com.lorvalio.test.fonts";

    /** A font provider serving DejaVu Sans regular (file 1) and bold (file 2) for "DejaVu Sans". */
    public static class DejaVuProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The columns are the ones FontsContractCompat reads from a provider cursor; a family
            // other than the one served gets an empty cursor.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_id", "font_ttc_index", "font_variation_settings", "font_weight", "font_italic", "result_code"});
            if ("DejaVu Sans".equals(args[0])) {
                // Each row gives the file id, TTC index 0, no variation settings, a weight of 400
                // or 700, not italic, and result code 0, which means success.
                cursor.addRow(new Object[]{1, 1, 0, null, 400, 0, 0});
                cursor.addRow(new Object[]{2, 2, 0, null, 700, 0, 0});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            // The file id is the URI's last segment: "1" opens the regular file and any other id
            // opens the bold one.
            String name = uri.getLastPathSegment().equals("1") ? "DejaVuSans.ttf" : "DejaVuSans-Bold.ttf";
            return ParcelFileDescriptor.open(new File(FONTS + name), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * These operations are abstract in ContentProvider, and the font fetch never calls them.
         */
        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Records what a font callback was handed. */
    static final class Recorder extends ResourcesCompat.FontCallback {
        /**
         * Holds both Typeface and Integer results, so a single assertion checks the content and
         * the order of callbacks.
         */
        final List<Object> results = new ArrayList<>();

        @Override
        public void onFontRetrieved(Typeface typeface) {
            results.add(typeface);
        }

        @Override
        public void onFontRetrievalFailed(int reason) {
            results.add(reason);
        }
    }

    /**
     * A FontInfo for a local file URI with TTC index 0, the given weight, not italic, and result
     * code 0.
     */
    private static FontsContractCompat.FontInfo file(String name, int weight) {
        return new FontsContractCompat.FontInfo(Uri.fromFile(new File(FONTS + name)), 0, weight, false, 0);
    }

    private static FontResourcesParserCompat.ProviderResourceEntry provider(String query, int strategy) {
        List<byte[]> certificate = Collections.singletonList(new byte[]{1, 2, 3});
        FontRequest request = new FontRequest(AUTHORITY, "com.lorvalio.fonts", query, Collections.singletonList(certificate));
        return new FontResourcesParserCompat.ProviderResourceEntry(request, strategy, -1, null);
    }

    @Test
    public void fontFilesBuildATypefaceInTheRequestedStyle() {
        Context context = RuntimeEnvironment.getApplication();
        // The missing file is skipped; BOLD picks weight 700 and NORMAL picks 400.
        FontsContractCompat.FontInfo[] files = {file("missing.ttf", 400), file("DejaVuSans.ttf", 400), file("DejaVuSans-Bold.ttf", 700)};
        assertEquals(700, TypefaceLoader.buildTypefaceFromUris(context, files, Typeface.BOLD).getWeight());
        assertEquals(400, TypefaceLoader.buildTypefaceFromUris(context, files, Typeface.NORMAL).getWeight());
        // If no file can be opened, no typeface is built and the result is null.
        assertNull(TypefaceLoader.buildTypefaceFromUris(context, new FontsContractCompat.FontInfo[]{file("missing.ttf", 400)}, Typeface.NORMAL));
    }

    @Test
    public void loadTypefaceFetchesFromAProviderOrFails() {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo fonts = new PackageInfo();
        fonts.packageName = "com.lorvalio.fonts";
        fonts.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        fonts.applicationInfo = new ApplicationInfo();
        fonts.applicationInfo.packageName = fonts.packageName;
        ProviderInfo info = new ProviderInfo();
        info.authority = AUTHORITY;
        info.packageName = fonts.packageName;
        info.name = DejaVuProvider.class.getName();
        info.applicationInfo = fonts.applicationInfo;
        fonts.providers = new ProviderInfo[]{info};
        // Installs the package so that the authority resolves to this provider, and sets up the
        // provider instance behind it.
        shadowOf(context.getPackageManager()).installPackage(fonts);
        Robolectric.setupContentProvider(DejaVuProvider.class, AUTHORITY);
        android.content.res.Resources resources = context.getResources();
        int id = R.string.app_name;

        // Blocking: fetched on this thread, cached under its key, handed over on the main thread.
        Recorder blocking = new Recorder();
        // With the blocking strategy, the typeface comes back directly from the call.
        Typeface bold = TypefaceLoader.loadTypeface(context, provider("DejaVu Sans", 0), resources, id, "bold", 0, Typeface.BOLD, blocking);
        assertEquals(700, bold.getWeight());
        // FontCache stores the typeface under the request identifier followed by "-1".
        assertSame(bold, FontCache.cache.get(provider("DejaVu Sans", 0).getRequest().getIdentifier() + "-1"));
        assertSame(bold, TypefaceLoader.typefaceCache.get(TypefaceLoader.createCacheKey(resources, id, "bold", 0, Typeface.BOLD)));
        // The arguments "bold", 0 and BOLD (1) give a key of the app's package name, "bold", 0,
        // the resource id and 1, joined with dashes.
        assertEquals("com.lorvalio.music-bold-0-" + id + "-1", TypefaceLoader.createCacheKey(resources, id, "bold", 0, Typeface.BOLD));
        // The callback is posted to the main looper, so nothing arrives until it is idled.
        assertTrue(blocking.results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(bold), blocking.results);

        // In the background: two requests for one key share a fetch, then both hear of it.
        Recorder first = new Recorder();
        Recorder second = new Recorder();
        // The background strategy returns null at once, and the second call with the same key
        // joins the fetch that is already pending.
        assertNull(TypefaceLoader.loadTypeface(context, provider("DejaVu Sans", 1), resources, id, "regular", 0, Typeface.NORMAL, first));
        assertNull(TypefaceLoader.loadTypeface(context, provider("DejaVu Sans", 1), resources, id, "regular", 0, Typeface.NORMAL, second));
        // Both callbacks receive the same typeface instance.
        AppHarness.idleUntil(() -> !first.results.isEmpty() && !second.results.isEmpty());
        Typeface regular = (Typeface) first.results.get(0);
        assertEquals(400, regular.getWeight());
        assertEquals(Collections.singletonList(regular), second.results);
        // The pending entry is removed once the callbacks have been told.
        assertTrue(FontCache.pending.isEmpty());

        // No provider for the authority: -1; a family whose fonts cannot be loaded: -3 at once.
        Recorder unknown = new Recorder();
        // An authority with no installed provider gives failure code -1, delivered through the
        // main looper.
        FontRequest nowhere = new FontRequest("nowhere", "nowhere", "x", Collections.singletonList(Collections.singletonList(new byte[]{1})));
        assertNull(TypefaceLoader.loadTypeface(context, new FontResourcesParserCompat.ProviderResourceEntry(nowhere, 0, -1, null), resources, id, "p", 0, 0, unknown));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(-1), unknown.results);
        Recorder broken = new Recorder();
        // A font file entry that cannot be loaded gives -3 synchronously, since no idle happens
        // before the assertion.
        FontResourcesParserCompat.FontFileResourceEntry missing = new FontResourcesParserCompat.FontFileResourceEntry("missing", 400, false, null, 0, 0);
        FontResourcesParserCompat.FontFamilyFilesResourceEntry family = new FontResourcesParserCompat.FontFamilyFilesResourceEntry(new FontResourcesParserCompat.FontFileResourceEntry[]{missing});
        assertNull(TypefaceLoader.loadTypeface(context, family, resources, id, "f", 0, 0, broken));
        assertEquals(Collections.singletonList(-3), broken.results);
    }
}
