/*
 * Helpers for local files and path strings. Names and extensions are cut out of a path at its last
 * "/" or "." without touching the disk. Thin wrappers over java.io.File check, create and delete
 * files. Byte copies use a 1024-byte buffer, either file-to-file or from the app's assets into an
 * SD-card directory. Lists of paths can be filtered down to image extensions. Error text can be
 * appended to a log file at the SD-card root, and the static iWrite flag, set through
 * setWriteErrorFile, decides whether that log is written and which file it goes to.
 */
package cn.com.brirovio.sixteen.qz.utli;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class FileUtils {
	private static final String mExtSplitFlag = ".";// 文件名后缀
	private static final String mPathSplitFlag = "/";// 文件路径分隔符
	/**
	 * Log mode read by writeErrorAppendFile: 1 turns logging off, 2 writes to one fixed file, and
	 * any other value, including the default 0, writes to a file named by date.
	 */
	private static int iWrite = 0;

	public static File getFile(String filePath) {
		return new File(filePath);
	}

	/**
	 * Returns true only for a path that exists and is not a directory; a null or blank path gives
	 * false.
	 */
	public static boolean fileIsExists(String filePath) {
		if (filePath == null || filePath.trim().length() == 0)
			return false;
		File file = getFile(filePath);
		if (file == null || file.isDirectory())
			return false;
		return file.exists();
	}

	/**
	 * Only rules out existing directories, so any non-blank path that does not exist yet also
	 * returns true.
	 */
	public static boolean isFile(String filePath) {
		if (filePath == null || filePath.trim().length() == 0)
			return false;
		File file = getFile(filePath);
		return (file.isDirectory() ? false : true);
	}

	/**
	 * Returns true at once if the path already exists, even when it is a plain file rather than a
	 * directory.
	 */
	public static boolean mkDirs(String dir) {
		if (dir == null || dir.trim().length() == 0)
			return false;
		File file = getFile(dir);
		if (file.exists())
			return true;
		return file.mkdirs();
	}

	/**
	 * Missing parent directories are not created; an IOException is printed and gives false.
	 */
	public static boolean createNewFileName(String fileName) {
			File file = getFile(fileName);
			if (file != null) {
				try {
				if (!file.exists()) {
						return file.createNewFile();
					}
				} catch (IOException e) {
					e.printStackTrace();
					return false;
				}

			}
		// Returns true when the file already exists.
		return true;
	}

	public static boolean removeFile(String fileName) {
		File file = getFile(fileName);
		// A file that is already absent counts as removed and returns true.
		return file == null || !file.exists() ? true : file.delete();
	}

	public static long getFileLength(String filePath) {
		File file = getFile(filePath);
		// A missing file reports length 0, the same as an empty one.
		return file == null || !file.exists() ? 0 : file.length();
	}

	/**
	 * Cuts at the last dot anywhere in the string, dot included: "a/b.txt" gives ".txt". "name."
	 * and "name" both give null because the dot must not be the last character.
	 */
	public static String getFileDotExt(String fileName) {
		int len;
		String fileExt = null;
		if (fileName != null && fileName.trim().length() != 0) {
			len = fileName.length();
			int iDot = fileName.lastIndexOf(mExtSplitFlag);
			if (iDot != -1 && iDot < (len - 1)) {
				fileExt = fileName.substring(iDot);
			}
		}
		return fileExt;
	}

	/**
	 * Same cut as getFileDotExt but without the dot: "a/b.txt" gives "txt".
	 */
	public static String getFileNoDotExt(String fileName) {
		int len;
		String fileExt = null;
		if (fileName != null && fileName.trim().length() != 0) {
			len = fileName.length();
			int iDot = fileName.lastIndexOf(mExtSplitFlag);
			if (iDot != -1 && iDot < (len - 1)) {
				fileExt = fileName.substring(iDot + 1);
			}
		}
		return fileExt;
	}

	/**
	 * Takes the name after the last "/", then drops everything from its last dot. For example,
	 * "a/b.tar.gz" gives "b.tar", "a/readme" gives "readme", and "a/.hidden" gives "".
	 */
	public static String getFileNameNoExt(String filePath) {
		String strFileName = getFileName(filePath);
		String filename = null;

		if (strFileName != null && strFileName.trim().length() != 0) {
			int iDot = strFileName.lastIndexOf(mExtSplitFlag);
			filename = (iDot == -1 ? strFileName : strFileName.substring(0,
					iDot));
		}
		return filename;
	}

	/**
	 * Only "/" is treated as a separator: "a/b/c.png" gives "c.png", and "a/b/" gives "".
	 */
	public static String getFileName(String filePath) {
		String strFileName = null;
		if (filePath != null && filePath.trim().length() != 0) {
			strFileName = filePath;
			int iSplit = strFileName.lastIndexOf(mPathSplitFlag);
			strFileName = (iSplit == -1 ? strFileName : strFileName
					.substring(iSplit + 1));
		}
		return strFileName;
	}

	/**
	 * 复制文件
	 * 
	 * @param srcFileName
	 *            源文件名。
	 * @param destFileName
	 *            目标文件名。
	 * @return true：完成； false：失败；
	 */
	public static boolean copyFileToDestFile(String srcFileName,
			String destFileName) {
		boolean flag = false;
		// A source with no extension is refused before any disk access, so copying "data/README"
		// returns false.
		String strExt = getFileDotExt(srcFileName);
		if (strExt == null || strExt.trim().length() == 0) {
			return flag;
		}
		if (fileIsExists(srcFileName)) {
			try {
				FileInputStream inStream = new FileInputStream(srcFileName);
				File file = new File(destFileName);
				// The output stream below truncates an existing destination file, so its old
				// content is replaced.
				file.createNewFile();
				FileOutputStream fOutStream = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int len;
				while ((len = inStream.read(buff)) != -1) {
					fOutStream.write(buff, 0, len);
				}
				fOutStream.flush();
				fOutStream.close();
				inStream.close();
				return true;
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 拷贝文件
	 * 
	 * @param context
	 *            上下文
	 * @param assertPath
	 *            需要拷贝文件的路径
	 */
	public static void copyAssertFileToDestDir(Context context,
			String assertPath) {
		try {
			// Lists the entries directly under the asset directory; each destination path is
			// destPath followed by the entry name with no separator added.
			String[] fileNames = context.getAssets().list(assertPath);
			String destPath = SDCardUtils.getSDAbsolutePath(SDCardUtils
					.getClassicHeadFilePath());
			int len = fileNames.length;
			for (int i = 0; i < len; i++) {
				String name = fileNames[i];
				File file = new File(destPath + name);
				// Destination files that already exist are skipped, so a repeated call copies only
				// what is missing.
				if (!file.exists()) {
					InputStream inStream = context.getAssets().open(
							assertPath + "/" + name);
					FileOutputStream outStream = new FileOutputStream(destPath
							+ name);
					// A failed copy is removed, so the next call copies it again.
					if (!writeStreamFile(inStream, outStream)) {
						file.delete();
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static boolean writeStreamFile(InputStream inStream,
			OutputStream outStream) {
		// Null streams give false without closing the stream that was passed.
		if (inStream == null || outStream == null)
			return false;
		try {
			byte[] buffer = new byte[1024];
			int length;

			// 每次读取inputStream到buffer中
			while ((length = inStream.read(buffer)) != -1) {
				// 把缓存buffer的内容写入到outputStream
				outStream.write(buffer, 0, length);
			}

			// 释放资源
			outStream.flush();
			// On success both streams are closed here, so callers must not reuse them.
			outStream.close();
			inStream.close();

			return true;
		} catch (IOException e) {
			e.printStackTrace();

		}

		return false;
	}

	/**
	 * 判断图片文件类型。
	 * 
	 * @param fileName
	 *            判断图片文件名称。
	 * @return true：图片文件。 false：非图片文件。
	 */

	public static boolean isImageFile(String fileName) {
		String[] exts = { ".png", ".jpg", ".bmp", ".jpeg", ".jpe", ".gif",
				".img", ".psd", ".raw" };
		int len = exts.length;
		String ext;
		// Case is ignored by lowercasing, so "Photo.JPG" matches ".jpg"; a null name becomes ""
		// and gives false.
		fileName = fileName == null ? "" : fileName.toLowerCase();
		if (fileName == null || fileName.trim().length() <= 0) {
			return false;
		}
		for (int i = 0; i < len; i++) {
			ext = exts[i];
			// Plain suffix test, so "x.jpeg" matches through ".jpeg" and "x.jpe" through ".jpe".
			if (fileName.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 从路径列表中获取图片列表。
	 * 
	 * @param fileList
	 *            路径列表
	 * @return 图片路径列表。
	 */
	public static List<String> getImageFileList(List<String> fileList) {
		// Filters the caller's list in place and returns that same list; null comes back as null.
		int len = fileList == null ? 0 : fileList.size();
		String fileName;
		if (len > 0) {
			// Walks backwards so that removing index i does not shift the indexes still to be
			// visited.
			for (int i = len - 1; i >= 0; i--) {
				fileName = fileList.get(i);
				if (!isImageFile(fileName)) {
					fileList.remove(i);
				}
			}
		}
		return fileList;
	}

	public static void setWriteErrorFile(int type) {
		iWrite = type;
	}

	public static void writeErrorAppendFile(String error) {

		if (iWrite == 1) {
			return;
		}
		if (error == null || error.length() == 0) {
			return;
		}
		// Nothing is logged when the SD-card root path comes back empty.
		String file = SDCardUtils.getSDAbsolutePath("/");
		if (!Comm.isEmpty(file)) {
			String fileName;
			if (iWrite == 2) {
				// Mode 2 always appends to this one fixed file; other modes start a new file
				// whenever the DTimeUtils date string changes.
				fileName = ".121Log_baiwen.txt";

			} else {
				fileName = ".121Log_"
						+ DTimeUtils.getSimpleSplitDateFormat() + ".txt";  
			}
			File tfile = new File(file + fileName);
			if (!tfile.exists()) {
				try {
					tfile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Each entry starts on a new line with a timestamp, five spaces, and then the message.
			writeAppendFile(file + fileName, "\n"
					+ DTimeUtils.getSimpleSplitFormat() + "     " + error);
		}
	}

	/**
	 * 向文本文件添加数据
	 * 
	 * @param fileName
	 *            文件名称。
	 * @param content
	 *            需要添加内容。
	 */
	private static void writeAppendFile(String fileName, String content) {
		OutputStream outputStream = null;
		try {
			File file = new File(fileName);
			// The true flag opens the file in append mode; the content is encoded with the
			// platform default charset.
			outputStream = new FileOutputStream(file, true);
			if (outputStream != null) {
				outputStream.write(content.getBytes());
				outputStream.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
