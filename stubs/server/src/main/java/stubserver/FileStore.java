package stubserver;

import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in server: the file store behind the image, video and download URLs
 * ("{origin}/files/<key>"). Seeded files come from seed.json; uploads through the Qiniu
 * endpoints are added under the key the uploader gave.
 */
public final class FileStore {

    public static final class StoredFile {
        public final byte[] bytes;
        public final String type;

        StoredFile(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    private final Map<String, StoredFile> files = new ConcurrentHashMap<>();

    public FileStore(Map<String, Object> seedFiles) {
        for (Map.Entry<String, Object> e : seedFiles.entrySet()) {
            Map<String, Object> f = Api.map(e.getValue());
            put(e.getKey(), Base64.getDecoder().decode(Api.str(f.get("base64"))), Api.str(f.get("type")));
        }
    }

    public void put(String key, byte[] bytes, String type) {
        files.put(key, new StoredFile(bytes, type == null || type.isEmpty() ? sniff(bytes, key) : type));
    }

    public StoredFile get(String key) {
        return files.get(key);
    }

    public int size() {
        return files.size();
    }

    /** The key of a file URL: whatever follows "/files/", without a query. */
    static String keyOf(String url) {
        if (url == null) return "";
        int at = url.indexOf("/files/");
        String key = at < 0 ? url : url.substring(at + "/files/".length());
        int q = key.indexOf('?');
        return q < 0 ? key : key.substring(0, q);
    }

    public String typeOf(String url, String fallback) {
        StoredFile f = files.get(keyOf(url));
        return f == null ? fallback : f.type;
    }

    /** Width and height of a stored PNG, GIF or JPEG; 400x400 when the file is unknown or unreadable. */
    public int[] sizeOf(String url) {
        StoredFile f = files.get(keyOf(url));
        int[] size = f == null ? null : dimensions(f.bytes);
        return size == null ? new int[]{400, 400} : size;
    }

    static int[] dimensions(byte[] b) {
        try {
            if (b.length > 24 && b[0] == (byte) 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
                ByteBuffer bb = ByteBuffer.wrap(b);
                return new int[]{bb.getInt(16), bb.getInt(20)};
            }
            if (b.length > 10 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
                return new int[]{(b[6] & 0xff) | (b[7] & 0xff) << 8, (b[8] & 0xff) | (b[9] & 0xff) << 8};
            }
            if (b.length > 4 && b[0] == (byte) 0xFF && b[1] == (byte) 0xD8) {
                int i = 2;
                while (i + 9 < b.length) {
                    if (b[i] != (byte) 0xFF) return null;
                    int marker = b[i + 1] & 0xff, len = (b[i + 2] & 0xff) << 8 | (b[i + 3] & 0xff);
                    if (marker >= 0xC0 && marker <= 0xC3) {
                        return new int[]{(b[i + 7] & 0xff) << 8 | (b[i + 8] & 0xff), (b[i + 5] & 0xff) << 8 | (b[i + 6] & 0xff)};
                    }
                    i += 2 + len;
                }
            }
        } catch (RuntimeException ignored) {
            // an unreadable header falls back to the default size
        }
        return null;
    }

    /** A content type from the file's first bytes, else from the key's extension. */
    static String sniff(byte[] b, String key) {
        if (dimensions(b) != null) {
            if (b[0] == 'G') return "image/gif";
            return b[0] == (byte) 0x89 ? "image/png" : "image/jpeg";
        }
        String k = key.toLowerCase();
        if (k.endsWith(".mp4") || k.contains("video")) return "video/mp4";
        if (k.endsWith(".apk")) return "application/vnd.android.package-archive";
        if (k.endsWith(".jpg") || k.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }
}
