/*
 * Base activity that owns a RequestManager and a SegmentLifecycleBinder bound to its lifecycle,
 * and holds its ContentRegistry data for its lifetime. onDestroy releases the RequestManager,
 * which stops event delivery and destroys its handlers, before the data is unregistered.
 */
package com.elveza.android.lib.content.activity;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.lib.content.ContentRegistry;
import com.elveza.android.lib.content.request.RequestManager;
import com.elveza.android.lib.content.segment.SegmentLifecycleBinder;

/**
 * 文章中心A框架的Activity基类，文章中心A框架内的Activity请继承该类
 */
public class ContentBaseActivity extends BaseActivity
{
	private RequestManager mReqModelManager;
	protected SegmentLifecycleBinder mSegmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Runs before super.onCreate so the page's data map already exists while the superclass
		// setup runs.
		ActivityAccessGuard.instance.register(this);
		super.onCreate(savedInstanceState);
		mReqModelManager = new RequestManager();
		mSegmentManager = new SegmentLifecycleBinder(this.getLifecycle());
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		mReqModelManager.release();
		ActivityAccessGuard.instance.unregister(this);
	}

	public RequestManager getReqModelManager()
	{
		return mReqModelManager;
	}

	public SegmentLifecycleBinder getSegmentManager()
	{
		return mSegmentManager;
	}

	/**
	 * Activity权限守护单例
	 */
	public final static class ActivityAccessGuard extends ContentRegistry.AccessGuard
	{
		private final static ActivityAccessGuard instance = new ActivityAccessGuard();

		/**
		 * These overrides only call super, but declaring them here makes the protected methods
		 * callable from ContentBaseActivity, which shares this package but is not an AccessGuard.
		 */
		@Override
		protected void register(Object page)
		{
			super.register(page);
		}

		@Override
		protected void unregister(Object page)
		{
			super.unregister(page);
		}
	}

}
