/*
 * Parses a selector XML resource into a ColorStateList. It skips to the first start tag, then
 * reads each direct item child: its color (following a reference to another color state list
 * recursively), an alpha multiplier, an optional L* tone, and a state spec built from its other
 * boolean attributes. When a tone between 0 and 100 is given, the color is replaced by one of the
 * same hue at that L*, searching for the highest chroma that still matches. Items are gathered in
 * growable arrays, then copied in document order into exact-size arrays for the ColorStateList.
 */
package app.res;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.lang.reflect.Array;

import org.xmlpull.v1.XmlPullParserException;

import app.styleable.ColorStateStyleable;

import com.lorvalio.music.R;

public abstract class ColorStateListInflater {

   /**
    * Holds one reusable TypedValue per thread, so resource lookups avoid allocating one per item
    * without sharing mutable state across threads.
    */
   public static final ThreadLocal typedValueCache = new ThreadLocal();

   public static ColorStateList createFromXml(Resources resources, XmlResourceParser parser, Resources.Theme theme) throws IOException, XmlPullParserException {
      AttributeSet attrs = Xml.asAttributeSet(parser);

      int type;
      // Event types 2 and 1 are XmlPullParser START_TAG and END_DOCUMENT. Anything before the
      // first tag, such as the document start or whitespace, is skipped.
      do {
         type = parser.next();
      } while(type != 2 && type != 1);

      if(type == 2) {
         String tagName = parser.getName();
         if(tagName.equals("selector")) {
            // Only tags exactly one level below the selector are treated as items.
            int innerDepth = parser.getDepth() + 1;
            // Both arrays start with room for 20 items and grow further down when full; size
            // counts the items stored so far.
            Object[] stateSpecs = new int[20][];
            int[] colors = new int[20];
            int size = 0;

            while(true) {
               type = parser.next();
               if(type == 1) {
                  break;
               }

               int depth = parser.getDepth();
               // Type 3 is END_TAG, and an end tag above item depth means the selector has closed.
               if(depth < innerDepth && type == 3) {
                  break;
               }

               // Text, end tags, deeper nested tags and any tag other than item are passed over.
               if(type != 2 || depth > innerDepth || !parser.getName().equals("item")) {
                  continue;
               }

               int[] itemAttrs = ColorStateStyleable.COLOR_STATE_LIST_ITEM;
               TypedArray array;
               // Without a theme, attributes are resolved against the resources only, so theme
               // attribute references are not looked up.
               if(theme == null) {
                  array = resources.obtainAttributes(attrs, itemAttrs);
               } else {
                  array = theme.obtainStyledAttributes(attrs, itemAttrs, 0, 0);
               }

               int resourceId = array.getResourceId(0, -1);
               int color;
               if(resourceId != -1) {
                  ThreadLocal cache = typedValueCache;
                  TypedValue value = (TypedValue)cache.get();
                  if(value == null) {
                     value = new TypedValue();
                     cache.set(value);
                  }

                  resources.getValue(resourceId, value, true);
                  int valueType = value.type;
                  // Types 28 to 31 are the TypedValue color-integer range. Any other type means
                  // the reference points to something that has to be inflated, such as another
                  // selector.
                  if(valueType >= 28 && valueType <= 31) {
                     color = array.getColor(0, -65281);
                  } else {
                     // The referenced resource is itself a color state list
                     try {
                        // The recursive call takes the referenced list's default color, and any
                        // parse failure falls back to the array's own color lookup.
                        color = createFromXml(resources, resources.getXml(resourceId), theme).getDefaultColor();
                     } catch (Exception e) {
                        color = array.getColor(0, -65281);
                     }
                  }
               } else {
                  color = array.getColor(0, -65281);
               }

               float alphaMod;
               // The alpha multiplier comes from index 1, else from index 3, else it defaults to
               // 1.0, which leaves alpha unchanged.
               if(array.hasValue(1)) {
                  alphaMod = array.getFloat(1, 1.0F);
               } else if(array.hasValue(3)) {
                  alphaMod = array.getFloat(3, 1.0F);
               } else {
                  alphaMod = 1.0F;
               }

               float lStar;
               // Index 2 is used only on API level S and later, and only when it is present;
               // otherwise index 4 is read, and its default of -1 means no tone is applied.
               if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && array.hasValue(2)) {
                  lStar = array.getFloat(2, -1.0F);
               } else {
                  lStar = array.getFloat(4, -1.0F);
               }

               // The typed array is recycled here, before the attributes are scanned again for
               // states.
               array.recycle();
               int attributeCount = attrs.getAttributeCount();
               int[] stateSpec = new int[attributeCount];
               int stateCount = 0;

               // Every attribute other than the color, alpha and lStar ones becomes a state. Its
               // id stays positive when the value is true and is negated when false; for example,
               // state_pressed="false" adds minus the state_pressed id, so the item matches only
               // when not pressed.
               for(int index = 0; index < attributeCount; ++index) {
                  int nameResource = attrs.getAttributeNameResource(index);
                  if(nameResource != android.R.attr.color && nameResource != android.R.attr.alpha && nameResource != R.attr.alpha && nameResource != R.attr.lStar) {
                     int nextCount = stateCount + 1;
                     if(!attrs.getAttributeBooleanValue(index, false)) {
                        nameResource = -nameResource;
                     }

                     stateSpec[stateCount] = nameResource;
                     stateCount = nextCount;
                  }
               }

               // trimStateSet cuts the spec down to the states collected. An item with no state
               // attributes gets an empty spec, which matches every state.
               int[] trimmedSpec = StateSet.trimStateSet(stateSpec, stateCount);
               boolean hasLstar;
               if(lStar >= 0.0F && lStar <= 100.0F) {
                  hasLstar = true;
               } else {
                  hasLstar = false;
               }

               // The color is rewritten only when the alpha or the tone changes it; otherwise the
               // resolved color is stored as it is.
               if(alphaMod != 1.0F || hasLstar) {
                  // Scales the color's own alpha and rounds it; for example, alpha 255 with a
                  // multiplier of 0.5 gives 128. The result is clamped to 0..255.
                  int scaledAlpha = (int)((float)Color.alpha(color) * alphaMod + 0.5F);
                  int alpha;
                  if(scaledAlpha < 0) {
                     alpha = 0;
                  } else {
                     alpha = 255;
                     if(scaledAlpha <= 255) {
                        alpha = scaledAlpha;
                     }
                  }

                  lstarSearch: {
                     if(hasLstar) {
                        ColorAppearance appearance = ColorAppearance.fromInt(color);
                        ViewingEnvironment environment = ViewingEnvironment.DEFAULT;
                        float chroma = appearance.chroma;
                        // Colors with chroma below 1 and tones that round to 0 or 100 skip the
                        // search and go straight to ColorMath.argbFromLstar. The hue is clamped to
                        // 0..360 before searching.
                        if(!(chroma < 1.0) && !(Math.round(lStar) <= 0.0) && !(Math.round(lStar) >= 100.0)) {
                           float appearanceHue = appearance.hue;
                           float hue;
                           if(appearanceHue < 0.0F) {
                              hue = 0.0F;
                           } else {
                              hue = Math.min(360.0F, appearanceHue);
                           }

                           // Look for a color with the requested L* at this hue, lowering chroma until one fits
                           float lowChroma = 0.0F;
                           float midChroma = chroma;
                           ColorAppearance best = null;
                           boolean firstPass = true;
                           // The outer loop bisects chroma between lowChroma and chroma until they
                           // are within 0.4 of each other; the first pass tries the full original
                           // chroma.
                           while(Math.abs(lowChroma - chroma) >= 0.4F) {
                              float lstarError = 1000.0F;
                              float low = 0.0F;
                              float high = 100.0F;
                              float distance = 1000.0F;
                              ColorAppearance found = null;
                              // The inner loop bisects the lightness input over 0..100 until the
                              // interval is narrower than 0.01, moving toward whichever side
                              // brings the candidate's L* closer to the target.
                              while(Math.abs(low - high) > 0.01F) {
                                 float mid = (high - low) / 2.0F + low;
                                 int argb = ColorAppearance.fromJch(mid, midChroma, hue).viewed(ViewingEnvironment.DEFAULT);
                                 float red = ColorMath.linearized(Color.red(argb));
                                 float green = ColorMath.linearized(Color.green(argb));
                                 float blue = ColorMath.linearized(Color.blue(argb));
                                 float[] row = ColorMath.SRGB_TO_XYZ[1];
                                 // Luminance Y comes from the middle row of the sRGB-to-XYZ matrix
                                 // applied to the linearized channels. It is then turned into L*
                                 // with the CIE formula: a linear segment for small Y and a cube
                                 // root above it.
                                 float y = (blue * row[2] + (green * row[1] + red * row[0])) / 100.0F;
                                 float candidateLstar;
                                 if(y <= 0.008856452F) {
                                    candidateLstar = y * 903.2963F;
                                 } else {
                                    candidateLstar = (float)Math.cbrt(y) * 116.0F - 16.0F;
                                 }

                                 float error = Math.abs(lStar - candidateLstar);
                                 // A candidate within 0.2 of the target L* is kept only if
                                 // modelling it again at the requested hue moves it by at most 1.0
                                 // in the J*, a*, b* distance, which means the hue has not
                                 // drifted.
                                 if(error < 0.2F) {
                                    ColorAppearance actual = ColorAppearance.fromInt(argb);
                                    ColorAppearance target = ColorAppearance.fromJch(actual.j, actual.chroma, hue);
                                    float deltaJ = actual.jStar - target.jStar;
                                    float deltaA = actual.aStar - target.aStar;
                                    float deltaB = actual.bStar - target.bStar;
                                    float delta = (float)(Math.pow(Math.sqrt(deltaB * deltaB + (deltaA * deltaA + deltaJ * deltaJ)), 0.63) * 1.41);
                                    if(delta <= 1.0F) {
                                       distance = delta;
                                       found = actual;
                                       lstarError = error;
                                    }
                                 }

                                 // Exact matches on both measures end the bisection early.
                                 if(lstarError == 0.0F && distance == 0.0F) {
                                    break;
                                 }

                                 if(candidateLstar < lStar) {
                                    low = mid;
                                 } else {
                                    high = mid;
                                 }
                              }

                              // If the full chroma already yields a match, that color is used at
                              // once; otherwise chroma bisection starts at the midpoint.
                              if(firstPass) {
                                 if(found != null) {
                                    color = found.viewed(environment);
                                    break lstarSearch;
                                 }

                                 midChroma = (chroma - lowChroma) / 2.0F + lowChroma;
                                 firstPass = false;
                              } else {
                                 // A chroma that fails becomes the new upper bound. One that
                                 // succeeds becomes the lower bound and is kept as the best so
                                 // far, so the search settles on the highest chroma that works.
                                 if(found == null) {
                                    chroma = midChroma;
                                 } else {
                                    best = found;
                                    lowChroma = midChroma;
                                 }

                                 midChroma = (chroma - lowChroma) / 2.0F + lowChroma;
                              }
                           }

                           // When no chroma gave a match, the tone alone decides the color.
                           if(best == null) {
                              color = ColorMath.argbFromLstar(lStar);
                           } else {
                              color = best.viewed(environment);
                           }
                        } else {
                           color = ColorMath.argbFromLstar(lStar);
                        }
                     }
                  }

                  // Keeps the RGB bits and puts the clamped alpha into the top byte.
                  color = color & 16777215 | alpha << 24;
               }

               int newSize = size + 1;
               int capacity = 8;
               // A full array grows to 8 slots while up to 4 items are stored, and otherwise
               // doubles. With the starting 20 slots, the first growth comes at the 21st item and
               // goes to 40.
               if(newSize > colors.length) {
                  int[] grownColors = new int[size <= 4?8:size * 2];
                  System.arraycopy(colors, 0, grownColors, 0, size);
                  colors = grownColors;
               }

               colors[size] = color;
               if(newSize > stateSpecs.length) {
                  // Uses the array's component type, so the grown array is still an int[][] and
                  // can later be copied into finalSpecs.
                  Class componentType = stateSpecs.getClass().getComponentType();
                  if(size > 4) {
                     capacity = size * 2;
                  }

                  Object[] grownSpecs = (Object[])Array.newInstance(componentType, capacity);
                  System.arraycopy(stateSpecs, 0, grownSpecs, 0, size);
                  stateSpecs = grownSpecs;
               }

               stateSpecs[size] = trimmedSpec;
               size = newSize;
            }

            // These copies trim the arrays to the exact item count; an empty selector gives lists
            // with no entries.
            int[] finalColors = new int[size];
            int[][] finalSpecs = new int[size][];
            System.arraycopy(colors, 0, finalColors, 0, size);
            System.arraycopy(stateSpecs, 0, finalSpecs, 0, size);
            return new ColorStateList(finalSpecs, finalColors);
         } else {
            // Any root tag other than selector is rejected, with the parser's position in the
            // message.
            StringBuilder message = new StringBuilder();
            message.append(parser.getPositionDescription());
            message.append(": invalid color state list tag ");
            message.append(tagName);
            throw new XmlPullParserException(message.toString());
         }
      } else {
         throw new XmlPullParserException("No start tag found");
      }
   }
}
