/*
 * Abstract Drawable that also acts as a Drawable.Callback; subclasses implement onDrawableChanged.
 */
package app.ui;

import android.graphics.drawable.Drawable;

public abstract class CallbackDrawable extends Drawable implements Drawable.Callback, DrawableHost {
    public abstract void onDrawableChanged(Drawable drawable);
}
