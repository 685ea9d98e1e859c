package mcpe.pchela.minecraftpeherobrineaddon;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class functions {
	/**
	 * Copies the stream to filePath in 1 KB chunks, then closes both streams. Returns null on
	 * IOException, after closing both streams too, and the loop ends on the first read of 0 or less.
	 */
	public static File createFileFromInputStream(InputStream inputStream, String filePath) {
		OutputStream outputStream = null;
		try {
			File f = new File(filePath);
			outputStream = new FileOutputStream(f);
			byte buffer[] = new byte[1024];
			int length = 0;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.close();
			inputStream.close();
			return f;
		} catch (IOException e) {
			try {
				if (outputStream != null)
					outputStream.close();
				inputStream.close();
			} catch (IOException e2) {
			}
			return null;
		}

	}

	public static Boolean unzip(File zipFile, File targetDirectory) throws IOException {
		ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
		try {
			// Canonical paths resolve "..". With base /a/b, the entry "../c" becomes /a/c and is
			// rejected.
			String basePath = targetDirectory.getCanonicalPath();
			ZipEntry ze = null;
			while ((ze = zin.getNextEntry()) != null) {
				File file = new File(targetDirectory, ze.getName());
				String filePath = file.getCanonicalPath();
				// The appended separator stops a sibling such as /a/bc from passing the prefix
				// test.
				if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator))
					throw new IOException("Zip entry is outside of the target directory: " + ze.getName());
				// Directory entries are created as is, files get their parent directory created
				File dir = ze.isDirectory() ? file : file.getParentFile();
				if (!dir.isDirectory() && !dir.mkdirs())
					throw new FileNotFoundException("Failed to ensure directory: " + dir.getAbsolutePath());
				if (ze.isDirectory())
					continue;
				// An existing file at this path is overwritten.
				FileOutputStream fout = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = zin.read(buffer)) != -1)
						fout.write(buffer, 0, len);
				} finally {
					fout.close();
				}
			}
		} finally {
			zin.close();
		}
		// Always true; every failure is reported by an exception instead.
		return true;
	}
}
