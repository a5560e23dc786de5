/*
 * Gives one shared instance through both getInstance and get; it reads the default locale on every
 * call, so a change of locale shows at once.
 */
package com.mivevia;

import java.util.Locale;

/**
 * The user's locale, for formatting that depends on the language.
 */
public final class LocaleInfo {
   private static final LocaleInfo instance = new LocaleInfo();

   public static LocaleInfo getInstance() {
      return instance;
   }

   public static LocaleInfo get() {
      return instance;
   }

   public final String getLanguage() {
      return Locale.getDefault().getLanguage();
   }

   public final String getCountry() {
      return Locale.getDefault().getCountry();
   }
}
