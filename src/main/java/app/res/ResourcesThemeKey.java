/*
 * Pairs a Resources instance with an optional Theme as a value key. Two keys are equal when their
 * resources are equal and their themes are equal or both null. hashCode combines the same two
 * fields, so equal keys hash alike and the key works for hash-based lookup.
 */
package app.res;

import android.content.res.Resources;

import java.util.Objects;

public final class ResourcesThemeKey {
   public final Resources resources;
   public final Resources.Theme theme;

   public ResourcesThemeKey(Resources resources, Resources.Theme theme) {
      this.resources = resources;
      this.theme = theme;
   }

   @Override
   public final boolean equals(Object other) {
      boolean result = true;
      if(this == other) {
         return true;
      } else {
         // The classes must match exactly, so an object of any other class never compares equal.
         if(other != null && ResourcesThemeKey.class == other.getClass()) {
            ResourcesThemeKey key = (ResourcesThemeKey)other;
            if(!this.resources.equals(key.resources) || !Objects.equals(this.theme, key.theme)) {
               result = false;
            }

            return result;
         } else {
            return false;
         }
      }
   }

   @Override
   public final int hashCode() {
      return Objects.hash(this.resources, this.theme);
   }
}
