/*
 * Stand-in for the UPI device binding, which ties this phone's number to the payment service
 * (in the real service, by a text message the phone sends to the bank network). Here the binding
 * is a flag in the payments preferences, set once the chat-server stand-in has answered the
 * "bind-device" operation.
 */
package com.mivevia.payments;

public final class DeviceBindingManager {
    private static final DeviceBindingManager instance = new DeviceBindingManager();

    public static DeviceBindingManager getInstance() {
        return instance;
    }

    public boolean isDeviceBound() {
        return PaymentSettings.getInstance().preferences.getBoolean("upi_device_bound", false);
    }

    public void markDeviceBound() {
        PaymentSettings.getInstance().preferences.edit().putBoolean("upi_device_bound", true).apply();
    }

    public void clearBinding() {
        PaymentSettings.getInstance().preferences.edit().remove("upi_device_bound").apply();
    }

    /** The real binding also keeps the bank network's credentials; the stand-in keeps none to drop. */
    public void clearCredentials() {
    }
}
