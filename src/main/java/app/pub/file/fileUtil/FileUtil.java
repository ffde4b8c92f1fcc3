/*
 * Deletes a folder and its contents depth first.
 */
package app.pub.file.fileUtil;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 删除文件夹及其下所有内容
	 */
	public static boolean deleteDir(File dir) {
		// listFiles returns null for a plain file or an unreadable folder, so a plain file is
		// simply deleted.
		File[] children = dir.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteDir(child);
			}
		}
		// Failures on children are ignored; the result reports only this entry, which fails if
		// anything remains inside.
		return dir.delete();
	}
}
