/*
 * Holds a width-by-height grid of bytes stored row by row, so every accessor takes (x, y) but
 * indexes the backing array as [y][x]. Cells are written with set or clear, read with get or
 * through the shared array, and printed as a grid of 0 and 1 text.
 */
package com.google.b.b.c;

import java.lang.reflect.Array;

/**
 * 简单二维数组，每个元素都是一个字节。
 * 使用他来生成二维码.
 */
public final class ByteMatrix {
    private final byte[][] matrix;
    private final int width;
    private final int height;

    public ByteMatrix( int width, int height) {
        // Array.newInstance with {height, width} yields height rows of width bytes each, all
        // starting at 0.
        matrix = (byte[][])Array.newInstance(Byte.TYPE, new int[] {
            height, width
        });
        this.width = width;
        this.height = height;
    }

    public byte get( int x, int y) {
        return matrix[y][x];
    }

    public int getHeight() {
        return height;
    }

    public void clear(byte value) {
        for(int i = 0; i < height; i++) {
            for(int j = 0; j < width; j++)
                matrix[i][j] = value;

        }

    }

    public void set( int x, int y, int value) {
        matrix[y][x] = (byte)value;
    }

    public void set( int x, int y, boolean value) {
        byte row[] = matrix[y];
        int j = 1;
        if(!value)
            j = 0;
        row[x] = (byte)j;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Hands out the backing array itself, so writes through it change this matrix.
     */
    public byte[][] getArray() {
        return matrix;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder(2 * width * height + 2);
        for(int i = 0; i < height; i++) {
            for(int j = 0; j < width; j++) {
                // Each cell prints as two characters: 0 gives " 0", 1 gives " 1", and any other
                // value, such as -1, gives two spaces.
                switch(matrix[i][j]) {
                case 0: // '\0'
                    stringbuilder.append(" 0");
                    break;

                case 1: // '\001'
                    stringbuilder.append(" 1");
                    break;

                default:
                    stringbuilder.append("  ");
                    break;
                }
            }

            stringbuilder.append('\n');
        }

        return stringbuilder.toString();
    }
}
