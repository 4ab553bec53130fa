/*
 * DisplayImage first tries the in-memory soft-reference cache by url; on a miss it initialises the
 * Universal Image Loader singleton if needed, asks it to display the url, and stores the loaded
 * bitmap in the cache when loading completes.
 */
package com.kc.ihaigo.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片加载(Config.configImageLoader): 下载交给Universal Image Loader, 加载好的图片按url留在memoryCache
 */
public class ImageLoader {

	public MemoryCache memoryCache = new MemoryCache();

	public void DisplayImage(final String url, ImageView imageView) {
		Bitmap bitmap = memoryCache.get(url);
		// A cache hit sets the bitmap directly and skips the library.
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		// The library must be initialised before displayImage; the default settings use the
		// application context.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(imageView
					.getContext().getApplicationContext()));
		}
		loader.displayImage(url, imageView, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				memoryCache.put(url, loadedImage);
			}
		});
	}

	/**
	 * Soft references let the collector clear bitmaps under memory pressure; get then returns null
	 * and the image is loaded again.
	 */
	public static class MemoryCache {
		private Map<String, SoftReference<Bitmap>> cache = Collections
				.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

		/** 没有时返回null */
		public Bitmap get(String url) {
			SoftReference<Bitmap> ref = cache.get(url);
			return ref == null ? null : ref.get();
		}

		public void put(String url, Bitmap bitmap) {
			cache.put(url, new SoftReference<Bitmap>(bitmap));
		}
	}
}
