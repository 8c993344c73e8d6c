/*
 * onPreExecute and onPostExecute pass the task's start and its returned value to the NTAI callback
 * on the UI thread, while doInBackground reports each result as it is found.
 */
package dev.wanna.be.myactivity.tools.change;

import android.os.AsyncTask;
import android.text.TextUtils;

import dev.wanna.be.myactivity.utility.NTUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Resolves one host off the UI thread and sends each result through onUpdate. The result is null,
 * or the UnknownHostException of a host that does not resolve.
 */
public class NTIHT extends AsyncTask<String, Integer, Object> {
	private final NTAI asyncInterface;
	
	public NTIHT(NTAI asyncInterface){
		this.asyncInterface = asyncInterface;
	}
    @Override
	protected void onPostExecute(Object result){
		this.asyncInterface.onFinish(result);
    }

	@Override
	protected void onPreExecute(){
		this.asyncInterface.onStart();
	}

    @Override
	protected Object doInBackground(String... params) {
		// Lifts StrictMode limits on this worker thread so the blocking lookups below are not
		// flagged.
		NTST.permitAll();
		if (params != null){ 

			String host = params[0];
			String addr  = params[0];
			try{
				// An address literal reports its reverse-resolved name. A name reports each of its
				// addresses, with the entered name on a second line when that address has a name.
				// Example: a host with two addresses gives two rows.
				if (NTUtils.isValidIP(addr)){
					try { NTAT.ipToHost(host);
					} catch (UnknownHostException ignored){}
					InetAddress address[] = InetAddress.getAllByName(host); 
					for (InetAddress anAddress : address) {
						this.asyncInterface.onUpdate(anAddress.getHostName());
                    } 
				} else {
					try { NTAT.hostToIp(addr); 
					} catch (UnknownHostException ignored){}  
					InetAddress address[] = InetAddress.getAllByName(addr);
					for (InetAddress anAddress : address) {
						String output = anAddress.getHostAddress();
						String name = InetAddress.getByName(output).getHostName();
						if (!TextUtils.isEmpty(name)){
							output += NTUtils.format("\n%s", addr);
                        }
						asyncInterface.onUpdate(output);
                    }
                }

			}catch (UnknownHostException e){
				return e;
			}
        }
		return null;
    }
		
}
