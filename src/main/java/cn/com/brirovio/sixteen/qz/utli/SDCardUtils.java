/*
 * Builds storage paths on the primary external storage. The format templates are filled with a
 * fixed app string and the current user name from MangerLoginBean, which gives relative paths such
 * as "/.app/user/app_files/". getSDAbsolutePath joins such a path onto the storage mount point and
 * creates the directories. readSDCardSize reports free space in megabytes. The methods that depend
 * on the mount return an empty string or zero when storage is not mounted.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

public class SDCardUtils {

	private static final String mPathSplitFlag = "/";
	/**
	 * Most templates take three %s values in order: the app string, the user folder, then the app
	 * string again. DB_Path takes two values and Classic_Head_Path takes one.
	 */
	public static final String Head_Path = "/.%s/%s/%s_Images/";
	public static final String Picture_Path = "/.%s/%s/%s_Images/";
	public static final String BigImages_Path = "/.%s/%s/%s_bigImages/";
	public static final String Video_Path = "/.%s/%s/%s_Video/";
	public static final String Thumb_Picture_Path = "/.%s/%s/%s_thumb/";
	public static final String Audio_Path = "/.%s/%s/%s_Audio/";
	public static final String File_Path = "/.%s/%s/%s_files/";
	public static final String DB_Path = "/.%s/%s/DB/";
	public static final String Camera_Path = "/DCIM/Camera/";
	public static final String Classic_Head_Path = "/%s/Classic/";
	public static final String ScreenShots_Path = "/Screenshots/";


    /**
     * 外置SD卡路径，当前不提供，始终返回 null
     */
    public static String getExternalSdCardPath() {
        return null;
    }

    private static ArrayList<String> getDevMountList() {
        return null;
    }

    /**
     * Returns the mount point with a trailing "/" so that trail paths can be appended directly, or
     * "" when storage is not in the mounted state.
     */
    public static String getSDMouthPath() {
        String cDRPath = "";
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            File fDir = Environment.getExternalStorageDirectory();
            cDRPath = fDir.getAbsolutePath() + mPathSplitFlag;
        }
        return cDRPath;
    }

    public static String getSDAbsolutePath(String aTrailPath) {
        String cWholePath = "";
        String strPhoneSDPath = getSDMouthPath();
        if (!Comm.isEmpty(strPhoneSDPath)) {
            if (null == aTrailPath || aTrailPath.trim().length() == 0) return "";
            // Drops one leading "/" to avoid a double separator: mount "/sdcard/" plus "/x/" gives
            // "/sdcard/x/".
            if (aTrailPath.startsWith(mPathSplitFlag)) cWholePath = strPhoneSDPath + aTrailPath.substring(1);
            else cWholePath = strPhoneSDPath + aTrailPath;
            // Creates the directory tree as a side effect. Its result is ignored, so the path is
            // returned even if creation failed.
            mkDirs(cWholePath);
        }
        return cWholePath;
    }

    private static boolean mkDirs(String aPath) {
        boolean bCreateResult = false;
        if (null == aPath || aPath.trim().length() == 0) return bCreateResult;
        File cPath = new File(aPath);
        // An existing path counts as success; mkdirs is only tried when the path is absent.
        bCreateResult = cPath.exists();
        if (!bCreateResult) bCreateResult = cPath.mkdirs();
        return bCreateResult;
    }
    /**SD卡可用空间大小，获取 MB（兆）*/
    public static int readSDCardSize()
    {
        int reSize=0;
        String state = Environment.getExternalStorageState();
        if(android.os.Environment. MEDIA_MOUNTED .equals(state)){
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Free bytes are the block size times the available blocks, divided down to whole MB:
            // 4096 × 262144 = 1073741824 bytes gives 1024.
            reSize= (int) (blockSize * availCount / (1024 * 1024));
        }
        return reSize;
    }
    private static String getMobileCode() {
        // Maps a null user name to "" before it reaches Comm.isEmpty in the path builders.
        return MangerLoginBean.getUserName() == null ? "" : MangerLoginBean.getUserName();
    }

    private static String getAppName() {
        return "de.ya.lun";
    }
    public static String getHeadPicturePath() {
        String cPath = String.format(Head_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
        return cPath;
    }
    public static String getImageFilePath() {
        String cPath = String.format(Head_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
        return cPath;
    }

    public static String getFilePath() {
        return String.format(File_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
    }

    public static String getBigImageFilePath() {
        return String.format(BigImages_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
    }

    public static String getDBFilePath() {
        // The DB folder sits directly under the user folder, so only two values are filled.
        return String.format(DB_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode());
    }


    public static String getVideoFilePath() {
        return String.format(Video_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
    }

    public static String getThumbImageFilePath() {
        return String.format(Thumb_Picture_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
    }

    public static String getAudioFilePath() {
        return String.format(Audio_Path, getAppName(), Comm.isEmpty(getMobileCode()) ? "Unknow" : getMobileCode(), getAppName());
    }

    public static String getClassicHeadFilePath() {
        // Not per-user: only the app string is filled, and this template has no leading dot.
        return String.format(Classic_Head_Path, getAppName());
    }
}
