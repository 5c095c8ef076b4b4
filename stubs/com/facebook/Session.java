/* Stands in for Facebook's sign-in service, which the Facebook SDK 3 reaches: only the members this app calls. */
package com.facebook;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The process-wide Facebook session. There is no network and no login screen: a login succeeds
 * only for the user a test has named with {@link #setSignedInUser}; with nobody named it fails and
 * the session stays closed.
 */
public class Session {

    /** Told the outcome of {@link #openActiveSession}. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static GraphUser signedInUser;
    private static List<GraphUser> friends = Collections.emptyList();
    private static Session activeSession;

    private SessionState state = SessionState.CLOSED;

    private Session() {
    }

    /**
     * Test hook: names the only user a login will succeed for, and that user's friends. Passing
     * null makes every later login fail. Either way the active session is reset to closed, so a
     * test starts from a signed-out state and must log in (openActiveSession) to open it.
     */
    public static synchronized void setSignedInUser(GraphUser user, GraphUser... userFriends) {
        signedInUser = user;
        friends = userFriends == null
                ? Collections.<GraphUser>emptyList()
                : Collections.unmodifiableList(new ArrayList<GraphUser>(Arrays.asList(userFriends)));
        activeSession = new Session();
    }

    /** The active session; never null, closed until a login succeeds. */
    public static synchronized Session getActiveSession() {
        if (activeSession == null) {
            activeSession = new Session();
        }
        return activeSession;
    }

    /**
     * Logs in on the active session. The outcome arrives later on the main thread, like a real
     * login screen returning: OPENED (exception null) when a user has been named with
     * {@link #setSignedInUser}, otherwise CLOSED_LOGIN_FAILED with an exception.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI,
            final StatusCallback callback) {
        // allowLoginUI is ignored here and a result is always posted. The Facebook SDK instead
        // returns null without a callback when no login UI is allowed and no token is cached.
        final Session session = getActiveSession();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                synchronized (Session.class) {
                    if (signedInUser != null) {
                        session.state = SessionState.OPENED;
                    } else {
                        session.state = SessionState.CLOSED_LOGIN_FAILED;
                        error = new Exception("No Facebook user is signed in");
                    }
                }
                if (callback != null) {
                    callback.call(session, session.state, error);
                }
            }
        });
        return session;
    }

    public synchronized boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public synchronized boolean isClosed() {
        return state != SessionState.OPENED;
    }

    /** The signed-in user while the session is open, otherwise null. */
    public synchronized GraphUser getUser() {
        return isOpened() ? signedInUser : null;
    }

    /** The signed-in user's friends while the session is open, otherwise an empty list. */
    public synchronized List<GraphUser> getFriends() {
        return isOpened() ? friends : Collections.<GraphUser>emptyList();
    }

    /** Logs out: the session becomes closed; the named user can log in again. */
    public synchronized void closeAndClearTokenInformation() {
        state = SessionState.CLOSED;
    }
}
