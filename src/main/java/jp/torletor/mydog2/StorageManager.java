package jp.torletor.mydog2;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * アセットのデータをストレージへ展開するクラス。
 * アセットのフォルダ dirName の中身を、出力先の dirName フォルダへコピーする。
 */
public class StorageManager {
	private final Context m_context;
	private final String m_dirName;
	private String m_outputPath;

	public StorageManager(Context context, String dirName) {
		m_context = context;
		m_dirName = dirName;
	}

	/**
	 * Must be set before initData or deleteData, because both build their paths under it.
	 */
	public void setFileOutputPath(String path) {
		m_outputPath = path;
	}

	/**
	 * Copies every file under the assets folder into the output folder; any failed copy throws,
	 * so the caller can tell a whole copy from a broken one.
	 */
	public void initData() throws IOException {
		copyAssets(m_context.getAssets(), m_dirName);
	}

	/** Removes the installed folder with everything in it. */
	public void deleteData() {
		delete(new File(m_outputPath, m_dirName));
	}

	private void copyAssets(AssetManager assets, String path) throws IOException {
		String[] names = assets.list(path);
		// An asset path with no children is a file.
		if (names == null || names.length == 0) {
			File out = new File(m_outputPath, path);
			// Missing parent folders are created first. Any that cannot be made stops the whole
			// copy.
			if (!out.getParentFile().isDirectory() && !out.getParentFile().mkdirs()) {
				throw new IOException("cannot create " + out.getParent());
			}
			InputStream in = assets.open(path);
			OutputStream o = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) != -1) {
					o.write(buf, 0, len);
				}
			} finally {
				in.close();
				o.close();
			}
			return;
		}
		for (String name : names) {
			copyAssets(assets, path + "/" + name);
		}
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file, which ends the recursion. Children are removed
		// first, because a folder that is not empty cannot be deleted.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}
}
