package com.google.b.b.c;

/**
 * <p>根据惩罚分数，有8种类型的mask pattern 作为标准的替代品.</p>
 * 
 */
final class MaskUtil
{

    /**
     * Total run penalty: the row scan plus the column scan, both done by the same method.
     */
    static int a(ByteMatrix matrix)
    {
        return a(matrix, true) + a(matrix, false);
    }
    
    /**
     * 水平或垂直方向连续同色像素的得分，取决于参数是行还是列。
     * 水平: 每行扫描，如果发现有五个或更多连续的像素颜色相同，记3分； 如果超过五个像素，那么这串像素中每多一个像素就加1分；一行扫描下来累加起来就是这行的得分。其他行也如法炮制累加就是所有水平相邻像素得分。
     * 垂直: 每列扫描，如果发现有五个或更多连续的像素颜色相同，记3分； 如果超过五个像素，那么这串像素中每多一个像素就加1分；一列扫描下来累加起来就是这列的得分。其他列也如法炮制累加就是所有垂直相邻像素得分。
     * 
     * @param matrix 标准化矩阵
     * @param horizontal 行还是列
     * @return total 总得分
     */
    private static int a(ByteMatrix matrix, boolean horizontal)
    {
        // For rows the outer loop walks height and the inner loop walks width; for columns the two
        // swap.
        int i = horizontal ? matrix.getHeight() : matrix.getWidth();
        int j = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte array[][] = matrix.getArray();
        int k = 0;
        // 行
        for( int l = 0; l < i; l++)
        {
            // prev starts at -1 so the first cell normally opens a new run; if that cell holds -1
            // itself, runLength goes from 0 to 1, the same result.
            int runLength = 0;
            // 上一列的位 -1
            byte prev = -1;
            // 列
            for( int index = 0; index < j; index++)
            {
            	// 判断 水平或是垂直扫描
                byte current = horizontal ? array[l][index] : array[index][l];
                // 如果是同一个位，则增加 总数1
                if(current == prev)
                {
                    runLength++;
                } else {
                	// 不是同一个位
                    if(runLength >= 5)
                    {
                    	// 达到 3分起，累加得分,第一次5分，则k +3,之后不断+1
                        k += (3 + runLength) - 5;
                    }
                    runLength = 1;
                    prev = current;
                }
            }

            // A run that reaches the end of the line never hits the else branch, so it is scored
            // here; e.g. a row ending in 7 equal cells adds 3 + 7 - 5 = 5.
            if(runLength >= 5)
            {
            	// 添加最后一串像素的得分情况.如果是5个则+3。6个则+4，依次增长
                k += (3 + runLength) - 5;
            }
        }
        // 返回得分
        return k;
    }

    /**
     * @param maskPattern 掩版模式
     * @param x 列
     * @param y 行
     * @return 是否是掩版图形
     */
    static boolean a( int maskPattern, int x, int y)
    {
        // Returns true where the pattern's expression gives 0; any mask number outside 0 to 7
        // throws. Precedence matters: + binds tighter than &, so "y + x & 1" means (y + x) & 1,
        // and case 6 takes the whole sum mod 2.
        int l;
        switch(maskPattern)
        {
        case 1: // '\001'
        	// y 为偶数
            l = y & 1;
            break;

        case 6: // '\006'
        	// x 乘以 y 除以3取余 + x 乘以 y 除以2取余 取余2 为偶数
            l = y * x % 3 + (y * x & 1) & 1;
            break;

        case 7: // '\007'
        	// x 乘以 y 除以3取余 + （ x 加 y）除以2取余 ,结果为偶数
            l = (y * x % 3 + (y + x & 1)) & 1;
            break;

        case 0: // '\0'
        	// x 加y 被二整除
            l = y + x & 1;
            break;

        case 2: // '\002'
        	// x 被3取余为0
            l = x % 3;
            break;

        case 3: // '\003'
            // x 加y 被三整除
            l = (y + x) % 3;
            break;

        case 4: // '\004'
    	    // y除以2向0取整 + x除以3向0取整 为偶数
            l = y / 2 + x / 3 & 1;
            break;

        case 5: // '\005'
    	    // x 乘以 y 除以3取余 + x 乘以 y 除以2取余 为0
            l = y * x % 3 + (y * x & 1);
            break;

        default:
            throw new IllegalArgumentException((new StringBuilder()).append("Invalid mask pattern: ").append(maskPattern).toString());
        }
        return l == 0;
    }

    /**
     * 判断，是否全白
     * 
     * @param row 一维保存矩阵数字的数组
     * @param i 开始位置
     * @param j 结束为止
     * @return 是否全白
     */
    private static boolean a( byte row[], int i, int j)
    {
    	// 范围限制 开始结束 0 - 数组长度 列
        i = Math.max(i, 0);
        // Clamping lets windows that hang off an edge check only their in-range cells; the end is
        // exclusive, and an empty range counts as all white. Only the value 1 counts as dark.
        j = Math.min(j, row.length);
        // 是否全白
        for(; i < j; i++)
        {
            if(row[i] == 1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 全白判断
     * 
     * @param array 二维保存矩阵数字的数组
     * @param i x
     * @param j 开始位置
     * @param k 结束位置
     * @return 是否全白
     */
    private static boolean a( byte array[][], int i, int j, int k)
    {
    	// 范围限制 开始结束 0 - 二位数组长度 行
        j = Math.max(j, 0);
        // Same clamp along column i: rows j to k-1 are checked.
        k = Math.min(k, array.length);
        // 全白判断
        for(; j < k; j++)
        {
            if(array[j][i] == 1)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * 每个2*2具有相同颜色的图像区块，得分为3.
     * 
     * @param matrix 标准化矩阵
     * @return 3*区块个数
     */
    static int b(ByteMatrix matrix)
    {
        // Overlapping 2x2 blocks each count, so a 3x3 area of one color holds four blocks and adds
        // 12.
        byte array[][] = matrix.getArray();
        int i = matrix.getWidth();
        int j = matrix.getHeight();
        int k = 0;
        // 行
        for( int l = 0; l < j - 1; l++)
        {
        	// 列
            for( int col = 0; col < i - 1; col++)
            {
            	// 取得该位 右 下 右下
                byte value = array[l][col];
                if(value == array[l][col + 1] && 
                   value == array[l + 1][col] &&
                   value == array[l + 1][col + 1])
                {
                	// 重复自增
                    k++;
                }
            }

        }

        return 3 * k;
    }

    /**
     * 统计
     * 
     * @param matrix 标准化矩阵
     * @return 40 *k 总分
     */
    static int c(ByteMatrix matrix)
    {
        byte array[][] = matrix.getArray();
        int i = matrix.getWidth();
        int j = matrix.getHeight();
        int k = 0;
        // 行
        for( int l = 0; l < j; l++)
        {
        	
            // Looks for 1011101 in rows and in columns, with four light cells just before
            // (col-4..col-1) or just after (col+7..col+10); each match adds 40.
            byte row[] = array[l];
            // 列
            for( int col = 0; col < i; col++)
            {
            	// 列+6 < 宽度，且 列为黑，列+1为白，列+2、列+3、列+4为黑，列+5为白，列+6为黑
                if(col + 6 < i && 
                    row[col] == 1 && 
                    row[col + 1] == 0 && 
                    row[col + 2] == 1 && 
                    row[col + 3] == 1 && 
                    row[col + 4] == 1 && 
                    row[col + 5] == 0 && 
                    row[col + 6] == 1 &&
                    // 行 列-4 到 列  或 者行 列 + 7 到 列 + 11 全白判断
                    (a(row, col - 4, col) || 
                     a(row, col + 7, col + 11)))
                {
                	// 自增
                    k++;
                }
                // 行+6 <高度 、 且行 列  黑， 且 行+1列 白， 且 行+2 、 +3列  黑 ， 且 行+4 列 黑， 且 行+5列  白 ， 且 行+6 列 黑 
                // 且
                // 行 -4到行 列 、或者 行+7到+11 列全白
                if(l + 6 < j && 
                    array[l][col] == 1 && 
                    array[l + 1][col] == 0 && 
                    array[l + 2][col] == 1 && 
                    array[l + 3][col] == 1 && 
                    array[l + 4][col] == 1 && 
                    array[l + 5][col] == 0 && 
                    array[l + 6][col] == 1 && 
                    (a(array, col, l - 4, l) || 
                     a(array, col, l + 7, l + 11)))
                {
                	// 自增
                    k++;
                }
            }

        }

        // Horizontal and vertical matches are counted separately, so the same cell can score
        // twice.
        return k * 40;
    }

    /**
     * 黑色块占整体图像的比例偏离50%越多分数越高，每偏离5%为一个分数单位，每个单位10分
     * 
     * @param matrix 标准化矩阵
     * @return 分数
     */
    static int d(ByteMatrix matrix)
    {
        byte array[][] = matrix.getArray();
        int i = matrix.getWidth();
        int j = matrix.getHeight();
        int k = 0;
        
        // 行
        for( int l = 0; l < j; l++)
        {
            byte row[] = array[l];
            // 列
            for( int col = 0; col < i; col++)
            {
            	// 黑的统计
                if(row[col] == 1)
                {
                    k++;
                }
            }
        }

        // Example: 60 dark of 100 gives |120-100| = 20, *10 = 200, /100 = 2, *10 = 20. Division
        // truncates, so 54 dark gives 80/100 = 0 and scores nothing. An empty matrix makes total
        // 0, and the division throws ArithmeticException.
        int total = matrix.getHeight() * matrix.getWidth();
        // 黑白比例 得分
        return Math.abs((k << 1) - total) * 10 / total * 10;
    }
}
