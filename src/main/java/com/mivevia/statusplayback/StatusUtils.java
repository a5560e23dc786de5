/*
 * Static helpers for text statuses: a random pick from a fixed 21-entry palette, lookups in int
 * arrays that can step backward with wrap-around, a mapping from font ids to typefaces, and a
 * length cap on text that treats each emoji as one character.
 */
package com.mivevia.statusplayback;

import android.content.Context;
import android.graphics.Typeface;

import com.mivevia.doodle.shape.DoodleCallback;
import com.mivevia.emoji.EmojiDescriptor;
import com.mivevia.emoji.EmojiFormatter;

import java.util.Random;

public final class StatusUtils {
   private static final Random random = new Random();
   public static final int[] palette = new int[]{-5886863, -7296959, -4087745, -8838856, -5339276, -1002704, -4803801, -3760180, -7640688, -30068, -11222427, -33941, -14236452, -11023873, -9148566, -8482653, -11102465, -9558658, -8729691, -14404032, -8219446};
   public static final int[] fontIds = new int[]{0, 1, 2, 3, 5};

   public static int randomColor() {
      return palette[Math.abs(random.nextInt()) % palette.length];
   }

   public static int indexOf(int[] values, int value) {
      int index = 0;

      while(true) {
         if (index >= values.length) {
            index = -1;
            break;
         }

         if (value == values[index]) {
            break;
         }

         ++index;
      }

      return index;
   }

   /**
    * Ids 1, 2, 3 and 5 get their own typeface, and the three custom ones are loaded from
    * DoodleCallback. Id 0 and any unknown id fall back to sans serif.
    */
   public static Typeface typefaceFor(Context context, int fontId) {
      Typeface typeface;
      switch(fontId) {
      case 1:
         typeface = Typeface.SERIF;
         break;
      case 2:
         typeface = DoodleCallback.getScriptTypeface(context);
         break;
      case 3:
         typeface = DoodleCallback.getMarkerTypeface(context);
         break;
      case 5:
         typeface = DoodleCallback.getCondensedTypeface(context);
         break;
      default:
         typeface = Typeface.SANS_SERIF;
      }

      return typeface;
   }

   // Cuts the text once its weight passes 700; a line break weighs 50, any other character 1.
   public static String truncate(String text) {
      EmojiFormatter.EmojiIterator iterator = new EmojiFormatter.EmojiIterator(text);
      int end = 0;
      int weight = 0;

      // The loop steps by the char count of the emoji or character at end, so a multi-char emoji
      // is never split and weighs 1. Example: 701 plain characters reach weight 701 at end 700, so
      // the first 700 are returned.
      for(; end < text.length(); end += iterator.getCharCount(end, EmojiDescriptor.getDescriptor(iterator))) {
         iterator.position = end;
         if (text.charAt(end) == '\n') {
            weight += 50;
         } else {
            ++weight;
         }

         if (weight > 700) {
            break;
         }
      }

      return text.substring(0, end);
   }

   /**
    * Returns the entry before value, wrapping to the last entry when value is first or absent.
    * Example: in {a, b, c}, b gives a, while a or a missing value gives c. values must not be
    * empty.
    */
   public static int previousColor(int[] values, int value) {
      int index = indexOf(values, value);
      if (index <= 0) {
         index = values.length;
      }

      return values[index - 1];
   }
}
