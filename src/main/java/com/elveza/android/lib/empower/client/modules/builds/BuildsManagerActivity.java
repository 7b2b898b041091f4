/*
 * Screen listing the builds returned by EmpowerController.getBuilds in a BuildListAdapter.
 * LoadBuildsTask loads them off the main thread and reports back through LoadCallback, which fills
 * the adapter and sets the LoaderController state. ActionHandler turns list actions into toggling
 * the selection, launching, uninstalling, or opening BuildDetailsActivity. The list reloads
 * without the loading state after an uninstall and whenever the screen resumes after a pause.
 */
package com.elveza.android.lib.empower.client.modules.builds;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.Toast;

import com.elveza.android.lib.empower.client.EmpowerController;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.toolbox.LoaderController;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

import java.util.List;

public class BuildsManagerActivity extends Activity {

	private LoaderController statusView;

	private BuildListAdapter adapter;

	/**
	 * Set in onPause and consumed in onResume; it starts false, so the first resume after onCreate
	 * does not load a second time.
	 */
	private boolean needsReload;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empower_builds_manager_act);

		setupViews();

		loadBuilds(true);
	}

	private void setupViews() {
		TitleBar titleBar = TitleBar.attach(this);
		titleBar.setTitle(R.string.empower_title_builds_manager);
		titleBar.setBackClickListener(TitleBar.createBackListener(this));

		statusView = LoaderController.attach(this);

		adapter = new BuildListAdapter(this, new ActionHandler());

		ListView list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(adapter);
		list.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (needsReload) {
			needsReload = false;
			loadBuilds(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		needsReload = true;
	}

	private void loadBuilds(boolean showLoading) {
		if (showLoading) {
			// Only the first load sets the loading state; reloads leave the current list in place
			// until results arrive.
			statusView.setState(1);
		}

		new LoadBuildsTask(EmpowerController.getInstance(this), new LoadBuildsTask.LoadCallback() {
			@Override
			public void onLoaded(List<BuildDetails> builds) {
				adapter.setItems(builds);
				statusView.setState(3);
			}

			@Override
			public void onEmpty() {
				adapter.setItems(null);
				statusView.setState(2);
				statusView.setErrorText(R.string.empower_message_no_data);
			}

		}).execute((Void) null);
	}

	private class ActionHandler implements BuildListAdapter.ActionListener {

		/**
		 * Uses identity comparison: tapping the same object again clears the selection, and any
		 * other build replaces it.
		 */
		@Override
		public void onDetailsSelected(BuildDetails details) {
			// Toggle selection
			adapter.setSelected(adapter.getSelected() == details ? null : details);
		}

		@Override
		public void onLaunch(BuildDetails details) {
			BuildsManagerActivity context = BuildsManagerActivity.this;
			if (!EmpowerController.getInstance(context).launch(details.project, Bundle.EMPTY)) {
				Toast.makeText(context, R.string.empower_message_launch_failed, Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onUninstall(BuildDetails details) {
			EmpowerController.getInstance(BuildsManagerActivity.this).removeBuild(details.project);
			// Reloads without the loading state so the list drops the removed build.
			loadBuilds(false);
		}

		@Override
		public void onManage(BuildDetails details) {
			Intent intent = new Intent(BuildsManagerActivity.this, BuildDetailsActivity.class);
			// Uses the build extra key that BuildDetailsActivity reads.
			intent.putExtra("build", details);
			startActivity(intent);
		}

	}

	/**
	 * doInBackground calls fetchBuilds on a worker thread, and onPostExecute passes the result to
	 * deliverResult on the main thread, so the callbacks may touch views.
	 */
	private static class LoadBuildsTask extends AsyncTask<Void, Void, List<BuildDetails>> {

		interface LoadCallback {
			void onLoaded(List<BuildDetails> result);
			void onEmpty();
		}

		private final EmpowerController client;
		private final LoadCallback callback;

		LoadBuildsTask(EmpowerController client, LoadCallback callback) {
			this.client = client;
			this.callback = callback;
		}

		@Override
		protected List<BuildDetails> doInBackground(Void... voids) {
			return fetchBuilds(voids);
		}

		@Override
		protected void onPostExecute(List<BuildDetails> result) {
			deliverResult(result);
		}

		protected List<BuildDetails> fetchBuilds(Void... voids) {
			return client.getBuilds();
		}

		protected void deliverResult(List<BuildDetails> result) {
			// A null result and an empty list both go to onEmpty.
			if (result != null && !result.isEmpty()) {
				callback.onLoaded(result);
			} else {
				callback.onEmpty();
			}
		}

	}

}
