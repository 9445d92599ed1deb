package hongbao.app.volley;

/** A store of bytes by key. */
public interface Cache {

	Entry get(String key);

	void put(String key, Entry entry);

	class Entry {
		public byte[] data;
	}
}
