/* Stands in for Facebook's sign-in service, which the Facebook SDK 3 reaches: only the members this app calls. */
package com.facebook;

/** State handed to {@link Session.StatusCallback} after a login attempt or a close. */
public enum SessionState {
    OPENED,
    CLOSED,
    CLOSED_LOGIN_FAILED
}
