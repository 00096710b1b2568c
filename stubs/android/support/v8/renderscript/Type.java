/*
 * Stand-in (not the library's code) for android.support.v8.renderscript.Type, written from the app's
 * calls (Allocation.getType, Allocation.createTyped in BlurUtils): the size and cell type of a 2D
 * Allocation.
 */
package android.support.v8.renderscript;

public class Type {
    private final Element element;
    private final int x, y;

    Type(Element element, int x, int y) {
        this.element = element;
        this.x = x;
        this.y = y;
    }

    public Element getElement() {
        return element;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }
}
