/*
 * Holds the tunables for a like animation: an outer ring, an inner ring, the like icon, burst
 * dots, and a vibration. Each ConfigurableItem defines a display name, a default value and a test
 * value in define(). Every duration and delay item, plus the vibration, has a test value exactly
 * ten times its default, for example 60 and 600. Each interpolator item takes a code from 0 to 4,
 * with meanings given in its display name.
 */
package com.elveza.config;

import com.elveza.config.base.ConfigurableItem;

public class LikeConfig {
    /**
     * The default is 60 and the test value 600. Both match innerCircleDelay, so changing one
     * without the other shifts when the inner ring starts relative to the outer ring's length.
     */
    public static ConfigurableItem<Integer> outerCircleDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "外环动画持续时间";
            defaultConfig = 60;
            testConfig = 600;
        }
    };

    /**
     * The default scales from 0 to 1 with outerScaleEnd. The test pair scales from 1 to 2, so
     * under test the ring never starts from nothing.
     */
    public static ConfigurableItem<Float> outerScaleStart = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "外环缩放起始";
            defaultConfig = 0.f;
            testConfig = 1.f;
        }
    };

    public static ConfigurableItem<Float> outerScaleEnd = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "外环缩放中止";
            defaultConfig = 1.f;
            testConfig = 2.f;
        }
    };

    /**
     * The display name maps the codes: 0 uniform, 1 accelerate, 2 decelerate, 3 accelerate then
     * decelerate, 4 overshoot forward then return. A value outside 0 to 4 has no listed meaning.
     */
    public static ConfigurableItem<Integer> outerCircleInterpolator = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "外环动画变化加速度(插值器:0-匀速; 1-加速; 2-减速;3-先加速后减速;4-向前甩一定值后再回到原来位置)";
            defaultConfig = 0;
            testConfig = 1;
        }
    };

    /**
     * The default of 150 is longer than the outer ring's 60. The test value follows the same
     * tenfold rule, giving 1500.
     */
    public static ConfigurableItem<Integer> innerCircleDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "内环动画持续时间";
            defaultConfig = 150;
            testConfig = 1500;
        }
    };

    /**
     * The delay equals outerCircleDuration in both the default (60) and the test value (600).
     */
    public static ConfigurableItem<Integer> innerCircleDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "内环动画延时";
            defaultConfig = 60;
            testConfig = 600;
        }
    };

    /**
     * The inner ring starts at 0.4 of full scale by default, unlike the outer ring's 0. Under test
     * it grows from 1 to 2.
     */
    public static ConfigurableItem<Float> innerScaleStart = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "内环缩放起始";
            defaultConfig = 0.4f;
            testConfig = 1.f;
        }
    };

    public static ConfigurableItem<Float> innerScaleEnd = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "内环缩放中止";
            defaultConfig = 1.f;
            testConfig = 2.f;
        }
    };

    public static ConfigurableItem<Integer> innerCircleInterpolator = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "内环环动画变化加速度(插值器:0-匀速; 1-加速; 2-减速;3-先加速后减速;4-向前甩一定值后再回到原来位置)";
            defaultConfig = 0;
            testConfig = 1;
        }
    };

    public static ConfigurableItem<Integer> likeImgDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "赞图标持续时间";
            defaultConfig = 200;
            testConfig = 2000;
        }
    };

    public static ConfigurableItem<Integer> likeImgDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "赞图标延时";
            defaultConfig = 40;
            testConfig = 400;
        }
    };

    /**
     * The icon grows from 0.05 to 1 by default and from 0.1 to 1 under test. The end scale is 1 in
     * both.
     */
    public static ConfigurableItem<Float> likeImgScaleStart = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "赞图标缩放起始";
            defaultConfig = 0.05f;
            testConfig = 0.1f;
        }
    };

    public static ConfigurableItem<Float> likeImgScaleEnd = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "赞图标缩放中止";
            defaultConfig = 1.f;
            testConfig = 1f;
        }
    };

    /**
     * Code 4, overshoot and return, is used in both the default and the test value, so the test
     * setup does not change the icon's easing.
     */
    public static ConfigurableItem<Integer> likeImgInterpolator = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "赞图标动画变化加速度(插值器:0-匀速; 1-加速; 2-减速;3-先加速后减速;4-向前甩一定值后再回到原来位置)";
            defaultConfig = 4;
            testConfig = 4;
        }
    };

    /**
     * The default of 500 is the longest of the animation durations; its test value is 5000.
     */
    public static ConfigurableItem<Integer> dotDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "爆炸点动画持续时间";
            defaultConfig = 500;
            testConfig = 5000;
        }
    };

    public static ConfigurableItem<Integer> dotDelay = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "爆炸点动画延时";
            defaultConfig = 120;
            testConfig = 1200;
        }
    };

    /**
     * By default the dots start at half scale. Under test they start at 0 and grow to 1.
     */
    public static ConfigurableItem<Float> dotScaleStart = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "爆炸点缩放起始";
            defaultConfig = 0.5f;
            testConfig = 0.f;
        }
    };

    public static ConfigurableItem<Float> dotScaleEnd = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "爆炸点缩放中止";
            defaultConfig = 1.f;
            testConfig = 1f;
        }
    };

    public static ConfigurableItem<Integer> dotInterpolator = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "爆炸点动画变化加速度(插值器:0-匀速; 1-加速; 2-减速;3-先加速后减速;4-向前甩一定值后再回到原来位置)";
            defaultConfig = 0;
            testConfig = 1;
        }
    };

    /**
     * The dot sizes, 10 for the outer dots and 6 for the inner ones, are the same in the default
     * and test values.
     */
    public static ConfigurableItem<Integer> dotSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "爆炸点大小";
            defaultConfig = 10;
            testConfig = 10;
        }
    };

    public static ConfigurableItem<Integer> innerdotSize = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "内爆炸点大小";
            defaultConfig = 6;
            testConfig = 6;
        }
    };

    /**
     * dotStartAngle offsets the outer dot ring by 24, and dotAngle offsets the inner dots from the
     * outer ones by 55. Both are unchanged under test.
     */
    public static ConfigurableItem<Integer> dotStartAngle = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "外圈初始偏角";
            defaultConfig = 24;
            testConfig = 24;
        }
    };

    public static ConfigurableItem<Integer> dotAngle = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "外圈与内圈爆炸点偏角";
            defaultConfig = 55;
            testConfig = 55;
        }
    };

    /**
     * This is a ratio of farthest distances from the center. With the default 0.671, an outer dot
     * that reaches 100 leaves the inner dot reaching 67.1. Under test the inner dot reaches 60.
     */
    public static ConfigurableItem<Float> innerDotMaxRate = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "内圈爆炸点最远/外圈爆炸点最远 (相对圆心)";
            defaultConfig = 0.671f;
            testConfig = 0.6f;
        }
    };

    /**
     * The burst magnification is 2.8 by default and 3 under test.
     */
    public static ConfigurableItem<Float> expantationScale = new ConfigurableItem<Float>() {
        @Override
        protected void define() {
            name = "爆炸放大倍数";
            defaultConfig = 2.8f;
            testConfig = 3.f;
        }
    };

    /**
     * The vibration follows the same tenfold rule as the animation timings: 50 by default, 500
     * under test.
     */
    public static ConfigurableItem<Integer> vibratorDuration = new ConfigurableItem<Integer>() {
        @Override
        protected void define() {
            name = "震动持续时间";
            defaultConfig = 50;
            testConfig = 500;
        }
    };
}
