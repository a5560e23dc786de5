package com.mivevia;

import android.annotation.TargetApi;
import android.arch.persistence.a.c;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvedor.util.Log;
import com.lanvedor.util.MirroredInsetDrawable;

import java.lang.reflect.Field;
import java.util.ArrayList;

public final class RtlLayoutHelper {

    public static final boolean rtlSupported;

    public static char getCommaSeparator(LocaleInfo localeInfo) {
        String s = localeInfo.getLanguage();
        if ("ar".equals(s) || "fa".equals(s) || "ur".equals(s)) {
            return '\u060c';
        } else {
            return ',';
        }
    }

    // Swaps LEFT and RIGHT horizontal gravity unless the gravity is already relative (START/END).
    private static int mirrorGravity(int gravity) {
        if ((0x800000 & gravity) == 0) {
            if ((gravity & 7) == 5) {
                gravity = gravity & ~7 | 3;
            } else if ((gravity & 7) == 3) {
                gravity = gravity & ~7 | 5;
            }
        }
        return gravity;
    }

    public static View inflate(ActivityTools activityTools, LayoutInflater layoutInflater, int resId) {
        return inflate(activityTools, layoutInflater, resId, null, false);
    }

    public static View inflate(ActivityTools activityTools, LayoutInflater layoutInflater, int resId, ViewGroup viewGroup, boolean attachToRoot) {
        return inflateExcluding(activityTools, layoutInflater, resId, viewGroup, attachToRoot, null);
    }

    public static View inflateExcluding(ActivityTools activityTools, LayoutInflater layoutInflater, int resId, ViewGroup root, boolean attachToRoot, int[] exclude) {
        View view = layoutInflater.inflate(resId, root, attachToRoot);
        mirrorViewTree(activityTools, view, exclude);
        return view;
    }

    // Wraps the text in RLM + LRE ... PDF so it keeps its own direction inside right-to-left text.
    public static String wrapBidiText(ActivityTools activityTools, String text) {
        if (!activityTools.isLeftToRight() && text != null) {
            return "\u200f\u202a" + text + "\u202c";
        }
        return text;
    }

    @TargetApi(17)
    public static void setWindowRtl(Window window) {
        if (rtlSupported) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        }
    }

    public static void setStartEndPadding(ActivityTools activityTools, View view, int start, int end) {
        setStartEndPadding(activityTools, view, start, view.getPaddingTop(), end, view.getPaddingBottom());
    }

    public static void setStartEndPadding(ActivityTools activityTools, View view, int start, int top, int end, int bottom) {
        view.setPadding(activityTools.isRtl ? end : start, top, !activityTools.isRtl ? end : start, bottom);
    }

    public static void mirrorViewTree(ActivityTools activityTools, View view, int[] exclude) {
        if (activityTools.isLeftToRight()) {
            return;
        }
        if (exclude != null) {
            int viewId = view.getId();
            for (int i: exclude) {
                if (i == viewId) {
                    return;
                }
            }
        }
        view.setPadding(view.getPaddingRight(), view.getPaddingTop(), view.getPaddingLeft(), view.getPaddingBottom());
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            if (marginLayoutParams.leftMargin != marginLayoutParams.rightMargin) {
                marginLayoutParams.setMargins(marginLayoutParams.rightMargin, marginLayoutParams.topMargin, marginLayoutParams.leftMargin, marginLayoutParams.bottomMargin);
                // Before API 17 the start/end margins are only reachable through reflection.
                if (Build.VERSION.SDK_INT < 17) {
                    try {
                        Field field = ViewGroup.MarginLayoutParams.class.getDeclaredField("startMargin");
                        field.setAccessible(true);
                        field.setInt(marginLayoutParams, marginLayoutParams.leftMargin);
                        field = ViewGroup.MarginLayoutParams.class.getDeclaredField("endMargin");
                        field.setAccessible(true);
                        field.setInt(marginLayoutParams, marginLayoutParams.rightMargin);
                    } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex) {
                    }
                }
            }
        }
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) layoutParams;
            // Swap LEFT_OF/RIGHT_OF, ALIGN_LEFT/ALIGN_RIGHT and ALIGN_PARENT_LEFT/ALIGN_PARENT_RIGHT.
            int[] locations = layoutParams2.getRules();
            int n2 = locations[0];
            int n3 = locations[1];
            locations['\u0001'] = n2;
            locations['\0'] = n3;
            n2 = locations['\5'];
            layoutParams2.addRule('\5', locations['\7']);
            layoutParams2.addRule('\7', n2);
            n2 = locations['\t'];
            locations['\t'] = locations['\u000b'];
            locations['\u000b'] = n2;
        }
        if (layoutParams instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams3 = (FrameLayout.LayoutParams) layoutParams;
            layoutParams3.gravity = mirrorGravity(layoutParams3.gravity);
        }
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams layoutParams4 = (LinearLayout.LayoutParams) layoutParams;
            layoutParams4.gravity = mirrorGravity(layoutParams4.gravity);
        }
        if (view instanceof TextView && !(view instanceof EditText)) {
            TextView textView = (TextView) view;
            textView.setGravity(mirrorGravity(textView.getGravity()));
            Drawable[] array = textView.getCompoundDrawables();
            textView.setCompoundDrawables(array[2], array[1], array[0], array[3]);
        }
        if (view instanceof RelativeLayout) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            if (Build.VERSION.SDK_INT >= 24) {
                relativeLayout.setGravity(mirrorGravity(relativeLayout.getGravity()));
            } else {
                try {
                    Field field2 = RelativeLayout.class.getDeclaredField("mGravity");
                    field2.setAccessible(true);
                    relativeLayout.setGravity(mirrorGravity((int)field2.get(relativeLayout)));
                } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex2) {
                }
            }
        }
        if (view instanceof LinearLayout) {
            LinearLayout linearLayout = (LinearLayout) view;
            try {
                Field declaredField5 = LinearLayout.class.getDeclaredField("mGravity");
                declaredField5.setAccessible(true);
                linearLayout.setGravity(mirrorGravity((int)declaredField5.get(linearLayout)));
            } catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException ex3) {
            }
            // Without platform RTL support, horizontal rows are mirrored by reversing their children.
            if (linearLayout.getOrientation() == 0 && !rtlSupported) {
                int i = linearLayout.getChildCount();
                ArrayList<View> arrayList = new ArrayList<View>(i);
                for (int j = 0; j < i; j++) {
                    arrayList.add(linearLayout.getChildAt(j));
                }
                linearLayout.removeAllViews();
                for (int k = i - 1; k >= 0; k--) {
                    linearLayout.addView(arrayList.get(k));
                }
            }
        }
        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            Drawable divider = listView.getDivider();
            if (divider != null) {
                listView.setDivider(new MirroredInsetDrawable(divider));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int i = viewGroup.getChildCount();
            for (int k = 0; k < i; k++) {
                mirrorViewTree(activityTools, viewGroup.getChildAt(k), exclude);
            }
        }
    }

    public static void setEditTextPadding(ActivityTools activityTools, EditText editText) {
        if (activityTools.isRtl) {
            editText.setPadding(editText.getResources().getDimensionPixelSize(c.aH), editText.getPaddingTop(), editText.getPaddingRight(), editText.getPaddingBottom());
        } else {
            editText.setPadding(editText.getPaddingLeft(), editText.getPaddingTop(), editText.getResources().getDimensionPixelSize(c.aH), editText.getPaddingBottom());
        }
    }

    public static void setStartDrawable(ActivityTools activityTools, TextView textView, int drawableResId) {
        if (activityTools.isRtl) {
            textView.setCompoundDrawablesWithIntrinsicBounds(null, null, new MirroredInsetDrawable(ContextCompat.getDrawable(textView.getContext(), drawableResId)), null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableResId, 0, 0, 0);
        }
    }

    // Text starting with a character from the Hebrew or Arabic blocks counts as right-to-left.
    public static boolean isTextLtr(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            Log.w("TextEmojiLabel/isTextLTR text is empty or null");
            return true;
        }
        int codepoint = text.toString().codePointAt(0);
        return codepoint < 1424 || codepoint > 1791;
    }

    public static void setEndDrawable(ActivityTools activityTools, TextView textView, int drawableResId) {
        if (activityTools.isRtl) {
            textView.setCompoundDrawablesWithIntrinsicBounds(new MirroredInsetDrawable(ContextCompat.getDrawable(textView.getContext(), drawableResId)), null, null, null);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
        }
    }

    static {
        rtlSupported = (Build.VERSION.SDK_INT >= 17);
    }
}
