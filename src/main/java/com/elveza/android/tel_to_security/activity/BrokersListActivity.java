/*
 * Lists brokers and lets the user open one to choose a branch. onCreate uses the broker and branch
 * lists cached on ActivityLauncher when both are non-null and non-empty, and signals the handler
 * with message 0; otherwise it starts a loading thread. It also starts a second thread and wires
 * up the search field, the list and the search animations. enterSearchMode and exitSearchMode swap
 * a fake search box for the real one through chained animations, and the back key leaves search
 * mode before leaving the screen. openBroker gathers the chosen broker's branches into bundles and
 * starts either a branch list screen or an area screen.
 */
package com.elveza.android.tel_to_security.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.ActivityLauncher;
import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.global.GoBackListener;
import com.elveza.android.global.HttpListenerActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpRequest;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.network.http.StringResponse;
import com.elveza.android.tel_to_security.adapter.BrokerAdapter;
import com.elveza.android.trade.R;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.log.LoggerFactory;
import com.elveza.android.util.log.Logger2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 券商列表
 * 
 */

public class BrokersListActivity extends HttpListenerActivity implements
		GoBackListener {
	static Logger2 logger = LoggerFactory.getLogger("BrokersListActivity");

	ListView listView;
	EditText searchInput;
	private EditText fakeSearchInput;
	View fakeBgView;
	RelativeLayout titleLayout;
	RelativeLayout searchFakeLayout;
	private TextView cancelView;
	TextView emptyView;
	BrokerAdapter brokerAdapter;
	BrokerAdapter searchAdapter;

	/**
	 * True between enterSearchMode and exitSearchMode; onKeyDown uses it to route the back key.
	 */
	boolean inSearchMode;
	boolean textEdited;

	private final int animDuration = 300;

	/**
	 * Entries are string maps: brokers are read for id, name and version, branches for brokerid,
	 * area, tel and the other keys copied in openBroker.
	 */
	List<Map<String, String>> brokerList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> branchList = new ArrayList<Map<String, String>>();
	List<Map<String, String>> filteredList = new ArrayList<Map<String, String>>();

	boolean ready = true;
	boolean loading = false;

	/**
	 * Receives message 0 once the cached lists are in place.
	 */
	Handler handler = new BrokersListActivity$14(this);
	/**
	 * Limits showAlert to a single dialog.
	 */
	private boolean alertShown = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.broekr_list);
		TitleBar titleBar = (TitleBar) findViewById(R.id.TitleBar);
		TitleBarHelper.setup(titleBar, this, "券商列表");

		emptyView = (TextView) findViewById(R.id.textview_none);

		brokerAdapter = new BrokerAdapter(this);
		brokerAdapter.setListener(new BrokersListActivity$1(this));

		// Built with the extra true flag; exitSearchMode checks its count to choose how to animate
		// back.
		searchAdapter = new BrokerAdapter(this, true);

		// 搜索模块
		titleLayout = (RelativeLayout) findViewById(R.id.relativelayout_title);
		searchFakeLayout = (RelativeLayout) findViewById(R.id.relativelayout_search_fake);
		fakeBgView = findViewById(R.id.view_bg_fake);
		searchInput = (EditText) findViewById(R.id.edittext_search);
		fakeSearchInput = (EditText) findViewById(R.id.edittext_search_fake);
		cancelView = (TextView) findViewById(R.id.textview_cancel);

		// 事件
		fakeSearchInput.setOnFocusChangeListener(new BrokersListActivity$9(this));

		cancelView.setOnClickListener(new BrokersListActivity$10(this));

		// 搜索模块_end
		// 加载券商列表

		if (ActivityLauncher.brokerList != null && ActivityLauncher.branchList != null
				&& ActivityLauncher.brokerList.size() != 0
				&& ActivityLauncher.branchList.size() != 0) {
			// Plain assignment, so this activity and ActivityLauncher share the same list objects,
			// and a change made through either is seen by both.
			branchList = ActivityLauncher.branchList;
			brokerList = ActivityLauncher.brokerList;

			logger.info("branchList size===>>>" + branchList.size() + ","
					+ ActivityLauncher.branchList.size());
			logger.info("brokerList size===>>>" + brokerList.size() + ","
					+ ActivityLauncher.brokerList.size());
			handler.sendEmptyMessage(0);

		} else {
			// Reached when either cached list is null or empty.
			loadBrokers();
		}

		//搜索_start
		new Thread(new BrokersListActivity$11(this)).start();
		searchInput.addTextChangedListener(new BrokersListActivity$12(this));
		listView = (ListView) findViewById(R.id.listview);
		// The list starts on the full broker adapter; exitSearchMode sets it back when the search
		// has no results.
		listView.setAdapter(brokerAdapter);

		listView.setOnItemClickListener(new BrokersListActivity$13(this));
       //搜索_end
		Toast.makeText(BrokersListActivity.this, "刷新完毕", Toast.LENGTH_LONG)
				.show();

	}

	/**
	 * Every response is accepted for this activity.
	 */
	@Override
	public boolean acceptResponse(HttpRequest request) {

		return true;
	}

	@Override
	public void httpCompleted(HttpResponse3 response) {
		if (response instanceof StringResponse) {

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Runs in two 300 ms stages. The list fades out first; then, starting at 300 ms, the fake
	 * search bar slides up by its own height while its background shrinks horizontally from the
	 * left edge to the real field's width.
	 */
	final void enterSearchMode()
	  {
	    this.inSearchMode = true;
	    AlphaAnimation localAlphaAnimation1 = new AlphaAnimation(1.0F, 0.0F);
	    localAlphaAnimation1.setDuration(300L);
	    localAlphaAnimation1.setAnimationListener(new BrokersListActivity$15(this));
	    TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
	    localTranslateAnimation.setDuration(300L);
	    localTranslateAnimation.setStartOffset(300L);
	    localTranslateAnimation.setAnimationListener(new BrokersListActivity$16(this));
	    // -1.0 moves the view up by its own full height.
	    TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
	    localTranslateAnimation1.setDuration(300L);
	    localTranslateAnimation1.setStartOffset(300L);
	    localTranslateAnimation1.setAnimationListener(new BrokersListActivity$2(this));
	    int i = this.fakeSearchInput.getWidth();
	    // The float cast avoids integer division. Example: a real field 600 px wide and a fake one
	    // 800 px wide give 0.75 instead of 0.
	    float f = (float) this.searchInput.getWidth() / i;
	    ScaleAnimation localScaleAnimation = new ScaleAnimation(1.0F, f, 1.0F, 1.0F, 0.0F, 0.0F);
	    localScaleAnimation.setDuration(300L);
	    localScaleAnimation.setStartOffset(300L);
	    this.searchFakeLayout.startAnimation(localTranslateAnimation1);
	    this.fakeBgView.startAnimation(localScaleAnimation);
	    this.listView.startAnimation(localAlphaAnimation1);
	  }

	  /**
	   * Reverses enterSearchMode with the inverse width ratio. With search results, the list first
	   * fades out after a 100 ms delay, and that animation's listener receives the scale and
	   * slide-down animations. Without results, the text is cleared, the list is hidden and
	   * switched back to brokerAdapter, and the background and search bar animate back at once.
	   */
	  final void exitSearchMode()
	  {

	    this.inSearchMode = false;
	    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
	    float f = (float) this.searchInput.getWidth() / this.fakeSearchInput.getWidth();
	    ScaleAnimation localScaleAnimation = new ScaleAnimation(f, 1.0F, 1.0F, 1.0F, 0.0F, 0.0F);
	    localScaleAnimation.setDuration(300L);
	    TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
	    localTranslateAnimation1.setDuration(300L);
	    localTranslateAnimation1.setAnimationListener(new BrokersListActivity$3(this));
	    AlphaAnimation localAlphaAnimation1 = new AlphaAnimation(0.0F, 1.0F);
	    localAlphaAnimation1.setDuration(300L);
	    localAlphaAnimation1.setAnimationListener(new BrokersListActivity$4(this));
	    TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
	    localTranslateAnimation2.setDuration(300L);
	    // The fade-in is handed to this listener rather than started here.
	    localTranslateAnimation2.setAnimationListener(new BrokersListActivity$5(this, localAlphaAnimation1));
	    AlphaAnimation localAlphaAnimation2 = new AlphaAnimation(1.0F, 0.0F);
	    localAlphaAnimation2.setDuration(300L);
	    localAlphaAnimation2.setStartOffset(100L);
	    localAlphaAnimation2.setAnimationListener(new BrokersListActivity$6(this, localScaleAnimation, localTranslateAnimation2));
	    if (this.searchAdapter.getCount() > 0)
	      this.listView.startAnimation(localAlphaAnimation2);
	    else
	    {
	      this.searchInput.setText("");
	      // Invisible keeps the list's layout space while it is hidden.
	      this.listView.setVisibility(View.INVISIBLE);
	      this.listView.setAdapter(this.brokerAdapter);
	      this.fakeBgView.startAnimation(localScaleAnimation);
	      this.searchFakeLayout.startAnimation(localTranslateAnimation2);
	    }
	  }

	  /**
	   * Collects every branch whose brokerid equals the chosen broker's id. BranchListActivity
	   * opens when every collected branch has area 全国, and also when none match; otherwise
	   * BranchAreaActivity opens. Example: areas 全国, 全国 and one other area give false, so the area
	   * screen opens.
	   */
	  final void openBroker(List<Map<String, String>> paramList, int paramInt)
	  {
	    // Records this screen as the back target before leaving it.
	    setGoBack();
	    Map<String, String> localMap = paramList.get(paramInt);
	    ArrayList<Bundle> localArrayList = new ArrayList<Bundle>();
	    boolean bool = true;
	    for (Map<String, String> localMap1 : this.branchList)
	    {
	      if (localMap1.get("brokerid").equals(localMap.get("id")))
	      {
	        logger.info("branch name===>>>>" + localMap1.get("name"));
	        Bundle localBundle = new Bundle();
	        localBundle.putString("id", localMap1.get("id"));
	        localBundle.putString("name", localMap1.get("name"));
	        localBundle.putString("brokerid", localMap1.get("brokerid"));
	        localBundle.putString("accounttype", localMap1.get("accounttype"));
	        localBundle.putString("area", localMap1.get("area"));
	        localBundle.putString("node", localMap1.get("node"));
	        localBundle.putString("tel", localMap1.get("tel"));
	        // stays true only while every branch of this broker is nationwide
	        bool = bool && "全国".equals(localMap1.get("area"));
	        localArrayList.add(localBundle);
	      }
	    }
	    // The event key is built from the broker name: a name X gives jiaoyi.X.z.
	    EventLogger.log(this, "jiaoyi." + localMap.get("name") + ".z");
	    Intent localIntent = new Intent();
	    Bundle localBundle2 = new Bundle();
	    // Branch bundles travel as a parcelable list under "branch", with the broker's id, name
	    // and version beside it.
	    localBundle2.putParcelableArrayList("branch", localArrayList);
	    localBundle2.putString("id", localMap.get("id"));
	    localBundle2.putString("name", localMap.get("name"));
	    localBundle2.putString("version", localMap.get("version"));
	    localIntent.putExtras(localBundle2);
	    if (bool)
	      localIntent.setClass(this, BranchListActivity.class);
	    else
	      localIntent.setClass(this, BranchAreaActivity.class);
	    startActivity(localIntent);
	  }

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		boolean bool = true;
		// The event is consumed (true) whether search mode ends or the screen is left.
		if (paramInt == KeyEvent.KEYCODE_BACK)
			if (this.inSearchMode)
				exitSearchMode();
			else
				ActivityNavigator.goBack(this);
		else
			bool = super.onKeyDown(paramInt, paramKeyEvent);
		return bool;
	}

	@Override
	public void setGoBack() {
		Bundle bundle = new Bundle();
		final String str1 = BrokersListActivity.class.getName();
		// The class name under "back2" is what ActivityNavigator receives as the return target.
		bundle.putString("back2", str1);

		ActivityNavigator.setBackTarget(bundle);
	}

	private void loadBrokers() {
		// Starts the loader on its own thread, so onCreate continues without waiting for it.
		new BrokersListActivity$7(this).start();
	}
	 final void showAlert(String paramString)
	  {
	    // Only the first call builds the dialog; while alertShown is true, later messages are
	    // dropped.
	    if (!this.alertShown)
	    {
	      AlertDialog.Builder localBuilder = new AlertDialog.Builder(this);
	      localBuilder.setTitle("温馨提示").setMessage(paramString).setPositiveButton("确定", new BrokersListActivity$8(this));
	      localBuilder.create().show();
	      this.alertShown = true;
	    }
	  }

}
