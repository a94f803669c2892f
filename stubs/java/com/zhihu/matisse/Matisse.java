/*
 * Unlike Matisse, which opens its own gallery screen and returns its own result extras, this opens
 * the system's ACTION_GET_CONTENT chooser and resolves the picked Uris into paths itself.
 */
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Matisse (com.zhihu.matisse), which no registry here serves: opens the system's
 * picker (ACTION_GET_CONTENT) for a result and turns the picked file: or content: Uris into file
 * paths, copying a content stream to the cache when its provider names no readable file.
 */
public class Matisse {

    private static Context appContext;

    private final Activity activity;
    private MimeType mimeType = MimeType.IMAGE;
    private int maxSelectable = 1;

    private Matisse(Activity activity) {
        this.activity = activity;
    }

    public static Matisse from(Activity activity) {
        appContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    public Matisse choose(MimeType mimeType) {
        this.mimeType = mimeType;
        return this;
    }

    /** The system picker numbers nothing, so this changes nothing. */
    public Matisse countable(boolean countable) {
        return this;
    }

    public Matisse maxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
        return this;
    }

    public void forResult(int requestCode) {
        // Unlike Matisse, maxSelectable here only switches EXTRA_ALLOW_MULTIPLE on above 1, and it
        // caps nothing.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType.type)
                .addCategory(Intent.CATEGORY_OPENABLE)
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectable > 1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        ClipData clip = data.getClipData();
        try {
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    paths.add(path(clip.getItemAt(i).getUri()));
                }
            } else if (data.getData() != null) {
                paths.add(path(data.getData()));
            }
        } catch (IOException e) {
            throw new RuntimeException("cannot read the picked file", e);
        }
        return paths;
    }

    private static String path(Uri uri) throws IOException {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = appContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null
                    && new File(cursor.getString(0)).canRead()) {
                return cursor.getString(0);
            }
        } catch (IllegalArgumentException e) {
            // the provider has no DATA column: copy its stream below
        }
        File file = File.createTempFile("picked", null, appContext.getCacheDir());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file.getAbsolutePath();
    }
}
