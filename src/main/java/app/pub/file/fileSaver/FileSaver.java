/*
 * Writes text to a file as UTF-8 whatever the platform default, creating missing parent folders
 * and either overwriting or appending.
 */
package app.pub.file.fileSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * 保存文本文件（UTF-8）
 */
public class FileSaver {

	/**
	 * 把文本写入文件，缺少的上级目录会被创建
	 *
	 * @param append true时追加到文件末尾
	 */
	public static void doSaveFile(String text, String path, boolean append) throws Exception {
		File file = new File(path);
		// A bare file name has no parent, so no folder is created; the result of mkdirs is not
		// checked, and a failure surfaces when the stream opens.
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		// With append false, an existing file is truncated first.
		try (Writer out = new OutputStreamWriter(new FileOutputStream(file, append), StandardCharsets.UTF_8)) {
			out.write(text);
		}
	}
}
