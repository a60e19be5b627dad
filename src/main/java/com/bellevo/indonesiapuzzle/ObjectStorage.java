/*
 * Stores serializable objects in files under the app's private files directory and reads them
 * back, keeping one backup copy per name. saveObject renames the current file to an "old_" name
 * before writing, loadObject falls back to that copy when the main file cannot be read,
 * objectExists counts either copy, and deleteObject removes both. All four methods are static and
 * synchronized on the class, so calls from different threads take turns on these files.
 */
package com.bellevo.indonesiapuzzle;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectStorage {

	public synchronized static Object loadObject(Context ctx, String path) {

		Object obj = null;
		FileInputStream fis = null;
		ObjectInputStream is = null;

		try {

			fis = new FileInputStream(new File(ctx.getFilesDir()
					.getAbsolutePath() + "/" + path));
			is = new ObjectInputStream(fis);
			// The result comes back as a plain Object, and callers cast it to the type they saved.
			obj = is.readObject();

		} catch (Exception e) {

			// Fall back to the previous copy kept by saveObject, one level only, so that a name
			// with neither copy gives null
			if (!path.startsWith("old_"))
				obj = loadObject(ctx, "old_" + path);

		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException ex) {
				}
			}
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException ex) {
				}
			}
		}

		return obj;
	}

	public synchronized static void saveObject(Context ctx, String path,
			Object obj) {

		FileOutputStream fos = null;
		ObjectOutputStream os = null;

		try {

			File file = new File(ctx.getFilesDir().getAbsolutePath() + "/"
					+ path);
			
			// Keeps the previous contents under the "old_" name, so a write that fails partway
			// still leaves a copy for loadObject to read.
			if (file.exists())
				file.renameTo(new File(ctx.getFilesDir().getAbsolutePath()
						+ "/old_" + path));

			fos = new FileOutputStream(new File(ctx.getFilesDir()
					.getAbsolutePath() + "/" + path));
			os = new ObjectOutputStream(fos);
			// Any exception here, such as an object that is not serializable, is swallowed, and
			// the caller gets no sign of it.
			os.writeObject(obj);

		} catch (Exception e) {
			
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException ex) {
				}
			}
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException ex) {
				}
			}
		}

	}
	
	public synchronized static void deleteObject(Context ctx, String path) {
		
		File file = new File(ctx.getFilesDir().getAbsolutePath() + "/"
				+ path);
		
		if (file.exists())
			file.delete();
		
		file = new File(ctx.getFilesDir().getAbsolutePath() + "/old_"
				+ path);
		
		if (file.exists())
			file.delete();
		
	}
	
	public synchronized static Boolean objectExists(Context ctx, String path) {
		
		File file = new File(ctx.getFilesDir().getAbsolutePath() + "/"
				+ path);
		
		File fileOld = new File(ctx.getFilesDir().getAbsolutePath() + "/old_"
				+ path);
		
		// True when either copy exists, so loadObject can still return null if neither file can be
		// read.
		return file.exists() || fileOld.exists();
		
	}

}
