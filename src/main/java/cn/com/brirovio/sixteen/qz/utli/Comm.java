/*
 * Static helpers used across the app: blank checks on strings, a shared random generator, stored
 * screen metrics, downsampled image decoding, string splitting, and toast, log, resource and asset
 * access through one stored Context. Decoding a scaled image runs onGetSampleScaleBitmap →
 * onGetSampleSize, which reads the image bounds through onGetImageSize and gets a ratio from
 * getImageSampleSize → getOptionBitmap. All state is static and shared by every caller: the
 * Context, the screen values and the log flag. setContext must run first; until then the toast
 * helpers return false and the resource and asset getters return their defaults.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class Comm {
	public static final String RMB_Tag="￥";
	/**
	 * Created on the first getRandom call and reused for every call after it.
	 */
	private static Random mRand=null;
	/**
	 * Stay 0 until setScreenSize runs; the getters below return them as stored.
	 */
	private static int mDisplayW=0,mDisplayH=0,mDpi=0;
	private static float mDensity=0;
	/**
	 * Starts at 1, so both dLogPrint and eLogPrint stay silent until setPringLog(0) is called.
	 */
	private static int iPrintLog=1;
	/**
	 * 设置日志打印级别
	 * @param printLog 0打印日志 非0不打印日志
	 */
	public static void setPringLog(int printLog){
		iPrintLog = printLog;
	}
	/**
	 * 输入数据是否为空
	 * @param charSeq
	 * @return
	 */
	public static boolean isEmpty(CharSequence charSeq) {
		 // Whitespace-only input counts as empty: "  " trims to length 0, so the result is true.
		 return (charSeq==null||charSeq.toString()==null||charSeq.toString().trim().length()==0);
	}

	public static boolean cityIsNull(String cityCode){
		// True for null or blank input, and for "000000" in any letter case.
		if(isEmpty(cityCode)||cityCode.equalsIgnoreCase("000000"))
			return true;
		else
			return false;
	}
	/**
	 * 输入对象指针是否为空
	 * @param charSeq
	 * @return
	 */
	public static boolean isNull(CharSequence charSeq) {
		// Unlike isEmpty, this does not trim: "  " gives false here.
		return (charSeq==null||charSeq.toString()==null);
	}
	/**
	 * 获取随机数,<iMax
	 * @param iMax 取值范围
	 * @return 随机数
	 */
	public static int getRandom(int iMax){
		// iMax must be positive, since Random.nextInt throws IllegalArgumentException otherwise;
		// the result lies in 0..iMax-1.
		if(mRand==null){
			mRand = new Random();
		}
		return mRand.nextInt(iMax);
	}
	
	public static void setScreenSize(int width,int height,int dpi,float density) {
		mDisplayH = height;
		mDisplayW = width;
		mDpi = dpi;
		mDensity = density;
	}
	
	public static int getDisplayWidth() {
		return mDisplayW;
	}
	
	public static int getDisplayHeight() {
		return mDisplayH;
	}
	
	public static int getDpi() {
		return mDpi;
	}
	//像素与设备的比率(dpi160 屏幕的密度=1 dpi320 屏幕密度=2)
	public static float getDensity() {
		return mDensity;
	}
	/**
	 * 获取可供显示的图片尺寸
	 * @param imagePath
	 * @return
	 */
	public static Point onGetImageSize(String imagePath){
		// A missing file leaves both values at 0, so the caller gets (0,0).
		int img_width=0,img_height=0;
		File iFile = new File(imagePath);
		Point iRet = new Point();
		if(iFile.exists()){
			BitmapFactory.Options options = new BitmapFactory.Options();
			// In bounds-only mode decodeFile allocates no pixels and returns null; only the
			// options fields are filled in.
			options.inJustDecodeBounds = true;//只读取大小信息，不读取内容
			BitmapFactory.decodeFile(imagePath, options);
			img_height = options.outHeight;
	        img_width = options.outWidth;
		}
		iRet.set(img_width, img_height);
		return iRet;
	}
	/**
	 * 获取图片允许缩放倍数
	 * @param pic_w 图片宽度
	 * @param pic_h 图片高度
	 * @param show_w 显示的视图宽度
	 * @param show_h 显示的视图高度
	 * @return 有可能是分数
	 */
	public static float getImageSampleSize(int pic_w,int pic_h,int show_w,int show_h) {
		// Each ratio stays 1.0 when the image already fits that side or the view side is 0 or
		// less.
		float wSample = 1.0f,hSample = 1.0f;
		if(pic_w>show_w&&show_w>0){//防止除0异常
			wSample = pic_w/(float)show_w;
		}
		if(pic_h>show_h&&show_h>0){//防止除0异常
			hSample = pic_h/(float)show_h;
		}
		// Picks the larger ratio: a 4000x3000 image in a 1000x1000 view gives 4.0 and 3.0, so 4.0
		// is returned; equal ratios return hSample.
		return (wSample-hSample)<0.000001?hSample:wSample;
	}
	/**
	 * 获得bitmap缩放比
	 * @param imagePath 文件路径
	 * @param show_w 宽度
	 * @param show_h 高度
	 * @return 缩放比,1或偶数
	 */
	 public static int onGetSampleSize(String imagePath,int show_w,int show_h){
	        Point iPt = onGetImageSize(imagePath);
	        int width = iPt.x,height = iPt.y;
	        int vw = show_w,vh=show_h;
	        int inSampleSize;
	        float iSample = getImageSampleSize(width, height, vw, vh);
	        // Ratios just above 1 and up to about 2 become 2: 1.1+0.8=1.9 and 1.5+0.8=2.3 both
	        // round to 2. Other ratios round to the nearest integer, so 2.4 gives 2 and 3.0 gives
	        // 3.
	        if(iSample-1.0>0.0001&&iSample-2.0<0.0001){//缩放率小于2的时候可能产生模糊
	        	inSampleSize = (int) Math.round(iSample+0.8);
	        }else{
	        	inSampleSize = Math.round(iSample);
	        }
	        if(inSampleSize <1){
	            inSampleSize = 1;
	        }
	        // An odd value above 1 is raised to the next even one (3 becomes 4); 1 stays 1.
	        if(inSampleSize!=1&&inSampleSize%2!=0)
	        	inSampleSize++;
	        return inSampleSize;
	    }
	 
	 public static Bitmap getOptionBitmap(int sampleSize,String imagePath){
		 if(!FileUtils.fileIsExists(imagePath)){
			 return null;
		 }else{
			 Bitmap bm=null;
				BitmapFactory.Options newOpts = new BitmapFactory.Options();  
				newOpts.inJustDecodeBounds = false;
				//这里设置的inSampleSize是为了缩小整个图片的尺寸  
				newOpts.inSampleSize=sampleSize;//设置缩放比
		      try {
		    	  InputStream mInputStream = new FileInputStream(imagePath);
		    	  // Either exception below leaves bm null, so a read failure reaches the caller as
		    	  // null.
		    	  bm= BitmapFactory.decodeStream(mInputStream, null, newOpts);
		    	  mInputStream.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
				bm = null;
			}
		         return bm;
		 }
	 }
	 
	   public static Bitmap onGetSampleScaleBitmap(String imagePath,int show_w,int show_h){
	        if(!FileUtils.fileIsExists(imagePath)){
	            return null;
	        }else{
	            // The ratio comes from a header-only read, so the full-size pixels are never
	            // loaded.
	            int inSampleSize = onGetSampleSize( imagePath,show_w,show_h);
	            return getOptionBitmap(inSampleSize, imagePath);
	        }
	 }

	public static void delaySleep(long iTimes){
		try {
			Thread.sleep(iTimes);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 根据KEY值查找map的内容
	 * @param iMap 要查找的map
	 * @param key key对象
	 * @return
	 */
	public static Object getMapValue(Map<Object, Object> iMap,Object key) {
		// An absent key and a key mapped to null both return null.
		if(iMap.containsKey(key))
			return iMap.get(key);
		else
			return null;
	}
	/**
	 * 分割字符串
	* @param strList 字符列表
	* @param tag 分隔符
	* @return mlist列表
	*/
	public static List<String> splitListData(String strList,String tag){
		List<String> mlist = new ArrayList<String>();
		// Each character of tag is its own delimiter, and empty tokens are dropped: "a,,b" split
		// on "," gives [a, b].
		StringTokenizer  iToken = new StringTokenizer(strList,tag);//以tag来分割字符串
		mlist.clear();
		while(iToken.hasMoreTokens()){
			String new_str =  iToken.nextToken().toString();//截取被分割的字符串
			mlist.add(new_str);
		}
		return mlist;
	}
	   //分割字符串,无内容时返回null
    public static String[] splitArrayData(String strList,String tag){
        StringTokenizer  iToken = new StringTokenizer(strList,tag);//以tag来分割字符串
        // Counting first sizes the array exactly; a blank or delimiter-only input gives 0 tokens
        // and so null.
        int iLength = iToken.countTokens();
        String[] new_list = null;
        if(iLength==0)
            return null;
        else{
            new_list = new String[iLength];
            int cnt = 0;
            while(iToken.hasMoreTokens()){
                new_list[cnt] =  iToken.nextToken().toString();
                cnt++;
            }
            return new_list;
        }
    }
	/**
	 * Shared by the toast, resource and asset helpers below; null until setContext is called.
	 */
	private static Context mContext=null;
	
	 public static void setContext(Context context){
		 mContext=context;
	 }
	
	public static boolean showLongToast(CharSequence message){
		Toast iResult=null;
		if(mContext==null){
			iResult=null;
		}else{
			iResult=Toast.makeText(mContext, message, Toast.LENGTH_LONG);
		}
		if(iResult != null)
			 iResult.show();
		// True only when a toast was made and shown, which means a Context was set.
		return iResult==null?false:true;
	 }
	
	 public static boolean showShortToast(CharSequence message){
		 if(mContext!=null){
			 Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
		 }
		 
		 // The return value tells the caller whether anything was shown.
		 return mContext!=null;
	 }
	 
	 public static boolean showLongResToast(int res){
		 if(mContext!=null){
			 Toast.makeText(mContext, res, Toast.LENGTH_LONG).show();
		 }
		 return mContext!=null;
	 }
	 
	 public static boolean showShortResToast(int res){
		 if(mContext!=null){
			 Toast.makeText(mContext, res, Toast.LENGTH_SHORT).show();
		 }
		 return mContext!=null;
	 }
	 
	 public static void dLogPrint(String tag,String message){
		 // Runs only when the level set by setPringLog is 0.
		 if(iPrintLog == 0)
			 LogUtils.d(tag, message);
	 }
	  /**
		 * 打印错误日志
		 * @param tag 错误标记
		 * @param message 错误信息
		 */
	    public static void eLogPrint(String tag,String message){
			if(iPrintLog == 0)
				LogUtils.e(tag, message);
		}
		 
	/**
	 * Returns null when no Context is set or the asset listing throws IOException.
	 */
	public static String[] getAssetsList(String path){
		try {
			if(mContext != null){
				return mContext.getResources().getAssets().list(path);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
		
	}
	
	public static String getResourceString(int id) {
		// Without a Context each getter returns a default instead: "", null, -1 or 0.
		return mContext==null?"":mContext.getResources().getString(id);
	}
	
	public static String[] getResourceStringArray(int id) {
		return mContext==null?null:mContext.getResources().getStringArray(id);
	}
	
	public static int getResourceInt(int id) {
		return mContext==null?-1:mContext.getResources().getInteger(id);
	}
	
	public static int[] getResourceIntArray(int id) {
		return mContext==null?null:mContext.getResources().getIntArray(id);
	}
	
	/** 获取目标的尺寸 实际单位 即设置的是 16dip 在160dpi 中显示就是 160*16/160　就是16px*/
	public static float getResourceDimen(int id) {
		// getDimension returns the raw pixel value as a float; the two getters below convert it to
		// an int, PixelSize by rounding and PixelOffset by truncating.
		return mContext==null?0:mContext.getResources().getDimension(id);
	}
	/** 获取目标的尺寸 实际单位 即设置的是 16dip 在160dpi 中显示就是 160*16/160　就是16px*/
	public static float getResourceDimenPixelSize(int id) {
		return mContext==null?0:mContext.getResources().getDimensionPixelSize(id);
	}
	/** 获取目标的尺寸 实际单位 即设置的是 16dip 在160dpi 中显示就是 160*16/160　就是16px*/
	public static float getResourceDimenPixelOffset(int id) {
		return mContext==null?0:mContext.getResources().getDimensionPixelOffset(id);
	}
}
