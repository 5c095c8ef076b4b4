/* Stands in for Facebook's sign-in service, which the Facebook SDK 3 reaches: only the members this app calls. */
package com.facebook.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A plain, empty view that layouts can inflate; it only remembers which profile it shows. */
public class ProfilePictureView extends FrameLayout {

    public static final int SMALL = -2;

    private String profileId;
    private int presetSize;

    public ProfilePictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setPresetSize(int presetSize) {
        this.presetSize = presetSize;
    }
}
