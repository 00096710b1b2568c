/*
 * Maps route colors to integer codes 0 to 9 and hex color strings; valueOf turns a code back into
 * a color and random picks one from a number. Code 0 is the own-route color, which random never
 * yields for non-negative input.
 */
package com.torvirel.qihua.data.bo;

public enum RouteColor {
    SELF_PETERRIVER(0, "#3498DB"),//本人线路，幼沙蓝色
    ALIZARIN(1, "#E74C3C"),//茜梗红
    EMERLAND(2, "#2ECC71"),//祖母绿
    AMETHYST(3, "#9B59B6"),//紫晶色
    MIDDLENIGHT(4, "#2C3E50"),//午夜蓝
    SUNFLOWER(5, "#F1C40F"),//龙葵黄
    PUMPKIN(6, "#D35400"),//南瓜橙
    TURQUOISE(7, "#1ABC9C"),//碧绿
    ORANGE(8, "#F39C12"),//橙色
    SILVER(9, "#BDC3C7");//银色

    private int code;
    private String value;

    RouteColor(int code, String value) {
        this.code = code;
        this.value = value;
    }

    /**
     * random % 9 + 1 gives codes 1 to 9 for non-negative input: 17 gives 9 (SILVER) and 9 gives 1
     * (ALIZARIN). Java's signed remainder makes negative input give 0 or less: -10 gives 0
     * (SELF_PETERRIVER), and -3 gives -2, which valueOf rejects with IllegalArgumentException.
     */
    public static RouteColor random(long random){
        return valueOf((int) (random % 9 + 1));
    }

    /**
     * Overloads Enum.valueOf(String) with an int parameter; codes outside 0 to 9 throw
     * IllegalArgumentException.
     */
    public static RouteColor valueOf(int code) {
        switch (code) {
            case 0:
                return SELF_PETERRIVER;
            case 1:
                return ALIZARIN;
            case 2:
                return EMERLAND;
            case 3:
                return AMETHYST;
            case 4:
                return MIDDLENIGHT;
            case 5:
                return SUNFLOWER;
            case 6:
                return PUMPKIN;
            case 7:
                return TURQUOISE;
            case 8:
                return ORANGE;
            case 9:
                return SILVER;
            default:
                throw new IllegalArgumentException("unknown route color: " + code);
        }
    }

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}
