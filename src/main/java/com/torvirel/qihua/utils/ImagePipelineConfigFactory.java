/*
 * Builds the Fresco image pipeline configuration: a bitmap memory cache sized to a quarter of the
 * heap, a small-image disk cache in the internal cache directory and a main disk cache in the
 * external files directory. The folder names "ImageCacheSmall" and "ImageCacheDefault" are the
 * ones CacheManager measures and deletes.
 */
package com.torvirel.qihua.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.internal.Supplier;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class ImagePipelineConfigFactory {
	private final static int MAX_MEMORY = (int)Runtime.getRuntime().maxMemory();
	/**
	 * Fixed at class load, so a 256 MB heap limit gives 64 MB.
	 */
	private final static int CACHE_SIZE = MAX_MEMORY / 4;

	public static ImagePipelineConfig createImagePipelineConfig(Context context) {
		// The arguments are, in order, cache bytes, cache entries, eviction-queue bytes,
		// eviction-queue entries and largest entry, so only the byte limits are bounded. The
		// supplier returns this same instance every time, so the limits never change at runtime.
		final MemoryCacheParams memoryCacheParams = new MemoryCacheParams(CACHE_SIZE,
				Integer.MAX_VALUE, CACHE_SIZE, Integer.MAX_VALUE, Integer.MAX_VALUE);
		Supplier<MemoryCacheParams> mq = new Supplier<MemoryCacheParams>() {
			@Override
			public MemoryCacheParams get() {
				return memoryCacheParams;
			}
		};

		// Each disk cache is capped at 100 MB, dropping to 60 MB and then 20 MB when disk space is
		// low and very low.
		final DiskCacheConfig smallDiskCacheConfig =
				DiskCacheConfig.newBuilder(context)
						.setBaseDirectoryPath(context.getCacheDir())
						.setBaseDirectoryName("ImageCacheSmall")
						.setMaxCacheSize(100 * ByteConstants.MB)
						.setMaxCacheSizeOnLowDiskSpace(60 * ByteConstants.MB)
						.setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
						.setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
						.build();

		final DiskCacheConfig defaultDiskCacheConfig =
				DiskCacheConfig.newBuilder(context)
						.setBaseDirectoryPath(context.getExternalFilesDir(null))
						.setBaseDirectoryName("ImageCacheDefault")
						.setMaxCacheSize(100 * ByteConstants.MB)
						.setMaxCacheSizeOnLowDiskSpace(60 * ByteConstants.MB)
						.setMaxCacheSizeOnVeryLowDiskSpace(20 * ByteConstants.MB)
						.setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
						.build();

		ImagePipelineConfig.Builder configBuilder =
				ImagePipelineConfig.newBuilder(context)
						.setBitmapsConfig(Bitmap.Config.RGB_565)
						.setBitmapMemoryCacheParamsSupplier(mq)
						.setSmallImageDiskCacheConfig(smallDiskCacheConfig)
						.setMainDiskCacheConfig(defaultDiskCacheConfig)
						.setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
						.setDownsampleEnabled(true)
						.setResizeAndRotateEnabledForNetwork(true);

		NoOpMemoryTrimmableRegistry.getInstance().registerMemoryTrimmable(new MemoryTrimmable() {
			@Override
			public void trim(MemoryTrimType trimType) {
			}
		});

		return configBuilder.build();
	}
}
