/*
 * Stand-in (not the library's code) for android.support.v8.renderscript.Allocation, written from the
 * app's calls (BlurUtils: createFromBitmap, createTyped, getType, copyTo): a 2D block of ARGB pixels
 * held in a Java int array.
 */
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class Allocation {
    private final Type type;
    final int[] pixels;

    private Allocation(Type type) {
        this.type = type;
        this.pixels = new int[type.getX() * type.getY()];
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        Allocation a = new Allocation(new Type(bitmap.getWidth(), bitmap.getHeight()));
        bitmap.getPixels(a.pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return a;
    }

    public static Allocation createTyped(RenderScript rs, Type type) {
        return new Allocation(type);
    }

    public Type getType() {
        return type;
    }

    public void copyTo(Bitmap bitmap) {
        if (bitmap.getWidth() != type.getX() || bitmap.getHeight() != type.getY())
            throw new IllegalArgumentException("bitmap size differs from the allocation's");
        if (bitmap.isMutable()) {
            bitmap.setPixels(pixels, 0, type.getX(), 0, 0, type.getX(), type.getY());
            return;
        }
        // like the library, write into an immutable bitmap too: its raw pixel memory takes either
        // colour ints or premultiplied RGBA bytes, so try the first and fall back to the second
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixels));
        if (pixels.length > 0 && bitmap.getPixel(0, 0) != pixels[0]) {
            ByteBuffer bytes = ByteBuffer.allocate(pixels.length * 4);
            for (int c : pixels) {
                int a = c >>> 24;
                bytes.put((byte) (((c >> 16) & 0xff) * a / 255)).put((byte) (((c >> 8) & 0xff) * a / 255))
                        .put((byte) ((c & 0xff) * a / 255)).put((byte) a);
            }
            bytes.rewind();
            bitmap.copyPixelsFromBuffer(bytes);
        }
    }
}
