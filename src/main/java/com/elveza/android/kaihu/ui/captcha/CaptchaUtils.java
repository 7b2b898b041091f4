/*
 * Produces random values: four coordinates for two points, and a single number raised to at least
 * a minimum.
 */
package com.elveza.android.kaihu.ui.captcha;

/**
 * 验证码工具类
 */
public class CaptchaUtils {
    public static int[] generateRandomPoints(int width,int height) {
        int[]p =  {0,0,0,0};
        // Each pass fills one pair: the even slot is scaled by height and the odd slot by width.
        for (int i =0; i<4;i+=2)
        {
            p[i] = (int) (Math.random()*height);
            p[i+1] = (int) (Math.random()*width);
        }
        return p;
    }

    public static int randomInRange(int region, int minsize){
        int value  = (int) (Math.random()*region);
                // Values below minsize are shifted up by minsize. For example, with region 100 and
                // minsize 30, a draw of 10 becomes 40, while a draw of 50 stays 50.
                if(value < minsize) {
            value += minsize;
        }
        return value;
    }
}
