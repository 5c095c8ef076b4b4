/*
 * Receives a broadcast and does nothing with it, since onReceive is empty.
 */
package aul.irm.triviados.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
