/*
 * A TextView whose layout-inflation constructor loads the Lobster.otf font from the app's assets
 * and applies it; the setTypeface override only passes the value on to TextView.
 */
package aul.irm.triviados.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCustomFont extends TextView {

    public TextViewCustomFont ( Context context, AttributeSet atributos ) {
        super( context, atributos );
        setTypeface( Typeface.createFromAsset( context.getAssets(), "Lobster.otf" ) );
    }

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
    }

}
