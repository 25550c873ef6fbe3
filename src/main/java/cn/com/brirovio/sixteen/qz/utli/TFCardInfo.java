/*
 * Finds a removable card mounted under /mnt and reports the primary external storage path, through
 * one shared instance whose public fields cache the results. getTFCardPath calls
 * CheckTFCardExists. That method scans /mnt with GetTFCardPathName only while no card path is
 * cached, then proves the card is writable by creating and deleting a probe file.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class TFCardInfo {

    private static TFCardInfo instance = null;

    public String mTFCardName = null;

    public String mTFCardPath = null;

    public String mSDCardPath = null;

    /**
     * Lazily creates the single shared instance; synchronized so two threads calling at the same
     * moment cannot each create one.
     */
    public static synchronized TFCardInfo getInstance() {

        if (instance == null) {
            instance = new TFCardInfo();
        }

        return instance;
    }

    public void GetTFCardPathName(Context context) {

        String filepathnameString = null;
        String tempfileString = null;

        // directories under /mnt that are not the TF card
        String[] lsblackidString = {
                "media_rw","asec","cd-rom","obb","sdcard","secure","shell","usbotg","usb_storage","UsbDrive"
        };

        // Takes the first directory under /mnt, in listFiles order, whose name is not in the list
        // above; matching is exact and case-sensitive. With sdcard and extsd present, the result
        // is name extsd and path /mnt/extsd/. listFiles gives no guaranteed order, so with two
        // candidate directories either may win.
        File adbFile = new File("/mnt");
        File[] tempList = adbFile.listFiles();

        // listFiles returns null when /mnt cannot be read, and both fields then keep the values
        // they had.
        if (tempList == null) {
            return;
        }

        for (File tempcurFile : tempList) {

            boolean isFind = false;

            if (tempcurFile.isDirectory()) {

                for(String tempblackstring : lsblackidString) {

                    if (tempcurFile.getName().equals(tempblackstring)) {

                        isFind = true;

                        break;
                    }
                }

                if (!isFind) {

                    tempfileString = tempcurFile.getAbsolutePath();

                    filepathnameString = tempcurFile.getName();

                    break;
                }
            }
        }

        // When nothing qualifies the fields keep their old values, so a card found earlier stays
        // cached.
        if (filepathnameString != null) {

            mTFCardName = filepathnameString;

            tempfileString = "/mnt/" + filepathnameString + "/";

            mTFCardPath = tempfileString;
        }
    }

    public Boolean CheckTFCardExists(Context context) {

        Boolean eStringBoolean = false;

        // Scans only while no path is cached; after that the cached path is reused even if the
        // card is gone, and only the write probe below detects that.
        if (mTFCardPath == null) {

            GetTFCardPathName(context);
        }

        if (mTFCardPath != null) {

            // the card counts as present only if a file can be created on it
            String tempfilepathnameString = mTFCardPath + "checktfcard.txt";

            File backupfile = new File(tempfilepathnameString);

            try
            {
                backupfile.createNewFile();
            } catch (IOException e) {

                e.printStackTrace();
            }

            // exists is tested instead of the createNewFile result, so a leftover probe file with
            // the same name also counts as success and is removed here.
            if (backupfile.exists()) {

                backupfile.delete();

                eStringBoolean = true;
            }
        }

        return eStringBoolean;
    }


    public String getSDPath() {

        // If storage is not mounted, the path cached by an earlier call is returned, or null if
        // none was ever found.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);

        if (sdCardExist) {

            File file = Environment.getExternalStorageDirectory();

            mSDCardPath = file.toString();

        }
        return mSDCardPath;
    }

    public String getTFCardPath(Context context) {

        String tempfilepathString = null;

        Boolean eStringBoolean = CheckTFCardExists(context);

        if (eStringBoolean == true) {

            tempfilepathString = mTFCardPath;
        }

        return tempfilepathString;
    }
}
