/*
 * A single shared INSTANCE is read by the request handler when it binds the device. entryIndex
 * indexes ENTRIES, so any value outside 0 to 2 throws ArrayIndexOutOfBoundsException there. states
 * collects the failures of each setup step.
 */
package com.mivevia.payments;

/**
 * The UPI setup flow's shared state: the states of its steps, and the route the device binding
 * goes over (one of ENTRIES; after repeated failures the flow moves on to the next).
 */
public final class PaymentsConfig {
    public static final PaymentsConfig INSTANCE = new PaymentsConfig();
    /** The routes over which the payment service takes a device binding. */
    public static final String[] ENTRIES = {"route-1", "route-2", "route-3"};
    public int entryIndex;
    public PaymentStates states = new PaymentStates();

    /** A new setup flow starts with fresh states; the route in use stays. */
    public void reset() {
        states = new PaymentStates();
    }
}
