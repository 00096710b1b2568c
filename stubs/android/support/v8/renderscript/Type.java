/*
 * Stand-in (not the library's code) for android.support.v8.renderscript.Type, written from the app's
 * calls (Allocation.getType, Allocation.createTyped in BlurUtils): the size of a 2D Allocation of
 * 4-byte pixels.
 */
package android.support.v8.renderscript;

public class Type {
    private final int x, y;

    Type(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
