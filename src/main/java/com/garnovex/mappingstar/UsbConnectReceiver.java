package com.garnovex.mappingstar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.garnovex.map.ProjectManager;

import java.io.File;

/**
 * On any broadcast it receives, it sends a media scanner request for every file and folder under
 * the project root, from a background thread.
 */
public class UsbConnectReceiver extends BroadcastReceiver{
	private Context context;
	/**
	 * Keeps a broadcast from starting a second scan on this instance while one is running.
	 */
	volatile boolean scanning = false;
	public void scanStorage() {
		scanning = true;
		String dir = Environment.getExternalStorageDirectory().getPath() + "/" + ProjectManager.rootDirName;
		scanDirectory(new File(dir));
		scanning = false;
	}
	
	public void scanDirectory(File file){
		File[] files = file.listFiles();
		// null when the folder is missing or is not a directory, in which case there is nothing to
		// scan.
		if(files == null || files.length <= 0){
			//当前文件夹无数据
		} else {
			for(File f:files){
				Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
				Uri uri = Uri.fromFile(f);
				intent.setData(uri);
				// Uses the context from the most recent onReceive.
				context.sendBroadcast(intent);
				// Each folder is announced before its contents are scanned.
				if(f.isDirectory()){
					scanDirectory(f);
				}
			}
		}
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		if (!scanning) {
			scanning = true;
			new Thread(this::scanStorage).start();
		}
	}

}
