/*
 * Lists the files in the USBCamera folder of external storage, last name first, and lets the user
 * open or delete them. onCreate applies the orientation passed in the launching intent, fills
 * mFileList once, and binds it to FileListAdapter, which reads that same list. Tapping a name
 * hands the file to another app through fileOpen. A long press toggles mIsEditMode for every row,
 * which shows per-row delete buttons that lead through popupDelete to fileDelete. Back leaves edit
 * mode before it leaves the activity, and each change to the list or the mode is followed by
 * notifyDataSetChanged so the rows are rebound.
 */
package com.garvator.smartphoneeye;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prisafen.common.util.RbLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FolderActivity extends Activity {
	private static final String TAG = "FolderActivity";
	
	int mLastOrientation;		
	private static int mRotationVal = 2;
	/**
	 * Shared by every row: when true, getView shows the delete buttons. A long press toggles it
	 * and the back button clears it.
	 */
	private boolean mIsEditMode = false;
	
	//// Orientation
	private static final int PORTRAIT = 1;
    private static final int LANDSCAPE = 2;
    
	private ListView lv_filelist;	
	FileListAdapter mFileListAdapter;
	/**
	 * Backing list owned by the activity and shared with the adapter, so removing an entry here
	 * and then calling notifyDataSetChanged updates the view.
	 */
	ArrayList<String> mFileList = new ArrayList<String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rotationVal;
		try
		{
			// An extra of 1 selects portrait, 2 selects landscape and anything else leaves the
			// orientation unspecified. A missing extra falls back to portrait.
			rotationVal = getIntent().getIntExtra("rotate",PORTRAIT);
		}
		catch(Exception e){
			rotationVal = PORTRAIT;
		}
		updateScreenRotation(rotationVal);
		
		setContentView(R.layout.folderactivity);

		
		RbLog.d(TAG, "onCreate");
		
		// Must run before the adapter is built. Names added later would appear only after
		// notifyDataSetChanged.
		getFileList();				

		mFileListAdapter = new FileListAdapter(this, R.layout.filelist_item_row, mFileList);

        lv_filelist = (ListView)findViewById(R.id.lv_filelist);
        lv_filelist.setAdapter(mFileListAdapter);

        mIsEditMode = false;
		
	}
	@Override
    public void onBackPressed() {
		
    	// The first back press in edit mode only hides the delete buttons; the next one finishes
    	// the activity.
    	if(mIsEditMode == true){
    		mIsEditMode = false;
    		mFileListAdapter.notifyDataSetChanged();
    	}else{
    		super.onBackPressed();
    	} 
    	
    }
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
    public void onPause() {
    	super.onPause();
    }
	
	 
	/**
	 * The file is deleted only from the Yes button. No cancels the dialog and leaves both the file
	 * and the list as they were.
	 */
	private void popupDelete(final String path,final String fileName,final int position){
		AlertDialog.Builder alt_bld = new AlertDialog.Builder(this); 
		alt_bld.setMessage(getString(R.string.deleteitem_ask)+"\n" + fileName);
		alt_bld.setPositiveButton(R.string.yes,  new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
			fileDelete(path,fileName,position);
			dialog.dismiss();
		}
	
		});
		alt_bld.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() 
		{
		public void onClick(DialogInterface dialog, int id) 
		{
			dialog.cancel();
		}
		});
		AlertDialog alert = alt_bld.create();
		alert.show();
	}
	
	
	private void fileDelete(String path,String fileName,int position){
		
    	File file = new File(path, fileName);
    	boolean res = file.delete();
		
    	if (res) {
    		Toast.makeText(FolderActivity.this, "Removed "+fileName, Toast.LENGTH_SHORT).show();
    	} else {
    		Toast.makeText(FolderActivity.this, "Fail to remove file", Toast.LENGTH_SHORT).show();	
    	}
    	
    	// The position is the row index that getView bound, so it matches mFileList only while the
    	// list is unchanged since that bind.
    	mFileList.remove(position);
		mFileListAdapter.notifyDataSetChanged();
		
	}
		
	public static void fileOpen(Context ctx, String filePath,String fileName) {
		Intent fileLinkIntent = new Intent(Intent.ACTION_VIEW);
		fileLinkIntent.addCategory(Intent.CATEGORY_DEFAULT);

		File file = new File(filePath,fileName);
		RbLog.d(TAG,"fileOpen:"+fileName);
		String fileExtend = getExtension(file.getAbsolutePath());

		if (fileExtend.equalsIgnoreCase("mp3")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "audio/*");
		} else if (fileExtend.equalsIgnoreCase("mp4")) {
			// Builds the URI by string concatenation rather than from the File, so filePath must
			// end with a separator, as the callers' paths do.
			fileLinkIntent.setDataAndType(Uri.parse("file://"+filePath+fileName), "video/*");			
		} else if (fileExtend.equalsIgnoreCase("jpg")
				|| fileExtend.equalsIgnoreCase("jpeg")
				|| fileExtend.equalsIgnoreCase("gif")
				|| fileExtend.equalsIgnoreCase("png")
				|| fileExtend.equalsIgnoreCase("bmp")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "image/*");
		} else if (fileExtend.equalsIgnoreCase("txt")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "text/*");
		} else if (fileExtend.equalsIgnoreCase("doc")
				|| fileExtend.equalsIgnoreCase("docx")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/msword");
		} else if (fileExtend.equalsIgnoreCase("xls")
				|| fileExtend.equalsIgnoreCase("xlsx")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-excel");
		} else if (fileExtend.equalsIgnoreCase("ppt")
				|| fileExtend.equalsIgnoreCase("pptx")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/vnd.ms-powerpoint");
		} else if (fileExtend.equalsIgnoreCase("pdf")) {
			fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/pdf");
		} else if (fileExtend.equalsIgnoreCase("hwp")) {			
		    fileLinkIntent.setDataAndType(Uri.fromFile(file), "application/haansofthwp");
		}
		
		// The viewer is started only if at least one activity resolves the intent; otherwise the
		// method returns with no message. Extensions not listed above leave the intent without
		// data or type.
		List<ResolveInfo> list = ctx.getPackageManager().queryIntentActivities(fileLinkIntent,PackageManager.GET_META_DATA);
		if (list.size() != 0) {
			ctx.startActivity(fileLinkIntent);
			RbLog.d(TAG,"fileOpen:"+fileLinkIntent.toString());
		}
		
	}
	
	/**
	 * Takes the text after the last dot, so "/x/clip.MP4" gives "MP4". With no dot, lastIndexOf
	 * returns -1 and the whole string comes back.
	 */
	public static String getExtension(String fileStr){ return fileStr.substring(fileStr.lastIndexOf(".")+1,fileStr.length()); }
	
	
	private void getFileList(){
		
		 String path = Environment.getExternalStorageDirectory().toString()+"/"+"USBCamera"+"/";
		 RbLog.d(TAG,"getFileList " + path);
		 File dir = new File(path);
		 File[] file = dir.listFiles();
		 // The folder may not exist yet
		 if (file == null) return;
		 // File sorts by path name, and the reverse loop below adds the files last to first, so
		 // a.mp4, b.mp4 and c.mp4 are listed as c, b, a.
		 Arrays.sort(file);
		 RbLog.d(TAG,"Size: "+ file.length);
		 for (int i=file.length-1; i>=0; i--) {
			mFileList.add(file[i].getName());
		}
			
		
	}
	
	private void updateScreenRotation(int req){
		RbLog.d(TAG,"updateScreenRotation:"+req);
		switch(req){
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


	/**
	 * Adapter over the same ArrayList the activity edits, so data, mFileList and the list inside
	 * the superclass all refer to one object.
	 */
	public class FileListAdapter extends ArrayAdapter<String> 
	{
		Context context;
		int layoutResourceId;
		ArrayList<String> data = null;
		public FileListAdapter(Context context, int layoutResourceId, ArrayList<String> fileList) {
			super(context, layoutResourceId, fileList);
			this.layoutResourceId = layoutResourceId;
			this.context = context;
			data = fileList;
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View row = convertView;
			FileHolder holder = null;
			
			if(row == null){
				// The cast requires the adapter to be built with an Activity context, as onCreate
				// does.
				LayoutInflater inflater = ((Activity) context).getLayoutInflater();
				row = inflater.inflate(layoutResourceId, parent, false);
				
				holder = new FileHolder();
				holder.imgIcon = (ImageView)row.findViewById(R.id.imgIcon);
				holder.txtTitle = (TextView)row.findViewById(R.id.txtTitle);
				holder.btn_del = (Button)row.findViewById(R.id.btn_del);
				
				// The holder is stored on the row, so a recycled row skips the findViewById
				// lookups.
				row.setTag(holder);
			}else{
				holder = (FileHolder)row.getTag();
			}
			
			String fileName = data.get(position);
			holder.txtTitle.setText(fileName);
			
			// Listeners are set again on every bind because a recycled row can be reused for
			// another position.
			holder.txtTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
				   RbLog.d(TAG,"onClick ");

				   String path = Environment.getExternalStorageDirectory().toString()+"/"+"USBCamera"+"/";
				   fileOpen(FolderActivity.this,path,mFileList.get(position));
				   				   
				}
			});
			
			holder.txtTitle.setOnLongClickListener(new View.OnLongClickListener() {	
				@Override
				public boolean onLongClick(View v) {
					RbLog.d(TAG,"onLongClick");
					// A long press on any row flips the mode for the whole list, then redraws all
					// rows to show or hide their buttons.
					mIsEditMode = !mIsEditMode;
					if(mIsEditMode)
						Toast.makeText(FolderActivity.this, "Edit mode Enabled", Toast.LENGTH_SHORT).show();
					else
						Toast.makeText(FolderActivity.this, "Edit mode Disabled", Toast.LENGTH_SHORT).show();
					
					mFileListAdapter.notifyDataSetChanged();
					// Consumed, so lifting the finger does not also open the file.
					return true;	
				}
			});
			
			// In edit mode the delete button is shown and bound to this position. Otherwise it is
			// set INVISIBLE, which keeps its space so the row layout does not shift.
			if(mIsEditMode){
				holder.btn_del.setVisibility(View.VISIBLE);
				holder.btn_del.setOnClickListener(new View.OnClickListener() {	
					@Override
					public void onClick(View v) {
						RbLog.d(TAG,"delete file");
					   	String path = Environment.getExternalStorageDirectory().toString()+"/"+"USBCamera"+"/";
						popupDelete(path,mFileList.get(position),position);
					}
				});
			}
			else{
				holder.btn_del.setVisibility(View.INVISIBLE);
			}
			
			return row;
		}

		class FileHolder
		{
			ImageView imgIcon;
			TextView txtTitle;
			Button btn_del;
		}
	}	
}
