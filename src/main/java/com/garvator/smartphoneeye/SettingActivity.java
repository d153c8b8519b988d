/*
 * Settings screen that loads recording options from RbPreference into fields, shows them in text
 * views, and lets the user change them with on/off toggles or single-choice dialogs. Resolution,
 * fps, camera mode, audio, flip and orientation stay in fields until Save writes them and finishes
 * the activity. Store folder and recording length are written to preferences as soon as their
 * dialogs confirm. The screen orientation is requested from the "rotate" intent extra before the
 * layout is inflated.
 */
package com.garvator.smartphoneeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prisafen.common.util.RbLog;
import com.prisafen.common.util.RbPreference;
import com.prisafen.common.util.RbUtil;

/**
 * One onClick implementation serves every settings row and the Save button, dispatching on the
 * clicked view's id.
 */
public class SettingActivity extends Activity implements  View.OnClickListener {
	private static final String TAG = "SettingActivity";

	/**
	 * These codes are used both for the "rotate" intent extra and for the stored PREF_ROTATE_VAL
	 * value, and updateScreenRotation maps them to Android orientations.
	 */
	static private final int PORTRAIT 		= 1;
	static private final int LANDSCAPE 		= 2;
	
	LinearLayout ll_resolution;
	LinearLayout ll_fps;
	LinearLayout ll_brightness;
	LinearLayout ll_frequency;
	LinearLayout ll_storefolder;
	LinearLayout ll_recording_sec;
	LinearLayout ll_recordwithaudio;
	LinearLayout ll_cameramode;
	LinearLayout ll_fliphorizontal;
	LinearLayout ll_orientation;
	Button 		 btn_save;
	
	TextView tv_resolution_info;
	TextView tv_availablesize;
	TextView tv_fps_info;
	TextView tv_storefolder_info;
	TextView tv_recordwithaudio;
	TextView tv_recording_sec;
	TextView tv_cameramode;
	TextView tv_fliphorizontal;
	TextView tv_orientation;
	/**
	 * Index into R.array.fps; static, so it is shared by all instances, and onCreate reloads it
	 * from preferences each time.
	 */
	static private int mFpsIdx;
	/**
	 * Index into R.array.resolution_vga; viewUpdateResolution resets it to 0 when it is past the
	 * array end.
	 */
	static private int mResolutionType		=1;		
	/**
	 * Numeric value parsed from the fps array at mFpsIdx; only the index is saved.
	 */
	static private int mFps					=15;
	/**
	 * Edited by the orientation row and saved as PREF_ROTATE_VAL.
	 */
	static private int mOrientation			=LANDSCAPE;
	static private int mCameraModeIdx		=0;
	private boolean	   mRecordWithAudio		=false;
	private boolean	   mFlipHorizontalPreview	=false;
	static private int mRotationVal			=LANDSCAPE;
	/**
	 * Created as a field initializer with this activity as context; onCreate and Save use it,
	 * while each dialog builds its own instance.
	 */
	RbPreference pref			= new RbPreference(SettingActivity.this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to PORTRAIT when the extra is absent or reading the intent throws.
		int rotationVal = PORTRAIT;
		try {
			rotationVal = getIntent().getIntExtra("rotate", PORTRAIT);
		} catch (Exception e) {
		}
		// Requested before setContentView so the layout is inflated for the chosen orientation.
		updateScreenRotation(rotationVal );
		
		setContentView(R.layout.settingactivity);
		
		ll_resolution	= (LinearLayout)findViewById(R.id.ll_resolution);
		ll_resolution.setOnClickListener(this);
		tv_resolution_info	= (TextView)findViewById(R.id.tv_resolution_info);
		
		ll_fps			= (LinearLayout)findViewById(R.id.ll_fps);
		ll_fps.setOnClickListener(this);
		tv_fps_info	= (TextView)findViewById(R.id.tv_fps_info);
		
		ll_brightness	= (LinearLayout)findViewById(R.id.ll_brightness);
		ll_brightness.setOnClickListener(this);
		ll_frequency	= (LinearLayout)findViewById(R.id.ll_frequency);
		ll_frequency.setOnClickListener(this);
		ll_storefolder	= (LinearLayout)findViewById(R.id.ll_storefolder);
		ll_storefolder.setOnClickListener(this);
		tv_storefolder_info	= (TextView)findViewById(R.id.tv_storefolder_info);

		ll_recording_sec	= (LinearLayout)findViewById(R.id.ll_recording_sec);
		ll_recording_sec.setOnClickListener(this);
		tv_recording_sec	= (TextView)findViewById(R.id.tv_recording_sec);

		ll_recordwithaudio	= (LinearLayout)findViewById(R.id.ll_recordwithaudio);
		ll_recordwithaudio.setOnClickListener(this);
		tv_recordwithaudio	= (TextView)findViewById(R.id.tv_recordwithaudio);
		
		ll_cameramode	= (LinearLayout)findViewById(R.id.ll_cameramode);
		ll_cameramode.setOnClickListener(this);
		tv_cameramode	= (TextView)findViewById(R.id.tv_cameramode);

		ll_fliphorizontal	= (LinearLayout)findViewById(R.id.ll_fliphorizontal);
		ll_fliphorizontal.setOnClickListener(this);
		tv_fliphorizontal	= (TextView)findViewById(R.id.tv_fliphorizontal);
		
		ll_orientation	= (LinearLayout)findViewById(R.id.ll_orientation);
		ll_orientation.setOnClickListener(this);
		tv_orientation	= (TextView)findViewById(R.id.tv_orientation);
		
		tv_availablesize	= (TextView)findViewById(R.id.tv_availablesize);
		
		btn_save		= (Button)findViewById(R.id.btn_save);
		btn_save.setOnClickListener(this);
		
		
		// Pending values are copied into fields here and only go back to preferences on Save.
		mResolutionType	= pref.getValue("PREF_RESOLUTION_INDEX", RbPreference.PREF_RESOLUTION_INDEX_DEFAULT);
		mFlipHorizontalPreview	= pref.getValue("PREF_FLIPHORIZONTALPREVIEW", false);
		mRecordWithAudio	= pref.getValue("PREF_RECORDWIDTHAUDIO", false);
		mCameraModeIdx	= pref.getValue("PREF_CAMERAMODE_INDEX", RbPreference.PREF_CAMERAMODE_INDEX_DEFAULT);
		// May clamp mResolutionType to 0 before it is displayed, and the clamped value is what
		// Save stores.
		viewUpdateResolution();
		
		// Must be loaded before viewUpdateFps, which uses it as an array index.
		mFpsIdx	= pref.getValue("PREF_FPS_INDEX", RbPreference.PREF_FPS_INDEX_DEFAULT);
		viewUpdateFps();
		
		// These two read their index straight from preferences rather than from a field.
		viewUpdateStoreFolder();
		viewUpdateRecordingSec();
		viewUpdateCameraMode();
		viewUpdateFlipHorizontalPreview();
		viewUpdateRecordWithAudio();
		viewUpdateAvailableRecordingTime();
		
		// The label follows the stored value, not the "rotate" extra used for the screen lock
		// above.
		mOrientation = pref.getValue("PREF_ROTATE_VAL", LANDSCAPE);
		if( mOrientation == LANDSCAPE) {
			tv_orientation.setText(getString(R.string.landscape));
		} else {
			tv_orientation.setText(getString(R.string.portrait));
		}
	}

	/**
	 * Shows whole hours of recording that fit: free bytes become KB, 80% of that is kept, then
	 * integer-divided by the one-hour size. For example, 4,294,967,296 free bytes give 4,194,304
	 * KB, 3,355,443 KB after 0.8, and 5 hours.
	 */
	private void viewUpdateAvailableRecordingTime() {
		RbLog.d(TAG, "1.Total Interal Memory Size : "+RbUtil.formatSize(RbUtil.getTotalInternalMemorySize()) );
		RbLog.d(TAG, "2.Available Internal MemorySize : "+RbUtil.formatSize(RbUtil.getInternalMemorySize()) );
		// Estimated size of one hour of recording in KB; 80% of free memory is treated as usable
		long recordingSize1Hour	= 659179L; 
		RbLog.d(TAG, "availableTotalSize "+recordingSize1Hour );
		long availableTotalSize	= (long)( (RbUtil.getInternalMemorySize()/1024L)*0.8F); 
		RbLog.d(TAG, "availableTotalSize "+availableTotalSize );
		// Integer division truncates, so less than one hour of space shows 0.
		long availRecordHour	= availableTotalSize/recordingSize1Hour; 
		RbLog.d(TAG, "availRecordHour "+availRecordHour );
		tv_availablesize.setText(getResources().getString(R.string.about)+" "+availRecordHour+" "+getResources().getString(R.string.hours));
	}

	private void viewUpdateRecordWithAudio() {
		if( mRecordWithAudio) {
			tv_recordwithaudio.setText(getString(R.string.yes));
		} else {
			tv_recordwithaudio.setText(getString(R.string.no));
		}
	}
	private void viewUpdateRecordingSec() {
    	// Uses the same PREF_RECORDINGMIN_INDEX key that dlgSelectRecordingSec writes, and appends
    	// " Sec" to the array entry.
    	int idx = pref.getValue("PREF_RECORDINGMIN_INDEX", RbPreference.PREF_RECORDINGSEC_INDEX_DEFAULT);
		String [] array = getResources().getStringArray(R.array.recording_sec);
		tv_recording_sec.setText(array[idx]+" Sec");
	}
	private void viewUpdateStoreFolder() {
    	// Index into R.array.storefolder, as stored by dlgSelectFolder.
    	int idx = pref.getValue("PREF_STOREFOLDER_INDEX", RbPreference.PREF_STOREFOLDER_INDEX_DEFAULT);
		String [] array = getResources().getStringArray(R.array.storefolder);
		tv_storefolder_info.setText(array[idx]);
	}
	private void viewUpdateFps() {
    	String [] fps_array = getResources().getStringArray(R.array.fps);
    	// The fps entries must parse as integers; an entry "30" gives mFps 30.
    	mFps	= Integer.parseInt(fps_array[mFpsIdx]);
		tv_fps_info.setText(String.valueOf(mFps));
	} 
	private void viewUpdateCameraMode() {
    	String [] resArray = getResources().getStringArray(R.array.cameramode);
		tv_cameramode.setText(resArray[mCameraModeIdx]);
	} 
	private void viewUpdateFlipHorizontalPreview() { 
		if( mFlipHorizontalPreview) {
			tv_fliphorizontal.setText(getString(R.string.yes));
		} else {
			tv_fliphorizontal.setText(getString(R.string.no));
		}
	}
	
	
	/**
	 * Preselects the stored index, not the pending field. The item listener is null, so tapping an
	 * entry only moves the check, and OK reads the checked position. The choice waits in
	 * mResolutionType until Save.
	 */
	private void dlgSelectResolution() {
		String [] resolution = getResources().getStringArray(R.array.resolution_vga);
    	int selectedIndex = new RbPreference(SettingActivity.this).getValue("PREF_RESOLUTION_INDEX", RbPreference.PREF_RESOLUTION_INDEX_DEFAULT);
		RbLog.d(TAG, "selectedIndex "+ selectedIndex);
				new AlertDialog.Builder(SettingActivity.this)
			.setSingleChoiceItems(resolution, selectedIndex, null)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mResolutionType	= ((AlertDialog)dialog).getListView().getCheckedItemPosition();
					RbLog.d(TAG, "dlgSelectResolution "+mResolutionType);
					viewUpdateResolution();
				}
			}).show();
	}
	/**
	 * Same pattern as the resolution dialog; the chosen index waits in mFpsIdx until Save.
	 */
	private void dlgSelectFps() {
		String [] fps = getResources().getStringArray(R.array.fps);
    	int selectedIndex = new RbPreference(SettingActivity.this).getValue("PREF_FPS_INDEX", RbPreference.PREF_FPS_INDEX_DEFAULT);
		RbLog.d(TAG, "dlgSelectFps "+ selectedIndex);
		new AlertDialog.Builder(SettingActivity.this)
			.setSingleChoiceItems(fps, selectedIndex, null)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mFpsIdx	= ((AlertDialog)dialog).getListView().getCheckedItemPosition();
					RbLog.d(TAG, "dlgSelectResolution "+mFpsIdx);
					viewUpdateFps();
				}
			}).show();
	}
	/**
	 * Writes the folder index immediately, but only when Const.verifyStoreFolder accepts the
	 * position. Otherwise a toast is shown and the preference is left unchanged. The local pref
	 * shadows the field.
	 */
	private void dlgSelectFolder() {
		String [] storefolder = getResources().getStringArray(R.array.storefolder);
    	final RbPreference pref = new RbPreference(SettingActivity.this);
		int selectedIndex = pref.getValue("PREF_STOREFOLDER_INDEX", RbPreference.PREF_STOREFOLDER_INDEX_DEFAULT);
		RbLog.d(TAG, "selectedIndex "+ selectedIndex);
				new AlertDialog.Builder(SettingActivity.this)
			.setSingleChoiceItems(storefolder, selectedIndex, null)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					int selectedPosition	= ((AlertDialog)dialog).getListView().getCheckedItemPosition();
					if(Const.verifyStoreFolder(selectedPosition)) {
						pref.setValue("PREF_STOREFOLDER_INDEX", selectedPosition);
						RbLog.d(TAG, "dlgSelectResolution "+selectedPosition);
						viewUpdateStoreFolder();
					} 
						else {
							Toast.makeText(SettingActivity.this, "Not found ext storage", Toast.LENGTH_SHORT).show();
					}
				}
			}).show();
	}
	/**
	 * Saves the recording length at once, so leaving without Save still keeps this choice.
	 */
	private void dlgSelectRecordingSec() {
		String [] recordingSec = getResources().getStringArray(R.array.recording_sec);
    	final RbPreference pref = new RbPreference(SettingActivity.this);
		int selectedIndex = pref.getValue("PREF_RECORDINGMIN_INDEX", RbPreference.PREF_RECORDINGSEC_INDEX_DEFAULT);
		RbLog.d(TAG, "selectedIndex "+ selectedIndex);
				new AlertDialog.Builder(SettingActivity.this)
			.setSingleChoiceItems(recordingSec, selectedIndex, null)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					int selectedPosition	= ((AlertDialog)dialog).getListView().getCheckedItemPosition();
					pref.setValue("PREF_RECORDINGMIN_INDEX", selectedPosition);
					RbLog.d(TAG, "dlgSelectResolution "+selectedPosition);
					viewUpdateRecordingSec();
				}
			}).show();
	}

	
	/**
	 * Example: a stored index 5 with three entries is reset to 0 and shows the first entry.
	 */
	private void viewUpdateResolution() {
		String [] resolution = getResources().getStringArray(R.array.resolution_vga);
		if( resolution.length <= mResolutionType ) mResolutionType	=0;
		tv_resolution_info.setText(resolution[mResolutionType]);
	}
	
	/**
	 * The selected mode is kept in mCameraModeIdx and only persisted by Save.
	 */
	private void dlgSelectCameraMode() {
		String [] cameramode = getResources().getStringArray(R.array.cameramode);
    	final RbPreference pref = new RbPreference(SettingActivity.this);
		int selectedIndex = pref.getValue("PREF_CAMERAMODE_INDEX", RbPreference.PREF_CAMERAMODE_INDEX_DEFAULT);
		RbLog.d(TAG, "selectedIndex "+ selectedIndex);
				new AlertDialog.Builder(SettingActivity.this)
			.setSingleChoiceItems(cameramode, selectedIndex, null)
			.setPositiveButton("ok", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					mCameraModeIdx	= ((AlertDialog)dialog).getListView().getCheckedItemPosition();
					RbLog.d(TAG, "dlgSelectResolution "+mCameraModeIdx);
					viewUpdateCameraMode();
				}
			}).show();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onClick(View v) {
		// Toggle rows change fields and labels in place, while dialog rows open a chooser.
		switch ( v.getId() ) {
		case R.id.ll_fliphorizontal : 
			// Only the field flips here; the preference changes on Save.
			mFlipHorizontalPreview	= !mFlipHorizontalPreview;
			RbLog.d(TAG, "viewUpdateFlipHorizontalPreview new val:"+mFlipHorizontalPreview);
			viewUpdateFlipHorizontalPreview();
			break;
		case R.id.ll_orientation : 
			// Any value other than LANDSCAPE, including an unexpected stored one, becomes
			// LANDSCAPE on the first tap.
			if( mOrientation == LANDSCAPE) {
				mOrientation = PORTRAIT;
			} else {
				mOrientation = LANDSCAPE;
			}
			if( mOrientation == LANDSCAPE) {
				tv_orientation.setText(getString(R.string.landscape));
			} else {
				tv_orientation.setText(getString(R.string.portrait));
			}
			break;
		case R.id.ll_resolution :
			dlgSelectResolution();
			break;
		case R.id.ll_fps : 
			dlgSelectFps();
			break;
		case R.id.ll_storefolder : 
			dlgSelectFolder();
			break;
		case R.id.ll_recording_sec : 
			dlgSelectRecordingSec();
			break;
		case R.id.ll_recordwithaudio : 
			mRecordWithAudio	= !mRecordWithAudio;
			viewUpdateRecordWithAudio();
			break;
		case R.id.ll_cameramode : 
			dlgSelectCameraMode();
			break;
		// Writes every field-held setting, then closes. Leaving any other way does not write these
		// preferences, though the static fields keep the edits until the next onCreate reloads
		// them.
		case R.id.btn_save : 
			pref.setValue("PREF_RECORDWIDTHAUDIO", mRecordWithAudio);
			pref.setValue("PREF_FPS_INDEX", mFpsIdx);
			pref.setValue("PREF_RESOLUTION_INDEX", mResolutionType);
			RbLog.d(TAG, "dlgSelectResolution "+mResolutionType);
			pref.setValue("PREF_CAMERAMODE_INDEX", mCameraModeIdx);
			RbLog.d(TAG, "dlgSelectResolution "+mCameraModeIdx);
			pref.setValue("PREF_FLIPHORIZONTALPREVIEW", mFlipHorizontalPreview);
			pref.setValue("PREF_ROTATE_VAL", mOrientation);
			finish();
			break;
		default : 
			break;
		}
	}
	
	/**
	 * The sensor variants allow both rotations of the chosen orientation, and any other code
	 * leaves the orientation unspecified.
	 */
	private void updateScreenRotation(int req) {
		RbLog.d(TAG, "updateScreenRotation:"+req);
		switch ( req) {
		case PORTRAIT:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			break;
		case LANDSCAPE:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;
		}
	}
}
