/*
 * Looks up A/B test options and enabled flags by file name and id.
 */
package com.elveza.launcher.spi;

import com.elveza.launcher.bean.ABTestInfo;

public interface ABTestSource
{
    ABTestInfo.Option getOption(String fileName, String id);
    boolean isEnabled(String fileName, String id);
}
