/*
 * On any broadcast it receives, starts NTServices unless the default preference nt_auto_start is
 * false; a missing preference counts as true, so the service starts by default.
 */
package briraren.net.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import dev.wanna.be.myactivity.utility.NTServices;

public class BroadCaster extends BroadcastReceiver{

	private SharedPreferences sp;
	@Override
	public void onReceive(Context context, Intent intent){
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		if(sp.getBoolean("nt_auto_start",true)){
			context.startService(new Intent(context, NTServices.class));
		}
	}
}
