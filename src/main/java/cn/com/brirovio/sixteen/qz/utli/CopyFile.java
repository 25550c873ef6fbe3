package cn.com.brirovio.sixteen.qz.utli;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CopyFile {
	
	/**
	 * Copies only when the target file does not exist yet; an existing file is left as is. Any
	 * exception is printed and swallowed, and a partly written target is removed, so a later call
	 * copies again.
	 */
	public static void copyCIDIAN(Context context, String Asset_Name,
			String putPath) {
		String filename = putPath;
		File file = new File(putPath);
		try {
			if (!(new File(filename)).exists()) {
				try (InputStream is = context.getResources().getAssets().open(Asset_Name);
						FileOutputStream fos = new FileOutputStream(filename)) {
					byte[] buffer = new byte[7168];
					int count = 0;
					// read returns -1 at end of stream, which ends the loop.
					while ((count = is.read(buffer)) > 0) {
						fos.write(buffer, 0, count);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			file.delete();
		}

	}
	
	public static boolean CopyImageToSD(Bitmap iBitmap, String savePathName) {
		if (iBitmap == null) {
			return false;
		}
		if (savePathName == null) {
			return false;
		}
		File iFile = new File(savePathName);
		// An existing file counts as success and is not overwritten.
		if (iFile.exists()) {
			return true;
		}
		try {
			FileOutputStream out = new FileOutputStream(iFile);
	    	// PNG is lossless, so the quality value 50 has no effect on the output.
	    	boolean compressed = iBitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
	    	
	    	try {
				out.flush();
			} catch (IOException e1) {
				e1.printStackTrace();
				return false;
			}
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			// A failed compress leaves no file behind, so a later call writes it again.
			if (!compressed) {
				iFile.delete();
				return false;
			}
		} catch (FileNotFoundException e2) {
			e2.printStackTrace();
			return false;
		}
		
		return true;
	}
}
