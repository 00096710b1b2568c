/*
 * Stand-in (not the library's code) for android.support.v8.renderscript.Element, written from the app's
 * call (Element.U8_4 in BlurUtils): the cell type of an Allocation; only 4 x 8-bit (ARGB pixels) exists.
 */
package android.support.v8.renderscript;

public class Element {
    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
