/*
 * Screen that shows one build, passed in as the build intent extra, and lets the user install,
 * launch or uninstall it through EmpowerController. onCreate reads the extra and then builds a
 * column of boards with summary, identity, timing, url and action rows. The install and launch
 * buttons share a ViewSwitcher, and updateActionState flips it and shows or hides the uninstall
 * row according to isInstalled. That check runs after setup, after each install or uninstall, and
 * on every onResume, so the buttons follow changes made while the screen was in the background.
 */
package com.elveza.android.lib.empower.client.modules.builds;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.elveza.android.lib.empower.client.EmpowerController;
import com.elveza.android.lib.empower.client.R;
import com.elveza.android.lib.empower.client.data.BuildDetails;
import com.elveza.android.lib.empower.client.modules.logs.LogsListActivity;
import com.elveza.android.lib.empower.client.modules.logs.LogsSharer;
import com.elveza.android.lib.empower.client.toolbox.BoardLayout;
import com.elveza.android.lib.empower.client.toolbox.ClickListeners;
import com.elveza.android.lib.empower.client.toolbox.StringUtils;
import com.elveza.android.lib.empower.client.toolbox.TitleBar;

public class BuildDetailsActivity extends Activity {

	/**
	 * Stays null when the extra is missing or unreadable, and in that case buildViews finishes the
	 * activity.
	 */
	private BuildDetails details;

	/**
	 * Both views are assigned in buildViews and read by updateActionState, which must not run
	 * before they are set.
	 */
	private View uninstallButton;
	private ViewSwitcher actionSwitcher;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.empower_build_details_act);
		// loadDetails must run first, because buildViews checks details to decide whether to
		// finish.
		loadDetails();
		buildViews();
	}

	private void loadDetails() {
		try {
			Intent intent = getIntent();
			details = (BuildDetails) intent.getSerializableExtra("build");
		} catch (Throwable e) {
		}
	}

	private void buildViews() {
		// Returning here skips every view lookup and listener, so nothing below touches the null
		// details.
		if (details == null) {
			finish();
			return;
		}

		TitleBar titleBar = TitleBar.attach(this);
		titleBar.setTitle(R.string.empower_title_build_details);
		titleBar.setBackClickListener(TitleBar.createBackListener(this));

		BoardLayout contentBoard = (BoardLayout) findViewById(R.id.board);
		fillSummaryBoard((BoardLayout) contentBoard.inflate(R.layout.empower_board), details);
		fillIdentityBoard((BoardLayout) contentBoard.inflate(R.layout.empower_board), details);
		fillTimingBoard((BoardLayout) contentBoard.inflate(R.layout.empower_board), details);
		fillUrlBoard((BoardLayout) contentBoard.inflate(R.layout.empower_board), details);

		// Must run before updateActionState, because it assigns uninstallButton.
		fillActionsBoard((BoardLayout) contentBoard.inflate(R.layout.empower_board), details);

		findViewById(R.id.action_install).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installBuild();
			}
		});

		findViewById(R.id.action_launch).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchBuild();
			}
		});

		actionSwitcher = (ViewSwitcher) findViewById(R.id.actions);
		updateActionState();
	}

	private void fillSummaryBoard(BoardLayout board, BuildDetails details) {
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_title).setText(R.id.item_value, details.title);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_project).setText(R.id.item_value, details.project);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_version).setText(R.id.item_value, details.version);
		// The revision is shown through StringUtils.truncate with a limit of 8, while a click
		// copies the full value.
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_revision).setText(R.id.item_value, StringUtils.truncate(details.revision, 8))
				.setClickListener(ClickListeners.copyOnClick(details.revision));
	}

	private void fillIdentityBoard(BoardLayout board, BuildDetails details) {
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_id).setText(R.id.item_value, details.id);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_branch).setText(R.id.item_value, details.branch);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_environment).setText(R.id.item_value, details.environment);
	}

	private void fillTimingBoard(BoardLayout board, BuildDetails details) {
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_creator).setText(R.id.item_value, details.creator);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_started).setText(R.id.item_value, details.startedAt);
		board.inflateAndEdit(R.layout.empower_board_item_label).setText(R.id.item_title, R.string.empower_label_stopped).setText(R.id.item_value, details.stoppedAt);
	}

	private void fillUrlBoard(BoardLayout board, BuildDetails details) {
		// Uses the split item layout; a click copies the full url.
		board.inflateAndEdit(R.layout.empower_board_item_label_split).setText(R.id.item_title, R.string.empower_label_url).setText(R.id.item_value, details.url)
				.setClickListener(ClickListeners.copyOnClick(details.url));
	}

	private void fillActionsBoard(BoardLayout board, BuildDetails details) {
		board.inflateAndEdit(R.layout.empower_board_item_action).setText(R.id.item_title, R.string.empower_action_logs_view).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openLogs();
			}
		});
		board.inflateAndEdit(R.layout.empower_board_item_action).setText(R.id.item_title, R.string.empower_action_logs_share).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareLogs();
			}
		});
		board.inflateAndEdit(R.layout.empower_board_item_action).setText(R.id.item_title, R.string.empower_action_manage_config).setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openManageConfig();
			}
		});

		// The uninstall row is built by hand with its text recolored in the danger color. Its
		// click first goes through ClickListeners.confirm with the build title in the message, and
		// updateActionState controls whether the row is visible.
		uninstallButton = board.inflate(R.layout.empower_board_item_action);
		uninstallButton.setOnClickListener(ClickListeners.confirm(this, getString(R.string.empower_message_uninstall_format, details.title), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				uninstallBuild();
			}
		}));
		TextView uninstallText = (TextView) uninstallButton.findViewById(R.id.item_title);
		uninstallText.setText(R.string.empower_action_uninstall);
		uninstallText.setTextColor(getResources().getColor(R.color.empower_color_danger));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the install state each time the screen returns to the foreground.
		updateActionState();
	}

	private void installBuild() {
		EmpowerController.getInstance(this).installBuild(details);

		// Refreshes at once; onResume checks again later.
		updateActionState();
	}

	private void uninstallBuild() {
		// Removal is keyed by project code, not by this build's id.
		EmpowerController.getInstance(this).removeBuild(details.project);

		updateActionState();
	}

	private void launchBuild() {
		// launch returns false when it cannot start the build, and that is shown as a short toast.
		if (!EmpowerController.getInstance(this).launch(details.project, Bundle.EMPTY)) {
			Toast.makeText(this, R.string.empower_message_launch_failed, Toast.LENGTH_SHORT).show();
		}
	}

	private void openLogs() {
		startActivity(new Intent(this, LogsListActivity.class));
	}

	private void shareLogs() {
		LogsSharer.share(this);
	}

	private void openManageConfig() {
		startActivity(new Intent(this, BuildsManagerActivity.class));
	}

	/**
	 * The switcher is expected to hold install first and launch second. It steps only when the
	 * current child is the wrong one, so repeated calls don't cycle through the children. For
	 * example, an installed build with launch already showing changes only the uninstall row's
	 * visibility.
	 */
	private void updateActionState() {
		int currentAction = actionSwitcher.getCurrentView().getId();
		if (isInstalled()) {
			uninstallButton.setVisibility(View.VISIBLE);
			if (currentAction == R.id.action_install) {
				actionSwitcher.showNext();
			}
		} else {
			uninstallButton.setVisibility(View.GONE);
			if (currentAction == R.id.action_launch) {
				actionSwitcher.showPrevious();
			}
		}
	}

	private boolean isInstalled() {
		// A build without a url is never counted as installed.
		if (details.url == null || details.url.length() == 0) {
			return false;
		}
		String installed = EmpowerController.getInstance(this).getUrl(details.project, true);
		// Installed means the controller records exactly this url for the project, so a different
		// build of the same project counts as not installed and offers install.
		return (details.url.equals(installed));
	}

}
