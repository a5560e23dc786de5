/*
 * Interface a host implements to show text or resources, compare two strings, report its ready,
 * visible and active states, and dismiss.
 */
package com.mivevia;

public abstract interface ViewHost
{

    void showText(String text);
    @Deprecated
    void showLegacyText(String text);
    void showResource(int res);
    void showFormattedResource(int res, int value, Object... otherObjects);
    void showResourceWithCount(int res, int count);

    boolean matches(String str1, String str2);
    boolean isReady();
    boolean isVisible();
    boolean isActive();
    void dismiss();
}
