// Stand-in for AndroidVideoCache (com.danikula.videocache) for this app: no local proxy server.
// preLoad downloads a video in the background into a file cache (bounded by size and file count);
// getProxyUrl answers the cached file's URL once the download is complete, else the URL itself.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File mDir;
    private final long mMaxSize;
    private final int mMaxFiles;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private HttpProxyCacheServer(Builder b) {
        mDir = new File(b.context.getCacheDir(), "video-cache");
        mMaxSize = b.maxSize;
        mMaxFiles = b.maxFiles;
        mDir.mkdirs();
    }

    public String getProxyUrl(String url) {
        File f = file(url);
        if (!f.exists()) return url;
        f.setLastModified(System.currentTimeMillis());
        return Uri.fromFile(f).toString();
    }

    /** Fetches the whole video behind url into the cache unless it is there; n (preload amount) is not used. */
    public void preLoad(final String url, int n) {
        if (url == null || !url.startsWith("http") || file(url).exists()) return;
        mExecutor.execute(new Runnable() { @Override public void run() { download(url); } });
    }

    private void download(String url) {
        File f = file(url), tmp = new File(f.getPath() + ".download");
        if (f.exists()) return;
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = c.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buf = new byte[8192];
                for (int r; (r = in.read(buf)) > 0; ) out.write(buf, 0, r);
            } finally { c.disconnect(); }
            if (tmp.renameTo(f)) trim();
        } catch (Exception e) {
            tmp.delete();
        }
    }

    private void trim() {
        File[] files = mDir.listFiles();
        if (files == null) return;
        Arrays.sort(files, new Comparator<File>() {
            @Override public int compare(File a, File b) { return Long.compare(b.lastModified(), a.lastModified()); }
        });
        long size = 0;
        int count = 0;
        for (File f : files) {
            if (f.getName().endsWith(".download")) continue;
            size += f.length();
            // Both limits apply together here, newest first: with maxFiles 3, the fourth-newest
            // file and every older one are deleted. The running size also counts deleted files, so
            // once the size limit is passed, every older file goes. In the library, only the last
            // of maxCacheSize or maxCacheFilesCount set takes effect.
            if (++count > mMaxFiles || size > mMaxSize) f.delete();
        }
    }

    private File file(String url) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"))) sb.append(String.format("%02x", b));
            String path = Uri.parse(url).getLastPathSegment();
            int dot = path == null ? -1 : path.lastIndexOf('.');
            return new File(mDir, dot >= 0 && path.length() - dot <= 5 ? sb + path.substring(dot) : sb.toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static final class Builder {
        private final Context context;
        private long maxSize = 512L * 1024 * 1024;
        private int maxFiles = Integer.MAX_VALUE;
        public Builder(Context context) { this.context = context.getApplicationContext(); }
        public Builder maxCacheSize(long bytes) { maxSize = bytes; return this; }
        public Builder maxCacheFilesCount(int count) { maxFiles = count; return this; }
        public HttpProxyCacheServer build() { return new HttpProxyCacheServer(this); }
    }
}
