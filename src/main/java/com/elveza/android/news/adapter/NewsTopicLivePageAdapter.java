/*
 * Serves a live-topic pager in which position 0 holds the live broadcast fragment and position 1
 * holds the live reply list. Both fragments get the same post id, topic name, article title and
 * URL as arguments. The page count and titles come from the titles list, and any position past 1
 * gets an empty Fragment. setPrimaryItem keeps the current page reachable through
 * getPrimaryFragment.
 */
package com.elveza.android.news.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.elveza.android.gubainfo.replylist.live.fragment.GbLiveReplyListFragment;
import com.elveza.android.lib.content.fragment.ContentBaseFragment;
import com.elveza.android.news.fragment.LiveBroadcastTopicFragment;

import java.util.List;

public class NewsTopicLivePageAdapter extends FragmentPagerAdapter {

    private List<String> titles;
    /**
     * This is null whenever the current page is neither of the two known types, for example the
     * blank page at a position past 1.
     */
    private ContentBaseFragment primaryFragment;
    private String postId;
    private String topicName;
    private String articleTitle;
    private String articleUrl;

    public NewsTopicLivePageAdapter(FragmentManager supportFragmentManager, List<String> titles, String postId, String
            topicName, String articleTitle, String articleUrl) {
        super(supportFragmentManager);
        this.titles = titles;
        this.postId = postId;
        this.topicName = topicName;
        this.articleTitle = articleTitle;
        this.articleUrl = articleUrl;
    }

    @Override
    public Fragment getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // ViewPager calls this on each layout pass, and the identity check skips classifying the
        // same page a second time.
        if (object == primaryFragment) {
            return;
        }
        // Both branches assign to a ContentBaseFragment field, so both fragment types are
        // subclasses of it.
        if (object instanceof LiveBroadcastTopicFragment) {
            primaryFragment = (LiveBroadcastTopicFragment) object;
        } else if (object instanceof GbLiveReplyListFragment) {
            primaryFragment = (GbLiveReplyListFragment) object;
        } else {
            primaryFragment = null;
        }
    }

    private Fragment createFragment(int position) {
        switch (position) {
            case 0:
                LiveBroadcastTopicFragment fragment = new LiveBroadcastTopicFragment();
                // Each page gets its own fresh Bundle from createArguments, so the two pages never
                // share an argument instance.
                fragment.setArguments(createArguments());
                return fragment;
            case 1:
                GbLiveReplyListFragment gbLiveReplyListFragment = new GbLiveReplyListFragment();
                gbLiveReplyListFragment.setArguments(createArguments());
                return gbLiveReplyListFragment;
            default:
                return new Fragment();
        }
    }

    private Bundle createArguments() {
        Bundle bundle = new Bundle();
        // Bundle.putString accepts null, so a missing post id, topic name, title or URL is stored
        // as null rather than rejected.
        bundle.putString("postid", postId);
        bundle.putString("topicname", topicName);
        bundle.putString("articleTitle", articleTitle);
        bundle.putString("articleUrl", articleUrl);
        return bundle;
    }

    public ContentBaseFragment getPrimaryFragment() {
        return primaryFragment;
    }

}
