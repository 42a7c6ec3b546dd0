/*
 * Answers whether the device has any connected network, and offers a dialog for turning Wi-Fi or
 * mobile data on. checkInternetActivity scans every NetworkInfo from ConnectivityManager and
 * stores the answer in a static flag. gprsORwifi builds a non-cancelable three-button dialog whose
 * buttons call enableWifi, call enableMobileData or just close it. The enable helpers record their
 * outcome in a second static flag and report it with toasts. All state is static, so calls from
 * different screens share it.
 */
package com.evlerel.ncc.mobile.engine;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.widget.Toast;

import java.lang.reflect.Method;

public class CheckInternetActivity
{
	/**
	 * Keeps the last result of checkNetworkState, which checkInternetActivity returns.
	 */
	private static boolean hasConnection = false;
	/**
	 * Set to true after an enable call returns normally, and to false on Cancel or on a caught
	 * failure. Inside this class it is read only by the status toasts.
	 */
	private static boolean hasConnectionEnabled = false;

	/**
	 * Checks whether any network of the device is connected.
	 * @param context
	 * @return true if a connected network was found
	 */
	public static boolean checkInternetActivity(Context context)
	{
		try {

			// checkNetworkState catches its own exceptions and returns false, so this catch is
			// only a fallback.
			hasConnection = checkNetworkState(context);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return hasConnection;
	}

	private static boolean checkNetworkState(Context context)
	{
		boolean internetConnected = false;
		try{
			// A missing service or a null array throws inside this try, and the method then
			// returns false.
			NetworkInfo[] networkInfoArray = ((ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();

			for(NetworkInfo networkInfo : networkInfoArray)
			{
				// One CONNECTED entry is enough, and the loop stops at it. For example, Wi-Fi
				// disconnected with mobile connected gives true.
				if (networkInfo.getState() == NetworkInfo.State.CONNECTED) {
					internetConnected = true;
					break;
				}
			}

		}catch (Exception e) {
			e.printStackTrace();		}
		return internetConnected;
	}
	
	
	
	  public static void gprsORwifi(final Context context) {
		  try{
	         // The context must be able to host a dialog window. Any failure while building or
	         // showing the dialog is caught and only printed.
	         AlertDialog alert = new AlertDialog.Builder(context).create();
	         alert.setTitle("Internet Connectivity.!");
	         alert.setMessage("Internet Connection is disabled in your device. Would you like to enable it?");
	         alert.setButton(AlertDialog.BUTTON_POSITIVE, "Enable Wifi", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	            	  Toast.makeText(context, "enableWifi.... ", Toast.LENGTH_LONG).show();
	            	 enableWifi(context);
	             }
	          });
	         alert.setButton(AlertDialog.BUTTON_NEUTRAL, "Enable GPRS", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	            	  Toast.makeText(context, "checking.... ", Toast.LENGTH_LONG).show();
	            	 enableMobileData(context);
	             }
	          });
	         alert.setButton(AlertDialog.BUTTON_NEGATIVE, "Cancel", new DialogInterface.OnClickListener() {
	             public void onClick(DialogInterface dialog, int which) {
	            	 Toast.makeText(context, "Cancel.... ", Toast.LENGTH_LONG).show();
	            	 hasConnectionEnabled = false;
	            	 dialog.cancel();  
	             }
	        });
	         
	         // Back and outside taps do not dismiss it, so only the three buttons close it.
	         alert.setCancelable(false);
	         alert.show();
		  }catch(Exception e){
			  e.printStackTrace();
		  }
	      }

	  // Enables mobile data through the hidden setMobileDataEnabled method
	  private static void enableMobileData(Context context)
	  {
			ConnectivityManager dataManager;
			  
			  dataManager  = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			  try {
			      // Looks up setMobileDataEnabled(boolean) on ConnectivityManager by reflection;
			      // setAccessible lets a non-public method be called. If the lookup or the call
			      // throws, the exception is toasted and the flag is reset to false.
			      Method dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
			      dataMtd.setAccessible(true);
			      dataMtd.invoke(dataManager, true);
			      Toast.makeText(context, "Mobile data is activated", Toast.LENGTH_SHORT).show();
			      hasConnectionEnabled = true;

			      Toast.makeText(context, "Mobile Data"+hasConnectionEnabled, Toast.LENGTH_SHORT).show();
			  } catch (Exception e) {
				  Toast.makeText(context, "ex"+e.toString(), Toast.LENGTH_SHORT).show();
				  hasConnectionEnabled = false;
			      e.printStackTrace();
			  }
	  }
	  
	  
	  
	  private static void enableWifi(Context context)
	  {
		  try
		  {
			  WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			  // Switches Wi-Fi on, and sets the flag, only when it is off. When Wi-Fi is already
			  // on, the flag keeps its earlier value, and that is what the toast reports.
			  if(!wifiManager.isWifiEnabled()){
		  		wifiManager.setWifiEnabled(true);
		  		hasConnectionEnabled = true;
			  }
	  			  Toast.makeText(context, "Wifi"+hasConnectionEnabled, Toast.LENGTH_SHORT).show();	  			  
	  			  
		  }catch(Exception e)
		  {
			  Toast.makeText(context, "ex"+e.toString(), Toast.LENGTH_SHORT).show();
			  hasConnectionEnabled = false;
		      e.printStackTrace();
		  }
	  }

}
