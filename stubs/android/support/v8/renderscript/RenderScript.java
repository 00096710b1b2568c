/*
 * Stand-in (not the library's code; the support RenderScript library is not served) for
 * android.support.v8.renderscript.RenderScript, written from the app's calls (utils/BlurUtils): the
 * context that the stand-in Allocation, Element and ScriptIntrinsicBlur are made in. All work is done
 * in Java on the calling thread.
 */
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private boolean destroyed;

    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    public void destroy() {
        destroyed = true;
    }
}
