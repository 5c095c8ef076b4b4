/* Stand-in for the Facebook SDK 3 (a sign-in service), not served by any registry: only the members this app calls. */
package com.facebook;

/** State handed to {@link Session.StatusCallback} after a login attempt or a close. */
public enum SessionState {
    OPENED,
    CLOSED,
    CLOSED_LOGIN_FAILED
}
