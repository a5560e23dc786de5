/*
 * Keeps one Subscription per matching method and subscriber, in a list guarded by its own lock.
 * post matches on the declared parameter type, so an onEvent(Object) receives every event.
 * Subscribers are called in the order their subscriptions were added.
 */
package event.bus.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * A process-wide event bus. A subscriber registers itself and receives, on the posting thread,
 * every posted event that fits the parameter of one of its public one-argument onEvent methods.
 */
public final class EventDispatcher {
    private static final EventDispatcher DEFAULT = new EventDispatcher();

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static EventDispatcher getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        synchronized (this.subscriptions) {
            // Subscribers are found by identity, not equals, so registering the same object twice
            // adds nothing; an object without onEvent methods leaves no entry and is scanned again
            // each time.
            for (Subscription subscription : this.subscriptions) {
                if (subscription.subscriber == subscriber) {
                    return;
                }
            }
            for (Method method : subscriber.getClass().getMethods()) {
                if ("onEvent".equals(method.getName()) && method.getParameterTypes().length == 1) {
                    // the subscriber's class itself may not be public
                    method.setAccessible(true);
                    this.subscriptions.add(new Subscription(subscriber, method));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (this.subscriptions) {
            // Walking backwards means remove(i) shifts only entries already visited; all of the
            // object's methods go in one call.
            for (int i = this.subscriptions.size() - 1; i >= 0; i--) {
                if (this.subscriptions.get(i).subscriber == subscriber) {
                    this.subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        // Targets are copied under the lock and invoked outside it, so a handler may register,
        // unregister or post without changing the list being walked.
        List<Subscription> targets = new ArrayList<>();
        synchronized (this.subscriptions) {
            for (Subscription subscription : this.subscriptions) {
                // isInstance is false for a null event and for primitive parameter types, so such
                // posts reach nobody.
                if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                    targets.add(subscription);
                }
            }
        }
        for (Subscription subscription : targets) {
            try {
                subscription.method.invoke(subscription.subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                // A handler's unchecked exception or Error is rethrown unchanged and a checked one
                // is wrapped; either way, the remaining targets of this post aren't called.
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new IllegalStateException(cause);
            }
        }
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;

        Subscription(Object subscriber, Method method) {
            this.subscriber = subscriber;
            this.method = method;
        }
    }
}
