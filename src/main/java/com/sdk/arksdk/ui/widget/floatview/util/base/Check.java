package com.sdk.arksdk.ui.widget.floatview.util.base;

/**
 * Utility for preconditions and assertion checks.
 */
public class Check {
    // Turns on the debug checks; off by default.
    private static boolean enabled = false;

    /* Debug asserts, only active while checks are enabled */

    /**
     * Asserts a condition. Does nothing unless checks are enabled.
     */
    public static void d(boolean expression) {
        // Forwards with an empty message, so a failing check here throws an AssertionError with no
        // text.
        d(expression, "");
    }

    /**
     * Asserts a condition. Does nothing unless checks are enabled.
     *
     * @param message error message used when the condition is false
     */
    public static void d(boolean expression, String message) {
        // Throws only when the condition fails and checks are enabled; with checks off a false
        // condition passes silently and the caller keeps going.
        if (!expression && enabled) {
            throw new AssertionError(message);
        }
    }

    /**
     * Asserts a condition. Does nothing unless checks are enabled.
     *
     * @param message error message used when the condition is false
     */
    public static void d(boolean expression, Object message) {
        // message.toString() runs only on a failing, enabled check, so a null message matters only
        // then.
        if (!expression && enabled) {
            throw new AssertionError(message.toString());
        }
    }

    /**
     * Throws a runtime exception wrapping the root cause of the given throwable.
     * Does nothing unless checks are enabled.
     *
     * @param message error message of the thrown exception
     */
    public static void d(String message, Throwable throwable) {
        // With checks off, the throwable is dropped and execution continues past this call.
        if (enabled) {
            throw new RuntimeException(message, rootCause(throwable));
        }
    }

    /**
     * Throws a runtime exception wrapping the root cause of the given throwable.
     * Does nothing unless checks are enabled.
     *
     * @param throwable exception whose root cause is wrapped
     */
    public static void d(Throwable throwable) {
        // Wraps the innermost cause rather than the given throwable, so the outer wrapper layers
        // are not in the chain.
        if (enabled) {
            throw new RuntimeException(rootCause(throwable));
        }
    }

    /* Asserts which stay active regardless of the debug switch */

    /**
     * Asserts a condition. Always enabled.
     *
     * @throws AssertionError
     */
    public static void r(boolean expression) {
        r(expression, "");
    }

    /**
     * Asserts a condition. Always enabled.
     *
     * @param message error message used when the condition is false
     * @throws AssertionError defined message on false condition
     */
    public static void r(boolean expression, String message) {
        if (!expression) {
            throw new AssertionError(message);
        }
    }

    /**
     * Asserts a condition. Always enabled.
     *
     * @param message error message used when the condition is false
     * @throws AssertionError defined message on false condition
     */
    public static void r(boolean expression, Object message) {
        if (!expression) {
            throw new AssertionError(message.toString());
        }
    }

    /**
     * Always throws a runtime exception wrapping the root cause of the given throwable.
     */
    public static void r(Throwable throwable) {
        // Throws whatever the switch says, so callers can treat this call as never returning
        // normally.
        throw new RuntimeException(rootCause(throwable));
    }

    // find real cause
    private static Throwable rootCause(Throwable throwable) {
        // Walks getCause() down to the last non-null link; a throwable with no cause is returned
        // as is.
        Throwable iterator = throwable; // stops on a throwable that is its own cause
        // The self-reference test stops a cause that points back to itself; a longer cycle among
        // several throwables is not detected.
        while (iterator.getCause() != null && iterator != iterator.getCause()) {
            iterator = iterator.getCause();
        }
        return iterator;
    }
}
