/*
 * Follows telephony call-state changes and reports the end of each call. onCallStateChanged
 * ignores a repeat of the last state and stores any non-empty number in mCallNumber. On the return
 * to idle it broadcasts BCM_CALLSTATUS with the state and that number, then clears the number.
 * Ringing and off-hook start a MainThread only when mShowThemeIncoming or mShowThemeOutgoing is
 * true.
 */
package com.prisafen.common.util;

import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class RbPhoneStateListener extends PhoneStateListener {
	static final String TAG = "RbPhoneStateListener";
	
	public static String BCM_CALLSTATUS = "com.prisafen.callerinfo.callstatus";
	

		
	private int mOldCallStatus;
	/**
	 * Static, so every instance shares the number, and it stays set across calls until idle clears
	 * it.
	 */
	static String mCallNumber = null;
	private Context mContext;
	
	/**
	 * Private and never assigned in this class, so both flags keep Java's default of false.
	 */
	private boolean mShowThemeIncoming;
	private boolean mShowThemeOutgoing;
	
	public RbPhoneStateListener(Context c)
	{
		mContext = c;
		// Because tracking starts at idle, a first idle callback is skipped and sends no
		// broadcast.
		mOldCallStatus = TelephonyManager.CALL_STATE_IDLE;
		prefInit();
	}
	private void prefInit()
	{
	
		RbLog.d(TAG,"mShowThemeIncoming "+mShowThemeIncoming);
		RbLog.d(TAG,"mShowThemeOutgoing "+mShowThemeOutgoing);


	}
	
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if(mOldCallStatus == state )
		{
			RbLog.d(TAG,"Skip. same status");
			return;
		}
			
		RbLog.d(TAG,"onCallStateChanged old:"+mOldCallStatus+" new:"+state +" number:"+incomingNumber);
		
		
		
		
		mOldCallStatus = state;
		// Example: idle to ringing with "123" stores that number. If off-hook then arrives with an
		// empty number, "123" is kept. Off-hook to idle broadcasts "123" and then clears it.
		if(incomingNumber != null && incomingNumber.length() > 0)
			setCallNumber(incomingNumber);
			
			
		
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
		        RbLog.d(TAG,"CALL_STATE_IDLE " + incomingNumber);
				Intent bCIntent = new Intent(BCM_CALLSTATUS);
				bCIntent.putExtra("state", state);
				bCIntent.putExtra("callerinfo", mCallNumber);
				mContext.sendBroadcast(bCIntent);
				removeCallNumber();
		
			break;
			
				
		case TelephonyManager.CALL_STATE_RINGING:
			RbLog.d(TAG,"CALL_STATE_RINGING " + incomingNumber);
			
			if(incomingNumber != null && incomingNumber.length() > 0 && 
					mShowThemeIncoming == true)
			{
			        Runnable r = new MainThread(state,incomingNumber);
			  
			        //Start the thread
			        new Thread(r).start(); 
			}
		    

		      
			break;
			
		case TelephonyManager.CALL_STATE_OFFHOOK:
			RbLog.d(TAG,"CALL_STATE_OFFHOOK " + mCallNumber);

			if( mCallNumber != null && mCallNumber.length() > 0 && 
					mShowThemeOutgoing == true)
			{
			        Runnable r = new MainThread(state,mCallNumber);
			        //Start the thread
			        new Thread(r).start(); 
			}
			break;
					
		}
		
		
		
		
	}
	
	public void setCallNumber(String number){
		
		RbLog.d(TAG,"setCallNumber "+number + " "+(number == null ? 0 : number.length()));
		if(number == null) return;
		if(number.length() ==0 ) return;
		mCallNumber = number;
	}
	private void removeCallNumber(){
		
		RbLog.d(TAG,"removeCallNumber ");
		mCallNumber = null;
	}



	public class MainThread implements Runnable
	{
	    private int state;
	    private String number;
	    public MainThread(int parState, String parNumber)
	    {
	        state = parState;
	        number = parNumber;
	    }
	  
	    public void run()
	    {
	    	// Only waits 300 ms on its own thread. An interrupt prints the stack trace and ends
	    	// the run.
	    	try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	
	    }
	}

	
}
