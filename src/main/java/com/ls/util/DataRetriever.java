/*
 * Reads device and environment details for reporting: telephony id, screen size, OS release and
 * API level, language, build fields and a last known location. Each getter queries system services
 * or Build fields on demand, and the only stored state is the application context taken in the
 * constructor.
 */
package com.ls.util;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

public class DataRetriever {
	private Context context;
	
	public DataRetriever(Context theContext){
		// Keeps the application context, not the passed one, so the object holds no reference to a
		// caller's activity.
		context = theContext.getApplicationContext();
	}
	
	public String getDeviceID(){
		TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager.getDeviceId needs the phone-state permission and may return null on
		// devices without telephony.
		return phone.getDeviceId();
	}
	
	public String getResolution(){
		int width = getDisplayWidth();
		int height = getDisplayHeight();
		// The shorter side always comes first, e.g. width 1920 and height 1080 gives "1080x1920",
		// so rotation does not change the result.
		if(width<height){
			return width + "x" + height;
		}else{
			return height + "x" + width;
		}
	}
	
	/**
	 * Asks for the raw width through reflection and falls back to the metrics width when that
	 * method is unavailable or its call fails.
	 */
	public int getDisplayWidth(){
		Display dp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		try {
			Method mGetRawW = Display.class.getMethod("getRawWidth");
			return  (Integer)mGetRawW.invoke(dp);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * Asks for the raw height through reflection and falls back to the metrics height when that
	 * method is unavailable or its call fails.
	 */
	public int getDisplayHeight(){
		Display dp = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		try {
			Method mGetRawH = Display.class.getMethod("getRawHeight");
			return (Integer)mGetRawH.invoke(dp);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	public String getOsVersionCode(){
		// RELEASE is the user-visible version string, while getApiCode gives the integer API
		// level.
		return Build.VERSION.RELEASE;
	}
	
	public int getApiCode(){
		return Build.VERSION.SDK_INT;
	}
	
	public String getLanguage(){
		// Returns the language name shown in the default locale, e.g. "English", not a language
		// code.
		return Locale.getDefault().getDisplayLanguage();
	}
	
	public Location getLocation(){
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE); 
		return getAccurateLocation(locationManager);
	}
	
	public String getDevice(){
		return Build.DEVICE;
	}
	
	public String getManufacturer(){
		return Build.MANUFACTURER;
	}
	
	public String getModel(){
		return Build.MODEL;
	}
	
	public String getSerial(){
		// Build.ID identifies the firmware build.
		return Build.ID;
	}
	/**
	 * Tries the best enabled provider for fine accuracy first, then any provider holding a cached
	 * fix, then a made-up location, so the result is never null.
	 */
	private static Location getAccurateLocation(LocationManager theManager){
		Criteria crit = new Criteria();
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		crit.setPowerRequirement(Criteria.NO_REQUIREMENT);
		// true limits the choice to enabled providers; null means none match.
		String bestProvider = theManager.getBestProvider(crit, true);
		Location output = null;
		if(bestProvider!=null){
			output = theManager.getLastKnownLocation(bestProvider);
		}
		if(output==null){
			// This fallback scans every provider, enabled or not, and keeps the first non-null
			// last known fix.
			List<String> providers = theManager.getAllProviders();
			for(String providerStr : providers){
				output = theManager.getLastKnownLocation(providerStr);
				if(output!=null)break;
			}
		}
		// When no provider has any fix, callers get a GPS-labelled location at latitude 0,
		// longitude 0 instead of null.
		if(output == null){
			output = new Location(LocationManager.GPS_PROVIDER);
			output.setLatitude(0);
			output.setLongitude(0);
		}
		
		return output;
	}
}
