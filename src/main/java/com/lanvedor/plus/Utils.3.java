package com.lanvedor.plus;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import com.gb.atnfas.R;

/**
 * Preference screen whose static helpers turn stored settings, mostly from the
 * "com.mivevia_utils" file, into resource IDs, colors and flags.
 */
public class Utils extends PreferenceActivity
  implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener
{
  private static boolean backupScheduled = false;
  BackupUtils helper = new BackupUtils();

  public static Drawable getCheck2(Context paramContext, String paramString)
  {
    Drawable localDrawable;
    // Both branches first load the default logo. Only a flagged number can switch to the second
    // logo, and only a non-flagged number clears the app prefs.
    if (isFlaggedNumber(paramString))
    {
      localDrawable = paramContext.getResources().getDrawable(getActionBarLogoDrawableID(paramContext));
      if (Boolean.valueOf(getAppPrefBoolean(paramContext, paramContext.getString(getCStringID()))).booleanValue())
        localDrawable = paramContext.getResources().getDrawable(getActionBarLogo2DrawableID());
    }
    else
    {
      localDrawable = paramContext.getResources().getDrawable(getActionBarLogoDrawableID(paramContext));
      clearAppPref(paramContext);
    }
    return localDrawable;
  }

  public static int getClearDrawableID()
  {
    return com.mivevia.R.drawable.e0001;
  }

  public static int getComposeIconDrawableID()
  {
    return com.mivevia.R.drawable.e1002;
  }

  // Maps the selected image size ratio to a compression quality; 50 when unset or below 5
  public static int getCompressValue(Context paramContext)
  {
    int i = 50;
    // The ratio picker is read only while the original-size toggle is on. Otherwise the quality
    // stays 50 whatever ratio is stored.
    if (getBoolValuefromKey(paramContext, "image_original_size_check"))
    {
      int j = getUtilsPrefInt(paramContext, "image_size_ratio_picker");
      // Worked values: 60 gives 80, 90 gives 91, 100 gives 96.
      if (j >= 5)
        i = j == 100 ? 96 : j > 80 ? j + 1 : j + 20;
    }
    return i;
  }

  public static int getContactPickerLayoutID()
  {
    return com.mivevia.R.style.TextAppearance_AppCompat_Display1;
  }

  public static int getContactsLightIconDrawableID()
  {
    return com.mivevia.R.drawable.e1985;
  }

  public static int getConversationLayoutID()
  {
    return com.mivevia.R.style.TextAppearance_AppCompat_Subhead_Inverse;
  }

  public static int getConversationsDividerID()
  {
    return 2131428127;
  }

  public static int getConversationsTextRowLEFT2LayoutID()
  {
    return R.attr.height;
  }

  public static int getConversationsTextRowLEFT2oLayoutID()
  {
    return R.attr.hideOnContentScroll;
  }

  public static int getConversationsTextRowLEFT3LayoutID()
  {
    return R.attr.hintTextAppearance;
  }

  public static int getConversationsTextRowLEFT3oLayoutID()
  {
    return R.attr.homeAsUpIndicator;
  }

  public static int getConversationsTextRowRIGHT2LayoutID()
  {
    return R.attr.homeLayout;
  }

  public static int getConversationsTextRowRIGHT2oLayoutID()
  {
    return R.attr.icon;
  }

  public static int getDarkHoloColorID()
  {
    return com.mivevia.R.string.archive_conversation;
  }

  /**
   * The stored style is a string and is parsed with parseInt, so a missing key gives "0" and a
   * non-numeric value throws NumberFormatException. Styles 0 to 9 map to drawables; any other
   * number is returned unchanged.
   */
  public static int getDateBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    // These checks are separate ifs on the same variable. This works because once i holds a
    // resource ID it is far above 9 and cannot match a later branch.
    if (i == 0)
      i = com.mivevia.R.drawable.e0037;
    if (i == 1)
      i = com.mivevia.R.drawable.e1377;
    if (i == 2)
      i = com.mivevia.R.drawable.e1378;
    if (i == 3)
      i = com.mivevia.R.drawable.e1379;
    if (i == 4)
      i = com.mivevia.R.drawable.e1380;
    if (i == 5)
      i = com.mivevia.R.drawable.e1381;
    if (i == 6)
      i = com.mivevia.R.drawable.e1382;
    if (i == 7)
      i = com.mivevia.R.drawable.e1383;
    if (i == 8)
      i = com.mivevia.R.drawable.e1384;
    if (i == 9)
      i = com.mivevia.R.drawable.e2091;
    return i;
  }

  public static int getDebugDrawableID()
  {
    return com.mivevia.R.drawable.e1173;
  }

  public static int getDownloadDrawableID()
  {
    return com.mivevia.R.drawable.e1126;
  }

  public static int getEmojiDeleteRecentStringID()
  {
    return 2131625928;
  }

  public static int getEmojiDownWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2052;
  }

  public static int getEmojiKbdWhiteWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2053;
  }

  public static int getEmojiNormalDrawableID()
  {
    return com.mivevia.R.drawable.e1987;
  }

  public static int getEmojiPickerID()
  {
    return com.mivevia.R.style.TextGroupAdmin;
  }

  public static int getEmojiPlusBtnID()
  {
    return com.mivevia.R.id.doodle_view;
  }

  public static int getEmojiPlusGreenDrawable()
  {
    return com.mivevia.R.drawable.e2055;
  }

  public static int getEmojiPlusListID()
  {
    return 2131428196;
  }

  public static int getEmojiPlusMarkerID()
  {
    return com.mivevia.R.id.banner_image_frame;
  }

  public static int getEmojiPlusTabID()
  {
    return com.mivevia.R.id.trash;
  }

  public static int getEmojiPressedDrawableID()
  {
    return com.mivevia.R.drawable.e1988;
  }

  public static int getEmojiSelectorDrawableID()
  {
    return com.mivevia.R.drawable.e1986;
  }

  public static String getFileExtension(String paramString)
  {
    String str = "";
    int i = paramString.lastIndexOf('.');
    // i > 0 rejects a name whose only dot is the first character, and the upper bound rejects a
    // trailing dot. So "photo.jpg" gives "jpg", "a.tar.gz" gives "gz", and ".rc", "a." and "a" all
    // give "".
    if ((i > 0) && (i < -1 + paramString.length()))
      str = paramString.substring(i + 1);
    return str;
  }

  public static int getFileSizeID()
  {
    return 2131625374;
  }

  public static int getGeneralStatusID()
  {
    return com.mivevia.R.id.delete_submit;
  }

  public static int getGroupContactStatusID()
  {
    return 2131428170;
  }

  public static int getHeaderLLID()
  {
    return com.mivevia.R.style.Widget_Design_ScrimInsetsFrameLayout;
  }

  public static int getHeaderRLID()
  {
    return com.mivevia.R.style.Base_AlertDialog_AppCompat;
  }

  public static int getHelpLightIconDrawableID()
  {
    return com.mivevia.R.drawable.e1989;
  }

  public static boolean getHideNotifyStat(Context paramContext, String paramString)
  {
    boolean bool = false;
    // 1 hides IDs containing "-" and 3 hides IDs without one. 2 hides IDs found in "mute_info", 4
    // hides everything, and any other value hides nothing.
    switch (getAppPrefInt(paramContext, "notify_selection"))
    {
    case 1:
      if (paramString.contains("-"))
        bool = true;
      break;
    case 2:
      // This is a substring test on the stored text, not a lookup in a parsed list.
      if (getAppPrefString(paramContext, "mute_info").contains(paramString))
        bool = true;
      break;
    case 3:
      if (!paramString.contains("-"))
        bool = true;
      break;
    case 4:
      bool = true;
      break;
    default:
      break;
    }
    return bool;
  }

  public static int getHideNotifyTitle(Context paramContext)
  {
    paramContext.getSharedPreferences(getAppPrefString(), 0).getBoolean("hide_notify", false);
    return 2131625842;
  }

  public static int getHideReadTickStringID()
  {
    return 2131625993;
  }

  public static int getHideSecondTickStringID()
  {
    return 2131625995;
  }

  public static int getHideStatusStringID()
  {
    return 2131625597;
  }

  public static int getHideTypingContactStringID()
  {
    return 2131626051;
  }

  public static int getHideTypingGroupsStringID()
  {
    return 2131626049;
  }

  public static int getHideWritingStatusStringID()
  {
    return 2131625599;
  }

  public static int getHomeID()
  {
    return android.R.id.home;
  }

  public static boolean getIValue(Context paramContext, boolean paramBoolean, int paramInt)
  {
    // App prefs are cleared before the dialog is built, so they are already gone when it appears.
    clearAppPref(paramContext);
    String str1 = paramContext.getString(2131625783);
    // Codes 0, 2 and 3 pick their own message; every other code keeps the default message. The
    // code is also appended to the title.
    if (paramInt == 0)
      str1 = paramContext.getString(2131625952);
    if (paramInt == 2)
      str1 = paramContext.getString(2131625953);
    if (paramInt == 3)
      str1 = paramContext.getString(2131625998);
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(paramContext);
    String str2 = paramContext.getString(2131624558) + " " + paramInt;
    localBuilder.setTitle(str2);
    localBuilder.setMessage(str1);
    localBuilder.setIcon(com.mivevia.R.drawable.e1052);
    // The dialog cannot be dismissed by back or outside touch. The positive button, which receives
    // paramBoolean, is the only way to close it.
    localBuilder.setCancelable(false);
    localBuilder.setPositiveButton(2131624636, new PositiveClickListener(paramBoolean, paramContext));
    localBuilder.show();
    // Always false, whatever the user chooses.
    return false;
  }

  public static int getIcMutedWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e1359;
  }

  public static int getImagePickerDrawableID()
  {
    return com.mivevia.R.drawable.e1977;
  }

  public static int getImagePickerID()
  {
    return 2131428190;
  }

  public static int getImagePreviewsBID()
  {
    return 2131428200;
  }

  public static int getImagePreviewsBckboxID()
  {
    return 2131428197;
  }

  public static int getImagePreviewsBtvID()
  {
    return 2131428199;
  }

  public static int getImageWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2007;
  }

  /**
   * Maps each style to the same drawables as getInOverlayBubbleArrayValue and
   * getInTopShadeBubbleArrayValue, so the three must be changed together.
   */
  public static int getInBotShadeBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_pressed;
    if (i == 1)
      i = com.mivevia.R.drawable.e1768;
    if (i == 2)
      i = com.mivevia.R.drawable.e1773;
    if (i == 3)
      i = com.mivevia.R.drawable.e1778;
    if (i == 4)
      i = com.mivevia.R.drawable.e1783;
    if (i == 5)
      i = com.mivevia.R.drawable.e1788;
    if (i == 6)
      i = com.mivevia.R.drawable.e1793;
    if (i == 7)
      i = com.mivevia.R.drawable.e1798;
    if (i == 8)
      i = com.mivevia.R.drawable.e1803;
    if (i == 9)
      i = com.mivevia.R.drawable.e2078;
    return i;
  }

  public static int getInDither(Context paramContext)
  {
    // 1 only when the original-size toggle is on, the same flag that gates getCompressValue.
    return getBoolValuefromKey(paramContext, "image_original_size_check") ? 1 : 0;
  }

  public static int getInFocusBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_gray;
    if (i == 1)
      i = com.mivevia.R.drawable.e1769;
    if (i == 2)
      i = com.mivevia.R.drawable.e1774;
    if (i == 3)
      i = com.mivevia.R.drawable.e1779;
    if (i == 4)
      i = com.mivevia.R.drawable.e1784;
    if (i == 5)
      i = com.mivevia.R.drawable.e1789;
    if (i == 6)
      i = com.mivevia.R.drawable.e1794;
    if (i == 7)
      i = com.mivevia.R.drawable.e1799;
    if (i == 8)
      i = com.mivevia.R.drawable.e1804;
    if (i == 9)
      i = com.mivevia.R.drawable.e2070;
    return i;
  }

  public static int getInMaskBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green;
    if (i == 1)
      i = com.mivevia.R.drawable.e1770;
    if (i == 2)
      i = com.mivevia.R.drawable.e1775;
    if (i == 3)
      i = com.mivevia.R.drawable.e1780;
    if (i == 4)
      i = com.mivevia.R.drawable.e1785;
    if (i == 5)
      i = com.mivevia.R.drawable.e1790;
    if (i == 6)
      i = com.mivevia.R.drawable.e1795;
    if (i == 7)
      i = com.mivevia.R.drawable.e1800;
    if (i == 8)
      i = com.mivevia.R.drawable.e1805;
    if (i == 9)
      i = com.mivevia.R.drawable.e2076;
    return i;
  }

  public static int getInOverlayBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInOverlayPressedBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration_disabled;
    if (i == 1)
      i = com.mivevia.R.drawable.e1772;
    if (i == 2)
      i = com.mivevia.R.drawable.e1777;
    if (i == 3)
      i = com.mivevia.R.drawable.e1782;
    if (i == 4)
      i = com.mivevia.R.drawable.e1787;
    if (i == 5)
      i = com.mivevia.R.drawable.e1792;
    if (i == 6)
      i = com.mivevia.R.drawable.e1797;
    if (i == 7)
      i = com.mivevia.R.drawable.e1802;
    if (i == 8)
      i = com.mivevia.R.drawable.e1807;
    if (i == 9)
      i = com.mivevia.R.drawable.e2080;
    return i;
  }

  public static int getInTopShadeBubbleArrayValue(Context paramContext)
  {
    SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
    int i = Integer.parseInt(localSharedPreferences.getString("bubble_style_list", "0"));
    if (i == 0)
      i = com.mivevia.R.drawable.btn_green_registration;
    if (i == 1)
      i = com.mivevia.R.drawable.e1771;
    if (i == 2)
      i = com.mivevia.R.drawable.e1776;
    if (i == 3)
      i = com.mivevia.R.drawable.e1781;
    if (i == 4)
      i = com.mivevia.R.drawable.e1786;
    if (i == 5)
      i = com.mivevia.R.drawable.e1791;
    if (i == 6)
      i = com.mivevia.R.drawable.e1796;
    if (i == 7)
      i = com.mivevia.R.drawable.e1801;
    if (i == 8)
      i = com.mivevia.R.drawable.e1806;
    if (i == 9)
      i = com.mivevia.R.drawable.e2079;
    return i;
  }

  public static int getInputMicWhiteDrawableID()
  {
    return com.mivevia.R.drawable.e2062;
  }

  public static int getIntColor(Context paramContext, int paramInt, String paramString)
  {
    // A "_check" key is an on/off toggle. While it is on, the color comes from the matching
    // "_picker" key; while it is off, the caller's default is returned. Any other key is read
    // directly as an int color with the default as fallback.
    if (paramString.contains("_check"))
    {
      if (getBoolValuefromKey(paramContext, paramString))
        paramInt = getIntColorfromKey(paramContext, paramString.replace("_check", "_picker"));
    }
    else
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
      paramInt = localSharedPreferences.getInt(paramString, paramInt);
    }
    return paramInt;
  }

  public static int getIntColorfromKey(Context paramContext, String paramString)
  {
    // An unset picker gives -1, which as ARGB is opaque white. A key without "picker" always gives
    // 0.
    return paramString.contains("picker") ? paramContext.getSharedPreferences("com.mivevia_utils", 0).getInt(paramString, -1) : 0;
  }

  public static int getLargee00eDrawableID()
  {
    return com.mivevia.R.drawable.e2008;
  }

  public static int getLargee421DrawableID()
  {
    return com.mivevia.R.drawable.e2009;
  }

  public static int getLeftContactPhotoID()
  {
    return 2131428130;
  }

  public static int getLightAvatarDrawableID()
  {
    return com.mivevia.R.drawable.e1982;
  }

  public static int getLightAvatarGroupDrawableID()
  {
    return com.mivevia.R.drawable.e1983;
  }

  public static String getListValuefromKey(Context paramContext, String paramString)
  {
    String str;
    if (paramString.contains("picker"))
    {
      // toHexString yields the ARGB digits, and dropping the first two removes alpha. The unset
      // value -1 gives "ffffffff", so the result is "#ffffff".
      str = "#" + Integer.toHexString(paramContext.getSharedPreferences("com.mivevia_utils", 0).getInt(paramString, -1)).substring(2);
    }
    else
    {
      SharedPreferences localSharedPreferences = paramContext.getSharedPreferences("com.mivevia_utils", 0);
      str = localSharedPreferences.getString(paramString, "#FFFFFF");
      // "#" marks an unset color
      if (str.equals("#"))
      {
        // Keys other than these two return the bare "#" unchanged.
        if (paramString.equals("online_color"))
          str = "#FFFFFF";
        if (paramString.equals("typing_color"))
        {
          // The typing color falls back to the online color only when status_color_MOD is on and
          // the online color is itself set. Otherwise it falls back to white.
          if ((paramContext.getSharedPreferences("com.mivevia_utils", 0).getBoolean("status_color_MOD", false)) && (!paramContext.getSharedPreferences("com.mivevia_utils", 0).getString("online_color", "#FFFFFF").equals("#")))
            str = paramContext.getSharedPreferences("com.mivevia_utils", 0).getString("online_color", "#FFFFFF");
          else
            str = "#FFFFFF";
        }
      }
    }
    return str;
  }

  public static boolean getMain(Context paramContext)
  {
    // False when the "is_main" key has never been written.
    return paramContext.getSharedPreferences(getAppPrefString(), 0).getBoolean("is_main", false);
  }
}
