/*
 * Shows a fixed grid of six entries, each of which opens a web page. The four arrays are parallel:
 * index i ties the view id in itemIds to the page address, the screen title and the event tag, so
 * they must keep the same length and order. A click logs the tag and starts InfoNewWebActivity
 * with "url" and "title" extras. It then records the host activity's class name as the return
 * target through ActivityNavigator.
 */
package com.elveza.android.info.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elveza.android.global.ActivityNavigator;
import com.elveza.android.info.activitynew.InfoNewWebActivity;
import com.elveza.android.logevent.EventLogger;
import com.elveza.android.network.http.HttpResponse3;
import com.elveza.android.news.R;
import com.elveza.android.ui.fragment.HttpListenerFragment;

public class DataMainFragment extends HttpListenerFragment implements View.OnClickListener {
	private String[] urls = { "http://webapp.example/BullMarketBarometer?versionShare=100", // 牛熊风向标
			"http://webapp.example/lhb2/?versionShare=100", // 龙虎榜单
			"http://data.example/webapp/list.html?versionShare=100", // 新股申购
			"http://kuaixun.example/choice/wap/hushen2.html?ym=201502&showtitle=false&versionShare=100", // 2015年半年报
			"http://kuaixun.example/choice/wap/hushen2.html?ym=201501&showtitle=false&versionShare=100", // 2015年一季报
			"http://kuaixun.example/choice/wap/hushen2.html?ym=201404&showtitle=false&versionShare=100" // 2014年年报
	};

	private String[] titles = { "牛熊风向标", "龙虎榜单", "新股申购", "2015年半年报", "2015年一季报", "2014年年报" };

	private String[] logTags = { "info.shujv.niuxiong", "info.shujv.longhubangdan", "info.shujv.xingushengou",
			"info.shujv.2015bannianbao", "info.shujv.2015yijibao", "info.shujv.2014nianbao" };
	
	/**
	 * onActivityCreated casts each of these views to RelativeLayout, so the layout must declare
	 * them with that type.
	 */
	private int[] itemIds = { R.id.item1, R.id.item2, R.id.item3, R.id.item4, R.id.item5, R.id.item6 };

	@Override
	public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState ) {

		// Inflated with no parent, so layout_ attributes on the layout's root are not applied.
		return inflater.inflate( R.layout.fragment_data_main, null );
	}

	@Override
	public void onActivityCreated( Bundle savedInstanceState ) {
		super.onActivityCreated( savedInstanceState );
		for (int id : itemIds) {
			((RelativeLayout)getView().findViewById( id )).setOnClickListener( this );
		}
	}

	@Override
	public void onClick( View v ) {
		// The loop keeps going after a match, but the generated ids are distinct, so at most one
		// entry fires per click.
		for (int i = 0; i < itemIds.length; i++) {
			if (v.getId() == itemIds[i]) {
				EventLogger.logClick(v,logTags[i]);
				Intent intent = new Intent( mActivity, InfoNewWebActivity.class );
				intent.putExtra( "url", urls[i]);
				intent.putExtra( "title", titles[i]);
				startActivity( intent );
				returnToHost();
			}
		}
	}

	@Override
	public void httpCompleted( HttpResponse3 response ) {
	}

	/**
	 * Does nothing when the fragment has no host activity; otherwise it stores a Bundle whose
	 * "back2" value is that activity's full class name.
	 */
	public void returnToHost(){
		if(mActivity != null){
			Bundle bundle = new Bundle();
			bundle.putString( "back2", mActivity.getClass().getName() );
			ActivityNavigator.setReturnBundle( bundle );
		}
	}
}
