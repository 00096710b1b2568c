/*
 * Stand-in (not the library's code) for android.support.v8.renderscript.ScriptIntrinsicBlur, written
 * from the app's calls (BlurUtils: create, setRadius, setInput, forEach). It really blurs: forEach
 * writes into the output a Gaussian-like blur of the input (three passes of a horizontal and vertical
 * running-sum box blur, each box radius/2 pixels wide on either side, edges clamped), channel by
 * channel with alpha. The radius must be in (0, 25], as for the platform's blur.
 */
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element element) {
        return new ScriptIntrinsicBlur();
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new IllegalArgumentException("radius must be in (0, 25]");
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation output) {
        if (input == null) throw new IllegalStateException("no input set");
        int w = input.getType().getX(), h = input.getType().getY();
        if (output.getType().getX() != w || output.getType().getY() != h)
            throw new IllegalArgumentException("output size differs from the input's");
        int box = Math.max(1, Math.round(radius / 2f));
        int n = w * h;
        int[][] ch = new int[4][n];
        for (int i = 0; i < n; i++) {
            int p = input.pixels[i];
            ch[0][i] = p >>> 24;
            ch[1][i] = (p >> 16) & 0xff;
            ch[2][i] = (p >> 8) & 0xff;
            ch[3][i] = p & 0xff;
        }
        int[] tmp = new int[n];
        for (int[] c : ch) {
            for (int pass = 0; pass < 3; pass++) {
                boxBlur(c, tmp, w, h, box, true);
                boxBlur(tmp, c, w, h, box, false);
            }
        }
        for (int i = 0; i < n; i++) {
            output.pixels[i] = (ch[0][i] << 24) | (ch[1][i] << 16) | (ch[2][i] << 8) | ch[3][i];
        }
    }

    /** One running-sum box blur of half-width r along rows (horizontal) or columns, edges clamped. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        int step = horizontal ? 1 : w;
        int div = 2 * r + 1;
        for (int line = 0; line < lines; line++) {
            int base = horizontal ? line * w : line;
            int sum = 0;
            for (int k = -r; k <= r; k++) sum += src[base + clamp(k, len) * step];
            for (int i = 0; i < len; i++) {
                dst[base + i * step] = (sum + div / 2) / div;
                sum += src[base + clamp(i + r + 1, len) * step] - src[base + clamp(i - r, len) * step];
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
