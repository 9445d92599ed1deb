/*
 * Each key maps to a file named by the hex of its String hashCode, so two keys with the same hash
 * share one file and the later put overwrites the earlier. put writes the bytes whole and get
 * reads them back whole, both synchronized on the cache instance. maxCacheSizeInBytes limits a
 * single entry only; the directory's total size is not tracked.
 */
package hongbao.app.volley.toolbox;

import hongbao.app.volley.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/** A cache keeping each entry's bytes in a file of its own under a directory. */
public class DiskBasedCache implements Cache {
	private final File rootDirectory;
	private final int maxCacheSizeInBytes;

	public DiskBasedCache(File rootDirectory, int maxCacheSizeInBytes) {
		this.rootDirectory = rootDirectory;
		this.maxCacheSizeInBytes = maxCacheSizeInBytes;
	}

	public DiskBasedCache(File rootDirectory) {
		// 5 * 1024 * 1024 = 5,242,880 bytes per entry.
		this(rootDirectory, 5 * 1024 * 1024);
	}

	/** The entry, or null when there is none. */
	@Override
	public synchronized Entry get(String key) {
		File file = getFileForKey(key);
		if (!file.exists()) {
			return null;
		}
		try {
			FileInputStream in = new FileInputStream(file);
			// The array is sized from the file length and filled in a loop, because one read may
			// return fewer bytes.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			for (int n; read < data.length && (n = in.read(data, read, data.length - read)) != -1; ) {
				read += n;
			}
			in.close();
			Entry entry = new Entry();
			entry.data = data;
			return entry;
		} catch (IOException e) {
			return null;
		}
	}

	/** Entries bigger than the cache are not kept. */
	@Override
	public synchronized void put(String key, Entry entry) {
		// A missing array or one over the limit is dropped without a sign to the caller.
		if (entry.data == null || entry.data.length > maxCacheSizeInBytes) {
			return;
		}
		try {
			// The directory is created on first write, so get on a new cache just finds no file.
			rootDirectory.mkdirs();
			FileOutputStream out = new FileOutputStream(getFileForKey(key));
			out.write(entry.data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private File getFileForKey(String key) {
		return new File(rootDirectory, Integer.toHexString(key.hashCode()));
	}
}
