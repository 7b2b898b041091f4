/*
 * Turns raw long K-line rows into int rows for native indicator routines, then maps their output
 * back into Java arrays. getKlineScaled copies at most maxDataLength rows ending near endIndex,
 * and can divide the four price columns down to a lower decimal precision; getKline is the
 * unscaled form. computeDkIntResult picks the scaling and a divisor from the stock-code checks,
 * then calls computeDKDataNew2. computeDkDoubleResult runs one of two float routines and spreads
 * their output over an array as long as the input. Every call reads the mutable statics unitScale
 * and maxDataLength.
 */
package com.elveza.android.kline;

import com.elveza.stock.util.StockMarketUtil;

public class DKIndex {
    static {
        // Runs once when the class is initialised; if the library cannot load, System.loadLibrary
        // throws UnsatisfiedLinkError and none of the native methods below can be used.
        System.loadLibrary("emana");
    }

    /**
     * Base multiplier: getDivisor shrinks it by precision, and computeDkDoubleResult passes it
     * unchanged as baseMultiTimes.
     */
    public static int unitScale = 10000;

    // 精度小于4位时按10的幂缩小基数，结果最小为1
    public static int getDivisor(int para) {
        int divisorPre = 1;
        if (para < 4) {
            for (int i = 0; i < 4 - para; i++) {
                divisorPre = divisorPre * 10;
            }
        }
        // Example: para 2 gives divisorPre 100 and 10000 / 100 = 100; para 4 or more leaves 10000;
        // para -1 gives 100000, the integer division yields 0 and Math.max lifts it to 1.
        return Math.max(unitScale / divisorPre, 1);
    }

    public static boolean isStStock(String inCode) {
        // Drops the first two characters before the prefix test, so inCode needs at least two
        // characters or substring throws.
        String code = inCode.substring(2);
        return code.toLowerCase().startsWith("st") && StockMarketUtil.isStCheckable(inCode);
    }

    public static boolean isRestricted(String inCode, int inPeriod) {
        return (StockMarketUtil.isRestrictedPeriod(inCode,inPeriod) || StockMarketUtil.isRestrictedCode(inCode));
    }

    public static boolean isSpecialMarket(String inCode, int inPeriod) {
        return (StockMarketUtil.isHighPrecision(inCode,inPeriod) || isRestricted(inCode, inPeriod));
    }

    /**
     * Copies the window into new int rows. When originPara is larger than calcPara, columns 1 to 4
     * are divided by 10^(originPara - calcPara) with rounding; columns 0 and 5 to 7 are only
     * narrowed by a cast. Each source row needs at least eight values, and any extra slots in the
     * new row stay 0.
     */
    public static int[][] getKlineScaled(long[][] datas,int endIndex,int originPara,int calcPara) {
        int[][] tu32Datas;
        int splitNum;
        int tempCalcPara = calcPara;
        int tempOriginPara = originPara;
        int realEndIndex = endIndex;
        int klineStartIndex = 0;
        int tempLength = datas.length;
        // An input of maxDataLength rows or more is cut to exactly maxDataLength rows, starting
        // maxDataLength before endIndex and floored at 0.
        if (datas.length >= maxDataLength) {
            tempLength = maxDataLength;
            klineStartIndex = Math.max(0,realEndIndex - maxDataLength);
        }
        tu32Datas = new int[tempLength][];
        int dataIndex;
        // Example: originPara 4 and calcPara 2 give 10000 / 100 = 100, so a price of 123456
        // becomes Math.round(1234.56f) = 1235. When originPara is not larger, this divisor is
        // never used.
        splitNum = (int) Math.pow(10,tempOriginPara) / (int) Math.pow(10,tempCalcPara);
        if (tempOriginPara > tempCalcPara) {
            for (int i=0;i<tempLength;i++) {
                dataIndex = klineStartIndex + i;
                tu32Datas[i] = new int[datas[dataIndex].length];
                tu32Datas[i][0] = (int)datas[dataIndex][0];
                tu32Datas[i][1] = Math.round((float) datas[dataIndex][1]/splitNum);
                tu32Datas[i][2] = Math.round((float) datas[dataIndex][2]/splitNum);
                tu32Datas[i][3] = Math.round((float) datas[dataIndex][3]/splitNum);
                tu32Datas[i][4] = Math.round((float) datas[dataIndex][4]/splitNum);
                tu32Datas[i][5] = (int)datas[dataIndex][5];
                tu32Datas[i][6] = (int)datas[dataIndex][6];
                tu32Datas[i][7] = (int)datas[dataIndex][7];
            }
        } else {
            for (int i=0;i<tempLength;i++) {
                dataIndex = klineStartIndex + i;
                tu32Datas[i] = new int[datas[dataIndex].length];
                tu32Datas[i][0] = (int)datas[dataIndex][0];
                tu32Datas[i][1] = (int)datas[dataIndex][1];
                tu32Datas[i][2] = (int)datas[dataIndex][2];
                tu32Datas[i][3] = (int)datas[dataIndex][3];
                tu32Datas[i][4] = (int)datas[dataIndex][4];
                tu32Datas[i][5] = (int)datas[dataIndex][5];
                tu32Datas[i][6] = (int)datas[dataIndex][6];
                tu32Datas[i][7] = (int)datas[dataIndex][7];
            }
        }
        return tu32Datas;
    }

    public static int[][] getKline(long[][] datas,int endIndex) {
        // With both precisions set to 1 the dividing branch is never taken, so rows are only cast
        // to int.
        return getKlineScaled(datas,endIndex,1,1);
    }

    /**
     * Returns an int[n][3] matrix, where n is the window length from getKlineScaled.
     * computeDKDataNew2 fills it, using the code without its first two characters.
     */
    public static int[][] computeDkIntResult(long[][] datas,String code,int inPeriod,int qsz,int realPrecision,int oldPrecision,int endIndex) {
        int[][] tu32Datas;
        int marketID = StockMarketUtil.getMarketValue(code);
        String tempCode = code.substring(2);
        boolean isST = isStStock(code);
        boolean isRestr = isRestricted(code, inPeriod);
        int divisor;
        // Special markets are scaled from realPrecision down to oldPrecision and take their
        // divisor from oldPrecision; all others keep raw values and take the divisor from
        // realPrecision.
        if (isSpecialMarket(code, inPeriod)) {
            // 按原精度缩放到计算精度后再计算
            divisor = getDivisor(oldPrecision);
            tu32Datas = getKlineScaled(datas,endIndex, realPrecision, oldPrecision);
        }
        else {
            divisor = getDivisor(realPrecision);
            tu32Datas = getKline(datas,endIndex);
        }
        int[][] driveResult32 = new int[tu32Datas.length][3];
        computeDKDataNew2(driveResult32.length,tu32Datas,driveResult32,tempCode,marketID,qsz,isST,isRestr,divisor);
        return driveResult32;
    }

    /**
     * The result is one row as long as the whole input, with 0 outside the computed window.
     * whichMN 0 selects generateZJLDXFXWithStartPos and 1 selects GenerateSHLDXFXWithStartPos; any
     * other value calls neither, so driveResult and the start position stay 0.
     */
    public static double[][] computeDkDoubleResult(long[][] datas,String code,int inPeriod,int targetPara,int endIndex,int whichMN) {
        double[][] returnResult;
        int[][] tu32Datas;
        int marketID = StockMarketUtil.getMarketValue(code);
        String tempCode = code.substring(2);
        final int baseMultiTimes = unitScale;
        //把K线数据转化为传给jni的数据格式
        tu32Datas = getKline(datas,endIndex);

        boolean isAssetIndex = StockMarketUtil.isAssetIndex(code, inPeriod);
        if (isAssetIndex) {
            for (int i=0;i<tu32Datas.length;i++) {
                // Integer division: a column-5 value of 12345 becomes 123 for asset indexes.
                tu32Datas[i][5] = tu32Datas[i][5] / 100;
            }
        }
        float[][] driveResult = new float[tu32Datas.length][1];
        float[][] driveReturnPair = new float[2][1];
        switch (whichMN) {
            case 0:
                generateZJLDXFXWithStartPos(driveResult.length, tu32Datas, driveResult,driveReturnPair,tempCode,marketID,targetPara,baseMultiTimes);
                break;
            case 1:
                GenerateSHLDXFXWithStartPos(driveResult.length, tu32Datas, driveResult,driveReturnPair,tempCode,marketID,targetPara,baseMultiTimes);
                break;
            default:
                break;
        }
        // The first value returned by the native routine is the number of leading window rows to
        // blank out.
        int startPosValue = (int)driveReturnPair[0][0];
        int xunit_baseff;
        // Native floats are divided by 10 when any of the three ten-unit checks passes, and by 100
        // otherwise.
        if (StockMarketUtil.isTenUnitPeriod(code, inPeriod)
                || StockMarketUtil.isTenUnitMarket(code, inPeriod) ||
                StockMarketUtil.isTenUnitCode(code)) {
            xunit_baseff = 10;
        } else {
            if (isAssetIndex) {
                xunit_baseff = 100;
            } else {
                xunit_baseff = 100;
            }
        }

        int startIndex = 0;
        if (datas.length >= maxDataLength) {
            startIndex = Math.max(0,endIndex - maxDataLength);
        }
        returnResult = new double[1][datas.length];

        int resultIndex;

        for (int i=0;i<datas.length;i++) {
            // Example: with 1000 rows, endIndex 900 and start position 20, startIndex is 132, so
            // rows 152 to 899 read driveResult[20..767] and every other row stays 0.
            if (i-startIndex<startPosValue || i<startIndex || i>=endIndex) {
                returnResult[0][i] = 0;
            } else {
                resultIndex = i - startIndex;
                returnResult[0][i] = (double) driveResult[resultIndex][0] / xunit_baseff;
            }
        }
        return returnResult;
    }

    /**
     * Native entry points from the library loaded above. Only computeDKDataNew2 and the two
     * WithStartPos routines are called in this class, and each receives output arrays sized to the
     * row count.
     */
    public static native int computeDKData(int dataLen, int[][] tu32Datas, int[][] driveResult,
                                            String inCode,int inMarketID,int qsz,boolean isST,boolean isRestricted);
    public static native int computeDKDataNew2(int dataLen, int[][] tu32Datas, int[][] driveResult,
                                                String inCode,int inMarketID,int qsz,boolean isST,boolean isRestricted, int baseMulti);
    public static native String computeDKMsg(int n, int qsz,int[][] tu32Datas, int[][] driveResult, String inCode, int inMarketID,int baseMulti,boolean isST,boolean isRestricted);
    public static native String computeDKMsgNew2(int n, int qsz,int[][] tu32Datas, int[][] driveResult, String inCode, int inMarketID,int baseMulti,boolean isST,boolean isRestricted, int baseMulti2);
    public static native int GenerateSHLDXFX(int dataLen, int[][] tu32Datas, float[][] driveResult,
                                              String inCode, int inMarketID,int targetPara, int baseMulti);
    public static native int GenerateSHLDXFXWithStartPos(int dataLen, int[][] tu32Datas, float[][] driveResult, float[][] returnPairs,
                                                          String inCode, int inMarketID,int targetPara, int baseMulti);
    public static native int generateZJLDXFX(int dataLen, int[][] tu32Datas, float[][] driveResult,
                                              String inCode, int inMarketID,int targetPara, int baseMulti);
    public static native int generateZJLDXFXWithStartPos(int dataLen, int[][] tu32Datas, float[][] driveResult, float[][] returnPairs,
                                                           String inCode, int inMarketID,int targetPara, int baseMulti);

    public static native int testMemFunc1(int len,int input[][],int output[][]);
    /**
     * Caps the rows passed to native code at 768. getKlineScaled and computeDkDoubleResult both
     * read it, so their windows line up only while they see the same value.
     */
    public static int maxDataLength = 768;
}
