// Stand-in for the picture selector's pick settings and start: picks the newest images in DCIM and Pictures.
package b.f.a.a;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import b.f.a.a.z0.j;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * One pick. a(callback) picks, without a screen, up to the maximum of the newest images
 * (jpg/jpeg/png/webp, newest by last change) found under the device's DCIM and Pictures folders,
 * and answers on the main looper: fewer than the minimum (none, for the callers here) is a cancel.
 */
public final class k0 {
    private static final int SINGLE = 1;

    private int maxSelect;
    private int minSelect;
    private int selectionMode;

    k0() {
    }

    /** The engine that would load the picker screen's thumbnails; there is no screen here. */
    public k0 b(b.f.a.a.v0.a_2 engine) {
        return this;
    }

    /** The most images picked. */
    public k0 e(int max) {
        maxSelect = max;
        return this;
    }

    /** The fewest images that make a pick. */
    public k0 f(int min) {
        minSelect = min;
        return this;
    }

    /** 1 picks a single image, 2 several. */
    public k0 g(int mode) {
        selectionMode = mode;
        return this;
    }

    /** A yes/no option of the picker screen; there is no screen here. */
    public k0 d(boolean enabled) {
        return this;
    }

    /** A yes/no option of the picker screen; there is no screen here. */
    public k0 c(boolean enabled) {
        return this;
    }

    /**
     * Picks, and posts the answer on the main looper: b(list) with the images, or a() when fewer
     * than the minimum (or none) are found.
     */
    public void a(final j<LocalMedia> callback) {
        final int limit = selectionMode == SINGLE ? Math.min(1, maxSelect) : maxSelect;
        final int min = Math.max(1, minSelect);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<File> images = new ArrayList<>();
                collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), images);
                collectImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), images);
                Collections.sort(images, new Comparator<File>() {
                    @Override
                    public int compare(File a, File b) {
                        int byTime = Long.compare(b.lastModified(), a.lastModified());
                        return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
                    }
                });
                List<LocalMedia> picked = new ArrayList<>();
                for (int i = 0; i < images.size() && i < limit; i++) {
                    picked.add(new LocalMedia(images.get(i).getPath()));
                }
                if (picked.size() < min) {
                    callback.a();
                } else {
                    callback.b(picked);
                }
            }
        });
    }

    /** Adds the image files under dir, recursively. */
    private static void collectImages(File dir, List<File> out) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collectImages(file, out);
            } else {
                String name = file.getName().toLowerCase(Locale.ROOT);
                if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp")) {
                    out.add(file);
                }
            }
        }
    }
}
