package app.ui;

/** Marks a drawable that hosts other drawables and takes their change callbacks. */
public interface DrawableHost {
}
