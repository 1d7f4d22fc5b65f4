/*
 * Opens a content URI as a ParcelFileDescriptor by handing the mode and cancellation signal
 * straight to the given ContentResolver, which may throw FileNotFoundException.
 */
package app.fonts;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class FileDescriptorUtils {
   public static ParcelFileDescriptor openDescriptor(ContentResolver resolver, Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
      return resolver.openFileDescriptor(uri, mode, signal);
   }
}
