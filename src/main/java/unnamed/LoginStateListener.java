/*
 * Success goes from onLoginSuccess to onSessionReady; failure goes onLoginError, onLoginFailed,
 * then onLoginFailure. Overriding any step stops the chain there, and the last steps are empty.
 */
package unnamed;

/**
 * Told whether logging in to the store succeeded. Listeners name these in several ways; the
 * callers' onLoginSuccess and onLoginError reach them through the defaults.
 */
public interface LoginStateListener {
    default void onLoginSuccess() {
        onSessionReady();
    }

    default void onSessionReady() {
    }

    default void onLoginError() {
        onLoginFailed();
    }

    default void onLoginFailed() {
        onLoginFailure();
    }

    default void onLoginFailure() {
    }
}
