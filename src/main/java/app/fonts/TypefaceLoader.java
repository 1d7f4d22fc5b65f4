/*
 * Builds Typeface objects from a font family resource entry, from font URIs, or from one font
 * resource. loadTypeface branches on the entry type. A provider entry tries a named system family,
 * then FontCache by request identifier and style. It then either waits on a fetch, optionally with
 * a timeout, or queues its callback in FontCache.pending and returns null. A files entry assembles
 * fonts from resources. Non-null synchronous results go into typefaceCache under createCacheKey,
 * and every family builder starts from the first font that loads.
 */
package app.fonts;

import fontcompat.TypefaceUtils;

import fontprovider.FontCache;
import fontprovider.FontCallbackDispatcher;
import fontprovider.FontErrorRunnable;
import fontprovider.FontFetchTask;
import fontprovider.FontResult;
import fontprovider.FontResultCallback;
import fontprovider.FontRetrievedRunnable;
import fontprovider.ReplyRunnable;

import callbacks.CallbackHolder;

import app.runnables.TypefaceRunnable;

import androidx.collection.ArrayMap;
import androidx.collection.LruCache;
import androidx.core.content.res.FontResourcesParserCompat.FamilyResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.ProviderResourceEntry;
import androidx.core.content.res.ResourcesCompat.FontCallback;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat.FontInfo;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.fonts.Font;
import android.graphics.fonts.FontFamily;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TypefaceLoader {
   public static final TypefaceUtils typefaceHelper = new TypefaceUtils();
   /**
    * Holds typefaces stored by loadTypeface and loadResourceTypeface under createCacheKey strings;
    * with LruCache's default size of one per entry it keeps the 16 most recently used.
    */
   public static final LruCache typefaceCache = new LruCache(16);

   /**
    * Opens each URI read-only through the context's ContentResolver and adds every font that opens
    * to one family, using the spec's weight, italic flag and TTC index. Returns null when the
    * array is empty, when no font opens, or when any other exception is thrown while building; a
    * failure on one URI only drops that font.
    */
   public static Typeface buildTypefaceFromUris(Context context, FontInfo[] specs, int style) {
      ContentResolver resolver = context.getContentResolver();
      Typeface typeface = null;

      try {
         int count = specs.length;
         // Stays null until the first font loads, since a FontFamily.Builder must be created with
         // a font.
         FontFamily.Builder builder = null;
         for (int index = 0; index < count; index++) {
            FontInfo spec = specs[index];
            // Try-with-resources closes each descriptor at the end of its iteration, and a null
            // descriptor skips the spec without adding a font.
            try (ParcelFileDescriptor descriptor = resolver.openFileDescriptor(spec.getUri(), "r", null)) {
               if (descriptor == null) {
                  continue;
               }

               Font font = new Font.Builder(descriptor).setWeight(spec.getWeight()).setSlant(spec.isItalic() ? 1 : 0)
                     .setTtcIndex(spec.getTtcIndex()).build();
               if (builder == null) {
                  builder = new FontFamily.Builder(font);
               } else {
                  builder.addFont(font);
               }
            } catch (IOException e) {
               // Fonts that cannot be opened are skipped.
            }
         }

         if (builder != null) {
            FontFamily family = builder.build();
            // The typeface's style is taken from the font that matchFont picks from the built
            // family for the requested style, not from the style argument itself.
            typeface = new Typeface.CustomFallbackBuilder(family).setStyle(TypefaceUtils.matchFont(family, style).getStyle()).build();
         }
      } catch (Exception e) {
      }

      return typeface;
   }

   /**
    * Returns the typeface when this call can produce it and null otherwise: after an asynchronous
    * provider fetch, a join onto a pending fetch, a timeout, or a failed family build. Non-null
    * results other than a system family are stored in typefaceCache. An ExecutionException from a
    * time-limited fetch escapes as a RuntimeException.
    */
   public static Typeface loadTypeface(Context context, FamilyResourceEntry entry, Resources resources, int resId, String path, int cookie, int style, FontCallback callback) {
      Typeface typeface = null;

      load: {
         if (entry instanceof ProviderResourceEntry) {
            ProviderResourceEntry providerEntry = (ProviderResourceEntry)entry;
            String systemFamily = providerEntry.getSystemFontFamilyName();
            Typeface systemTypeface;
            if (systemFamily != null && !systemFamily.isEmpty()) {
               systemTypeface = Typeface.create(systemFamily, Typeface.NORMAL);
               Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
               // An unknown family name falls back to the default typeface, which does not count as found.
               if (systemTypeface == null || systemTypeface.equals(defaultTypeface)) {
                  systemTypeface = null;
               }
            } else {
               systemTypeface = null;
            }

            // A found system family short-circuits everything else: the callback is posted to the
            // main thread and the method returns before typefaceCache is touched.
            if (systemTypeface != null) {
               (new Handler(Looper.getMainLooper())).post(new TypefaceRunnable(callback, systemTypeface, 8));
               return systemTypeface;
            }

            // Fetch strategy 0 takes the blocking branch, where the caller receives the typeface;
            // any other strategy takes the asynchronous branch.
            boolean blocking = providerEntry.getFetchStrategy() == 0;
            int timeoutMs = providerEntry.getTimeout();
            Handler handler = new Handler(Looper.getMainLooper());
            // The dispatcher and the runnables posted below all reach the callback through this
            // holder and the main-looper handler.
            CallbackHolder holder = new CallbackHolder(23);
            holder.callback = callback;
            FontRequest request = providerEntry.getRequest();
            FontCallbackDispatcher dispatcher = new FontCallbackDispatcher(holder, handler);
            Typeface cached;
            if (blocking) {
               // Keys combine request identifier and style, so identifier "x" with style 2 gives
               // "x-2" and each style is fetched and cached separately.
               String key = request.getIdentifier() + "-" + style;
               cached = (Typeface)FontCache.cache.get(key);
               if (cached == null) {
                  // A timeout of -1 runs the fetch on the calling thread with no time limit.
                  if (timeoutMs == -1) {
                     FontResult result = FontCache.fetchTypeface(key, context, request, style);
                     dispatcher.dispatch(result);
                     typeface = result.typeface;
                  } else {
                     // Any other timeout runs the fetch on the shared executor and waits up to
                     // timeoutMs milliseconds.
                     FontFetchTask task = new FontFetchTask(key, context, request, style, 0);
                     try {
                        Future future = FontCache.executor.submit(task);
                        Object value;
                        try {
                           value = future.get(timeoutMs, TimeUnit.MILLISECONDS);
                        } catch (ExecutionException e) {
                           throw new RuntimeException(e);
                        } catch (InterruptedException e) {
                           throw e;
                        } catch (TimeoutException e) {
                           // Turning a timeout into InterruptedException sends it to the same
                           // catch as a real interrupt, so both post the -3 error and return null.
                           throw new InterruptedException("timeout");
                        }

                        FontResult result = (FontResult)value;
                        dispatcher.dispatch(result);
                        typeface = result.typeface;
                     } catch (InterruptedException e) {
                        CallbackHolder errorHolder = (CallbackHolder)dispatcher.holder;
                        ((Handler)dispatcher.handler).post(new FontErrorRunnable(errorHolder, -3));
                     }
                  }
               } else {
                  // A cached typeface is reported through the main-looper handler and returned
                  // without fetching.
                  handler.post(new FontRetrievedRunnable(holder, cached, 1));
                  typeface = cached;
               }
            } else {
               String key = request.getIdentifier() + "-" + style;
               cached = (Typeface)FontCache.cache.get(key);
               if (cached == null) {
                  FontResultCallback pendingCallback = new FontResultCallback(0, dispatcher);
                  // Checking and registering the pending list under FontCache.lock makes the step
                  // atomic, so of several concurrent callers for one key only the first creates
                  // the list and starts a fetch while later ones add their callback.
                  synchronized (FontCache.lock) {
                     ArrayMap pending = FontCache.pending;
                     ArrayList callbacks = (ArrayList)pending.getOrDefault(key, null);
                     // A request for this key is already running; wait for its result.
                     if (callbacks != null) {
                        callbacks.add(pendingCallback);
                        // Leaving the block here returns null and stores nothing in typefaceCache.
                        break load;
                     }

                     ArrayList newCallbacks = new ArrayList<>();
                     newCallbacks.add(pendingCallback);
                     pending.put(key, newCallbacks);
                  }

                  FontFetchTask task = new FontFetchTask(key, context, request, style, 1);
                  ThreadPoolExecutor executor = FontCache.executor;
                  FontResultCallback resultCallback = new FontResultCallback(1, key);
                  Handler replyHandler;
                  // new Handler() throws on a thread without a Looper, so such callers get replies
                  // on the main looper; others get them on their own looper.
                  if (Looper.myLooper() == null) {
                     replyHandler = new Handler(Looper.getMainLooper());
                  } else {
                     replyHandler = new Handler();
                  }

                  // The reply runnable carries the task, the key-bound result callback and the
                  // reply handler onto the executor; this call returns null without waiting.
                  ReplyRunnable reply = new ReplyRunnable();
                  reply.task = task;
                  reply.consumer = resultCallback;
                  reply.handler = replyHandler;
                  executor.execute(reply);
               } else {
                  handler.post(new FontRetrievedRunnable(holder, cached, 1));
                  typeface = cached;
               }
            }
         } else {
            // Any entry that isn't a provider entry is treated as a list of font resource files.
            FontFamilyFilesResourceEntry familyEntry = (FontFamilyFilesResourceEntry)entry;
            try {
               FontFileResourceEntry[] files = familyEntry.getEntries();
               int count = files.length;
               FontFamily.Builder builder = null;
               for (int index = 0; index < count; index++) {
                  FontFileResourceEntry file = files[index];
                  try {
                     // Each file contributes its weight, italic flag, TTC index and variation
                     // settings; the first font that builds starts the family.
                     Font font = new Font.Builder(resources, file.getResourceId()).setWeight(file.getWeight())
                           .setSlant(file.isItalic() ? 1 : 0).setTtcIndex(file.getTtcIndex())
                           .setFontVariationSettings(file.getVariationSettings()).build();
                     if (builder == null) {
                        builder = new FontFamily.Builder(font);
                     } else {
                        builder.addFont(font);
                     }
                  } catch (IOException e) {
                     // Fonts that cannot be loaded are skipped.
                  }
               }

               if (builder != null) {
                  FontFamily family = builder.build();
                  typeface = new Typeface.CustomFallbackBuilder(family)
                        .setStyle(TypefaceUtils.matchFont(family, style).getStyle()).build();
               }
            } catch (Exception e) {
            }

            // Success is posted to the main thread, but a failure is reported at once on the calling
            // thread.
            if (typeface != null) {
               (new Handler(Looper.getMainLooper())).post(new TypefaceRunnable(callback, typeface, 8));
            } else {
               callback.onFontRetrievalFailed(-3);
            }
         }
      }

      // Only a non-null typeface is cached; null results leave typefaceCache unchanged.
      if (typeface != null) {
         typefaceCache.put(createCacheKey(resources, resId, path, cookie, style), typeface);
      }

      return typeface;
   }

   /**
    * Builds a one-font family from the resource and gives the typeface that font's own style; the
    * style argument is used only in the cache key. Any exception yields null and nothing is
    * cached.
    */
   public static Typeface loadResourceTypeface(Resources resources, int resId, String path, int cookie, int style) {
      Typeface typeface = null;

      try {
         Font font = (new Font.Builder(resources, resId)).build();
         FontFamily family = (new FontFamily.Builder(font)).build();
         typeface = new Typeface.CustomFallbackBuilder(family).setStyle(font.getStyle()).build();
      } catch (Exception e) {
      }

      if (typeface != null) {
         String key = createCacheKey(resources, resId, path, cookie, style);
         typefaceCache.put(key, typeface);
      }

      return typeface;
   }

   /**
    * Joins package name, path, cookie, resource id and style with hyphens; package "app", path
    * "res/font/a.ttf", cookie 0, id 7 and style 1 give "app-res/font/a.ttf-0-7-1".
    */
   public static String createCacheKey(Resources resources, int resId, String path, int cookie, int style) {
      return new StringBuilder(resources.getResourcePackageName(resId)).append('-').append(path).append('-').append(cookie)
            .append('-').append(resId).append('-').append(style).toString();
   }
}
