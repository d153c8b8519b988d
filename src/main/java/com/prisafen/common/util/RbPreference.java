/*
 * Stores and reads typed settings in one private SharedPreferences file named after the app's
 * package. Each constant pairs a key string with the default that callers pass to getValue. Every
 * setValue opens the file and commits synchronously. Every getValue returns the supplied default
 * when the key is absent or cannot be read as the requested type.
 */
package com.prisafen.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class RbPreference 
{    
	public final static String PREF_INIT= "PREF_INIT";
	public final static boolean PREF_INIT_DEFAULT= false;
	
	public final static String PREF_RESOLUTION_INDEX = "PREF_RESOLUTION_INDEX";
	public final static int PREF_RESOLUTION_INDEX_DEFAULT = 1;
	
	public final static String PREF_CAMERAMODE_INDEX = "PREF_CAMERAMODE_INDEX";
	public final static int PREF_CAMERAMODE_INDEX_DEFAULT = 1;
	
	public final static String PREF_FPS_INDEX = "PREF_FPS_INDEX";
	public final static int PREF_FPS_INDEX_DEFAULT = 5;
	

	
	public final static String PREF_FLIPHORIZONTALPREVIEW = "PREF_FLIPHORIZONTALPREVIEW";
	public final static boolean PREF_FLIPHORIZONTALPREVIEW_DEFAULT = false;
	
	

	public final static String PREF_RECORDWIDTHAUDIO = "PREF_RECORDWIDTHAUDIO";
	public final static boolean PREF_RECORDWIDTHAUDIO_DEFAULT = false;
	
	
	
	/**
	 * Values are keyed by this string and not by the constant's name, so changing the string would
	 * strand values already saved under it.
	 */
	public final static String PREF_RECORDINGSEC_INDEX = "PREF_RECORDINGMIN_INDEX";
	public final static int PREF_RECORDINGSEC_INDEX_DEFAULT = 0;
	
	public final static String PREF_STOREFOLDER_INDEX = "PREF_STOREFOLDER_INDEX";
	public final static int PREF_STOREFOLDER_INDEX_DEFAULT = 0;
	
	public final static String PREF_ORIENTATION_VAL = "PREF_ROTATE_VAL";
	/**
	 * Matches the value 2, which FolderActivity's updateScreenRotation maps to sensor landscape.
	 */
	public final static int PREF_ORIENTATION_VAL_DEFAULT = 2; //LANDSCAPE
	

	
	/**
	 * Static, so every instance uses the context from the most recent constructor call.
	 */
	static Context mContext;
	
	public RbPreference( Context c )
	{
		mContext = c;
	}
	
	public void setValue( String key, String value)
	{
	    SharedPreferences pref = mContext.getSharedPreferences( mContext.getPackageName(), Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putString( key, value );
		// commit writes to storage before it returns, so a getValue that follows sees the new
		// value.
		editor.commit();
	}

	public void setValue( String key, boolean value)
	{
	    SharedPreferences pref = mContext.getSharedPreferences(  mContext.getPackageName(), Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean( key, value );
		editor.commit();
	}

	public void setValue( String key, int value)
	{
	    SharedPreferences pref = mContext.getSharedPreferences( mContext.getPackageName(), Activity.MODE_PRIVATE );
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt( key, value );
		editor.commit();
	}



	public String getValue( String key, String dftValue )
	{
	    SharedPreferences pref = mContext.getSharedPreferences( mContext.getPackageName(), Activity.MODE_PRIVATE );
		try {
			dftValue = pref.getString( key, dftValue );
		}
		catch( Exception e )
		{}
		return dftValue;
	}

	
	public int getValue( String key, int dftValue )
	{
	    SharedPreferences pref = mContext.getSharedPreferences( mContext.getPackageName(), Activity.MODE_PRIVATE );
		try {
			// If the key holds another type, getInt throws ClassCastException, the catch swallows
			// it and the default comes back. For example, a String stored under PREF_FPS_INDEX
			// yields 5.
			dftValue = pref.getInt( key, dftValue );
		}
		catch( Exception e )
		{}
		return dftValue;
	}
	
	
	public boolean getValue( String key, boolean dftValue )
	{
	    SharedPreferences pref = mContext.getSharedPreferences( mContext.getPackageName(), Activity.MODE_PRIVATE );
		try {
			dftValue = pref.getBoolean( key, dftValue );
		}
		catch( Exception e )
		{}
		return dftValue;
	}



	
	


}
