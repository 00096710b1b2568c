package com.torvirel.qihua;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The app's own application under Robolectric (robolectric.properties names it): Fresco's native
 * libraries are Android-only, so SoLoader runs in test mode and the image pipeline keeps its memory on
 * the Java heap with native code off; the rest of AppApplication.onCreate runs as it is.
 */
public class QihuaTestApplication extends AppApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        Fresco.shutDown();
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }
}
