/*
 * Adapts the launcher's A/B test source interface to the AbTestManager singleton, which answers
 * option lookups directly.
 */
package com.elveza.android.berlin.impl;

import com.elveza.android.module.launcher.internal.abtest.AbTestManager;
import com.elveza.android.util.StringUtils2;
import com.elveza.launcher.bean.ABTestInfo;
import com.elveza.launcher.spi.ABTestSource;

public class ABTestImpl implements ABTestSource {
	@Override
	public ABTestInfo.Option getOption(String page, String moduleId) {
		return AbTestManager.getInstance().getOption(page, moduleId);
	}

	@Override
	public boolean isEnabled(String page, String moduleId) {
		// A module counts as enabled if the manager says so or the module id is empty; any
		// Throwable falls through to false.
		try{
			if(AbTestManager.getInstance().isEnabled(page, moduleId))
				return true;

			if(StringUtils2.isEmpty(moduleId))
				return true;
		}catch (Throwable e){}
		return false;
	}
}
