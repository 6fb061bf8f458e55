/*
 * Wraps Universal Image Loader for the app: initLoader configures the shared loader with memory
 * and disk caches under the app cache directory, and the displayImage overloads build per-call
 * display options and pass each request to that loader. The shorter overloads supply no callback
 * and memory plus disk caching, with either no placeholder or the given placeholder resource.
 * initLoader must run first so the shared loader has a configuration when requests arrive.
 */
package com.dorrarex.util;

import android.content.Context;
import android.graphics.Paint;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.dorrarex.common.AppPaths;
import com.dorrarex.common.Logger;

import java.io.File;
import java.io.IOException;

public class ImageUtils {
    private static boolean configured = true;
    /**
     * Holds the same singleton that initLoader configures, so it can be captured at class load
     * before configuration.
     */
    private static ImageLoader imageLoader = ImageLoader.getInstance();
    private static Paint paint = new Paint();

    public static void initLoader(Context context) {
        File cacheDir = new File(CACHE_DIR);
        DiskCache diskCache;
        try {
            // The builder keeps a cache passed in as it is, so the 50 MB and 200-file limits are given to it here.
            diskCache = new LruDiscCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 200);
        } catch (IOException e) {
            // A folder the limited cache cannot open falls back to the unlimited one, as the loader's own default does.
            diskCache = new UnlimitedDiscCache(cacheDir);
        }

        // Three worker threads at slightly below normal priority take requests in arrival order;
        // the application context is used so the configuration does not hold on to an activity.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(1572864)
                .memoryCacheSizePercentage(13)
                .diskCache(diskCache)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(200)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .build();
        ImageLoader.getInstance().init(config);
    }

    public static void displayImage(ImageView imageView, String imgUrl) {
        displayImage(imageView, imgUrl, 0, null, DisplayCacheMode.MEMORY_DISK);
    }

    public static void displayImage(ImageView imageView, String imgUrl, int defaultImageResId) {
        displayImage(imageView, imgUrl, defaultImageResId, null, DisplayCacheMode.MEMORY_DISK);
    }

    public static void displayImage(ImageView imageView, String imgUrl, int defaultImageResId, DisplayCallback callback, DisplayCacheMode cacheMode) {

        // A missing view makes the call do nothing, so callers need not check it.
        if (imageView == null) {
            return;
        }
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        // Zero or a negative id means no placeholder; a positive id is shown while loading, for an
        // empty URL and on failure.
        if (defaultImageResId > 0) {
            builder.showImageOnLoading(defaultImageResId);
            builder.showImageForEmptyUri(defaultImageResId);
            builder.showImageOnFail(defaultImageResId);
        }
        // A null mode is treated as NONE, and NONE takes the default branch, which caches on disk
        // only, the same as DISK_ONLY.
        if (cacheMode == null) {
            cacheMode = DisplayCacheMode.NONE;
        }
        switch (cacheMode) {
            case MEMORY_ONLY:
                builder.cacheInMemory(true).cacheOnDisk(false);
                break;
            case MEMORY_DISK:
                builder.cacheInMemory(true).cacheOnDisk(true);
                break;
            case DISK_ONLY:
                builder.cacheInMemory(false).cacheOnDisk(true);
                break;
            default:
                builder.cacheInMemory(false).cacheOnDisk(true);
                break;
        }
        // Surrounding whitespace is removed before the URL is logged and requested; a null URL is
        // passed on as it is.
        if (imgUrl != null) {
            imgUrl = imgUrl.trim();
            Logger.debug("ImageUtility", "img url:" + imgUrl);
        }
        imageLoader.displayImage(imgUrl, imageView, builder.build(), callback);
    }

    /**
     * Lets callers pass a loading listener through displayImage without naming the library type.
     */
    public interface DisplayCallback extends ImageLoadingListener {
    }

    public enum DisplayCacheMode {
        MEMORY_ONLY,
        DISK_ONLY,
        MEMORY_DISK,
        NONE
    }

    public final static String BASE_DIR = AppPaths.rootDir;

    /**
     * Disk cache folder used by initLoader, under the app root path.
     */
    public final static String CACHE_DIR = BASE_DIR + "/cache";
}
