/* Stands in for Facebook's sign-in service, which the Facebook SDK 3 reaches: only the members this app calls. */
package com.facebook.model;

/**
 * A Facebook user as the app sees it: an id and a display name. Tests build one with the public
 * constructor and name it through {@link com.facebook.Session#setSignedInUser}.
 */
public class GraphUser {

    private final String id;
    private final String name;

    public GraphUser(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
