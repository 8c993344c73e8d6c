package dev.wanna.be.myactivity.tools.change;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import dev.wanna.be.myactivity.utility.NTUtils;

import gnu.inet.encoding.IDNA;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Enumeration;

 public class NTAT {

	/**
	 * A null context, no active network or a non-Wi-Fi network all fall through to the interface
	 * scan.
	 */
	public static String getInternalIP(Context mContext) {
		if (mContext != null) {
			final ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ninfo = manager.getActiveNetworkInfo();
			if (ninfo != null) {
				if (ninfo.getType() == ConnectivityManager.TYPE_WIFI) {
					final WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);
					final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
					int ipLong = wifiInfo.getIpAddress();
					String ipString = NTUtils.intToIP(ipLong);
					return ipString;
				}
			}
		}
		return getRawInternalIP();
    }

    private static String getRawInternalIP() {
		String ipAddress = "0.0.0.0";

		try {
			// Each match overwrites ipAddress, so the last non-loopback IPv4 address across all
			// interfaces wins; if the scan throws, InetAddress.getLocalHost is tried instead.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
						ipAddress = inetAddress.getHostAddress();

					}
				}
			}
		} catch (Exception e) {
			try {
				ipAddress = getLocalHost();
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}

		return ipAddress;
    }  

    public static String getBroadcastAddress(Context mContext) {
        // The interface result is the default; a Wi-Fi DHCP value replaces it when it can be read.
        String output = getRawBroadcastAddress();

        if (mContext != null) {
			final ConnectivityManager manager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo ninfo = manager.getActiveNetworkInfo();
			if (ninfo != null) {
				if (ninfo.getType() == ConnectivityManager.TYPE_WIFI) {
					final WifiManager wifiManager = (WifiManager) mContext
						.getSystemService(Context.WIFI_SERVICE);

					try {
						final DhcpInfo dhcp = wifiManager.getDhcpInfo();

						int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
						byte[] quads = new byte[4];
						for (int k = 0; k < 4; k++)
							quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);

						output = InetAddress.getByAddress(quads).getHostAddress();

					} catch (Exception e) {

					}

				}
			}
		}

		return output;

	}

	// Возвращает броадкаст адрес первого интерфейса, не являющегося loopback
	private static String getRawBroadcastAddress() {
		String output = "0.0.0.0";
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				if (!networkInterface.isLoopback()) {

					// Returns the first broadcast found; addresses without one, such as IPv6, give
					// null and are skipped.
					for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
						InetAddress broadcast = interfaceAddress.getBroadcast();
						if (broadcast != null) {
							output = broadcast.getHostAddress();
							return output;

						}

					}
				}
			}

		} catch (Exception e) {

		}
		return output;
	}

	public static String getLocalHost() throws UnknownHostException {
		InetAddress inetAddress = InetAddress.getLocalHost();
		String ip = "0.0.0.0";
		if (inetAddress != null) {
			ip = inetAddress.getHostAddress();
		}
		return ip;
	}

    public static String getIPFromBytes(byte[] bytes) throws UnknownHostException {
		return InetAddress.getByAddress(bytes).getHostAddress();
	}

	public static String ipToHost(String host) throws UnknownHostException {
		// For an address literal, getByName does no lookup and getHostName then does a reverse
		// lookup, returning the literal text if no name is found.
		InetAddress inetAddress = InetAddress.getByName(toIDNA(host));
		return inetAddress.getHostName();  
	}

	public static String hostToIp(String host) throws UnknownHostException {
		// Forward lookup; only the first address found is returned.
		InetAddress inetAddress = InetAddress.getByName(toIDNA(host));
		return inetAddress.getHostAddress();
	} 

	private static String toIDNA(String host) {
		try {
			// Non-ASCII labels become their ASCII-compatible form; on any failure the input is
			// used unchanged.
			host = IDNA.toASCII(host);
		} catch (Exception e) {
		}
		return host;
    }
       
    
}
