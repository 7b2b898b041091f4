/*
 * Shows the signed-in user's saved drafts (posts, comments, forwards, blog articles, video posts)
 * in a pull-to-refresh list, and lets the user reopen, resend or delete each one. refresh reloads
 * the drafts from DraftsDataCache into the shared list and switches between the empty and data
 * layouts; it runs on resume, on pull, on several local broadcasts and on a RESULT_OK activity
 * result. A resend picks its path by the draft's postType: UploadImageTask followed by a post or
 * refer manager, the reply managers, a repost request answered by GubaEvent type 97, or a blog
 * upload manager. The result paths look up the originating draft by id into mPosition, then call
 * deleteDraft on success or showError on failure. The cache must exist before refresh can load
 * anything, so onCreateView creates it and onDestroyView closes it.
 */
package com.elveza.android.gubainfo.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.account.session.UserSession;
import com.elveza.android.gubainfo.activity.GubaInfoProjPostActivity;
import com.elveza.android.gubainfo.activity.ReplyDialogActivity;
import com.elveza.android.gubainfo.activity.RepostDialogActivity;
import com.elveza.android.gubainfo.fragment.base.ParentFragment;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.manager.GubaBlogUploadImageManager;
import com.elveza.android.gubainfo.manager.GubaPostManager;
import com.elveza.android.gubainfo.manager.GubaReferManager;
import com.elveza.android.gubainfo.manager.GubaReplyCommonManager;
import com.elveza.android.gubainfo.manager.GubaReplyManager;
import com.elveza.android.gubainfo.network.bean.BlogPostData;
import com.elveza.android.gubainfo.network.bean.DraftsData;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.handler.TopicTextHandler;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.BitmapUtils;
import com.elveza.android.gubainfo.util.DialogUtil;
import com.elveza.android.gubainfo.util.GubaDialogUtil;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.gubainfo.util.db.DraftsDataCache;
import com.elveza.android.gubalib.R;
import com.elveza.android.network.http.NetworkRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.RefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ClickThrottle;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.log.Logger;
import com.elveza.config.GubaLegacyConfig;
import com.elveza.service.guba.request.GubaRequestManager;
import com.elveza.service.guba.event.GubaEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class DraftBoxFragment extends ParentFragment {

    /**
     * Local broadcast action that triggers a reload. Its receiver lives from onCreateView to
     * onDestroyView, so saves made while this screen is paused still refresh the list.
     */
    public static final String DRAFT_SAVE_ACTION = "com.elveza.android.draft.save.action";
    /**
     * Preference key prefix. The signed-in UID is appended, so UID "123" gives the key
     * "has_new_draf123".
     */
    public static final String PREF_HAS_NEW_DRAF = "has_new_draf";
    private LayoutInflater mInflater;
    private EMPtrLayout mPtrLayout;
    private GTitleBar titleBar;
    private View mView;
    private GListView mListView;
    private DraftsDataCache mDraftsDataCache;
    private LinearLayout mDraftNoData;
    private LinearLayout mDraftHaveData;
    private static final int SUCCESS = 10000;
    private static final int NO_DATA = 10001;
    /**
     * The same ArrayList instance is handed to the adapter by setList, so refresh, deleteDraft and
     * showError change the rows in place and only need to notify.
     */
    private ArrayList<DraftsData> list = new ArrayList();
    private DraftBoxAdapter mAdapter;
    /**
     * Index into list of the draft being acted on. Row taps set it, and the asynchronous result
     * paths reset it through indexOfDraft, because the row position may have shifted by the time a
     * reply arrives.
     */
    private int mPosition;
    /**
     * Topic flag passed to GubaPostManager: 1 when the post text contains a topic, 0 otherwise.
     * Set only in UploadImageTask.onPostExecute.
     */
    private int isTopic;
    /**
     * Remembered for type 13 resends, because the repost result arrives as a GubaEvent that
     * carries no reference to the draft.
     */
    private DraftsData mRepostDraft;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        mView = inflater.inflate(R.layout.activity_gubainfo_draftbox, null);
        initView();
        // Created after initView; refresh skips loading while this is still null.
        mDraftsDataCache = new DraftsDataCache(mActivity);
        IntentFilter filter = new IntentFilter(DRAFT_SAVE_ACTION);
        // Registered on the application context, so it must be unregistered with that same context
        // in onDestroyView.
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), draftSaveReceiver, filter);
        return mView;
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private View findViewById(int id) {
        return mView.findViewById(id);
    }

    private void initView() {
        titleBar = (GTitleBar) findViewById(R.id.guba_titlebar);
        titleBar.setActivity(mActivity);
        titleBar.setTitleName(getString(R.string.guba_my_draft_box));
        mDraftNoData = (LinearLayout) findViewById(R.id.gubainfo_draft_none);
        mDraftHaveData = (LinearLayout) findViewById(R.id.gubainfo_draft_data);
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mListView = (GListView) findViewById(R.id.listview);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        // A pull gesture re-reads the local cache; no network request is made here.
        mPtrLayout.setRefreshHandler(new RefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();

            }
        });
        mAdapter = new DraftBoxAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mPtrLayout.initList();
    }

    private void refresh() {
        if (mDraftsDataCache != null) {
            // Replaces the list contents instead of assigning a new list, so the reference the
            // adapter holds stays valid.
            ArrayList<DraftsData> mlist = mDraftsDataCache.loadCache(UserSession.getUID(), 1, 200, -1);
            list.clear();
            list.addAll(mlist);
        }

        if (list != null && list.size() > 0) {
            mDraftHaveData.setVisibility(View.VISIBLE);
            mDraftNoData.setVisibility(View.GONE);
            mAdapter.setList(list);
            // Posted with a 100 ms delay, so it runs after refreshComplete below has already
            // finished the pull state.
            uiThreadHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPtrLayout.showNoMoreFooter("到底啦");
                }
            }, 100);
        } else {
            mDraftHaveData.setVisibility(View.GONE);
            mDraftNoData.setVisibility(View.VISIBLE);
        }
        mPtrLayout.refreshComplete();
        // Announces that a reload finished. This action differs from the
        // "com.action.gubainfo.refresh" action the receiver listens for, so sending it does not
        // trigger another refresh here.
        Intent intent = new Intent("com.action.gubainfo.refresh.end");
        LocalBroadcastUtil.sendBroadcast(mActivity, intent);
    }

    @Override
    public void onCustomResumed() {
        super.onCustomResumed();
        // Registered on each custom resume and unregistered in onCustomPaused, so delete, refresh
        // and error-message broadcasts are handled only while this screen is in front.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.eastmonet.android.deletdraft.success");
        filter.addAction("com.action.gubainfo.refresh");
        filter.addAction("com.eastmonet.android.gubainfo.errormsg");
        LocalBroadcastUtil.registerReceiver(mActivity.getApplicationContext(), receiver, filter);
        // Opening the draft box clears this user's new-draft flag.
        PreferenceUtil.putBoolean(PREF_HAS_NEW_DRAF + UserSession.getUID(), false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mDraftsDataCache != null) {
            mDraftsDataCache.close();
        }
        if (draftSaveReceiver != null) {
            // draftSaveReceiver is a field initializer and is never reassigned, so this null check
            // always passes.
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), draftSaveReceiver);
        }
    }

    @Override
    public void onCustomPaused() {
        super.onCustomPaused();
        // Ends any pull still in progress so the header does not stay spinning while the screen is
        // paused.
        if (mListView != null) {
            mPtrLayout.refreshComplete();
        }
        if (receiver != null) {
            LocalBroadcastUtil.unregisterReceiver(mActivity.getApplicationContext(), receiver);
        }
    }

    /**
     * adapter
     */
    public class DraftBoxAdapter extends BaseAdapter {
        /**
         * Points at the fragment's list after setList; until then getCount reports 0.
         */
        private List<DraftsData> list;

        public DraftBoxAdapter(Context context) {

        }

        @Override
        public int getCount() {
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            BlogPostData blogPostData = null;
            final BlogPostData blogPostDataFinal;
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.item_gubainfo_draft_box, null);
                holder.sendImg = (ImageView) convertView.findViewById(R.id.draft_box_reSend);
                // Only the white skin swaps the resend icon; other themes keep the icon from the
                // layout.
                if (SkinManager.getTheme() == SkinTheme.WHITE) {
                    holder.sendImg.setImageResource(R.drawable.gubainfo_draft_send_whitemode);
                }
                holder.sendTime = (TextView) convertView.findViewById(R.id.draft_box_time);
                holder.sendTitile = (TextView) convertView.findViewById(R.id.draft_box_titile);
                holder.sendContent = (TextView) convertView.findViewById(R.id.draft_box_content);
                holder.sendException = (TextView) convertView.findViewById(R.id.draft_box_exception);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final DraftsData data = list.get(position);
            holder.sendTime.setText(data.getPublishTimeFormat());
            final int type = data.getPostType();
            // Titles by postType: 0 is a post; 1, 3, 9 and 11 are comments; 2 and 13 are forwards;
            // 10 is a blog article; 12 is a video post. Other values leave whatever title a
            // recycled view already had.
            if (type == 0) {
                holder.sendTitile.setText(getString(R.string.ac_draftbox_title_post));
            } else if (type == 1 || type == 3 || type == 9 || type == 11) {
                holder.sendTitile.setText(getString(R.string.ac_draftbox_title_comment));
                // A comment with at-text "abc" gets the comment title followed by " @abc".
                if (!TextUtils.isEmpty(data.getAtText())) {
                    holder.sendTitile.setText(getString(R.string.ac_draftbox_title_comment) + " @" + data.getAtText());
                }
            } else if (type == 2 || type == 13) {
                holder.sendTitile.setText(getString(R.string.ac_draftbox_title_forwrad));
            } else if (type == 10) {
                holder.sendTitile.setText("博客文章");
            } else if (type == 12) {
                holder.sendTitile.setText("视频帖");
            }

            // For blog drafts the stored text is JSON, parsed into BlogPostData; the row shows its
            // title, and the parsed object is captured for the click and resend handlers. For
            // every other type blogPostDataFinal is null.
            if (type == 10) {
                blogPostData = BlogPostData.parseFromJson(data.getText());
                blogPostDataFinal = blogPostData;
                holder.sendContent.setText(blogPostData.getTitle());
            } else {
                blogPostDataFinal = blogPostData;
                holder.sendContent.setText(SpannableUtil.handPostText(data.getText()), TextView.BufferType.SPANNABLE);
            }
            // INVISIBLE rather than GONE keeps the row height the same whether or not the draft
            // failed before.
            holder.sendException.setVisibility(data.isException() ? View.VISIBLE : View.INVISIBLE);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Throttles the row for 300 ms to suppress a quick second tap.
                    ClickThrottle.throttle(v, 300);
                    if (type == 0 || type == 12) {
                        StartActivityUtils.startPostDrafts(mActivity, data);
                    } else if (type == 1 || type == 3 || type == 9 || type == 11) {
                        // 跳转回评论或者回复
                        Intent intent = new Intent();
                        intent.setClass(mActivity, ReplyDialogActivity.class);
                        Bundle bundle = new Bundle();
                        // Type 9 always sends intent_t_type 9. Type 11 sends its stored type
                        // parsed as an int, falling back to 0 when parsing fails (for example
                        // "abc" gives 0). Types 1 and 3 send the raw type string with the news id
                        // and tid instead.
                        if (type == 9) {
                            bundle.putInt("intent_t_type", 9);
                            bundle.putString("intent_id", data.getTid());
                        } else if (type == 11) {
                            int mType = 0;
                            try {
                                mType = Integer.parseInt(data.getType());
                            } catch (Exception e) {
                            }
                            bundle.putInt("intent_t_type", mType);
                            bundle.putString("intent_id", data.getTid());
                        } else {
                            bundle.putString("intent_type", data.getType());
                            bundle.putString("intent_newsid", data.getNewsid());
                            bundle.putString("intent_tid", data.getTid());
                        }
                        bundle.putString("intent_hid", data.getHuifuid());
                        bundle.putSerializable("intent_draftsdata", data);
                        bundle.putBoolean("intent_is_drafs", true);
                        intent.putExtras(bundle);
                        // Request code 1; a RESULT_OK from the dialog reloads the list in
                        // onActivityResult.
                        startActivityForResult(intent, 1);
                    } else if (type == 2) {
                        StartActivityUtils.startPostDrafts(mActivity, data);
                    } else if (type == 13) {
                        // 跳转回原帖
                        Intent intent = new Intent();
                        intent.setClass(mActivity, RepostDialogActivity.class);
                        Bundle bundle = new Bundle();
                        // Same parse with fallback to 0 as the type 11 path above.
                        int mType = 0;
                        try {
                            mType = Integer.parseInt(data.getType());
                        } catch (Exception e) {
                        }
                        bundle.putInt("intent_t_type", mType);
                        bundle.putString("intent_id", data.getTid());
                        bundle.putString("intent_hid", data.getHuifuid());
                        bundle.putSerializable("intent_draftsdata", data);
                        bundle.putBoolean("intent_is_drafs", true);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 1);
                    } else if (type == 10) {
                        Intent intent = new Intent(mActivity, GubaInfoProjPostActivity.class);
                        // Reopens the blog editor with the parsed blog data and the draft id.
                        intent.putExtra("intent_drafts_blog_data", blogPostDataFinal);
                        intent.putExtra("intent_drafts_blog_id", data.getId());
                        startActivity(intent);
                    }
                }
            });

            convertView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Deletion runs from the listener's onNegativeClick callback, which first
                    // records this row's position so deleteDraft removes the right draft.
                    GubaDialogUtil.getInstance().showDialog(mActivity, getString(R.string.ac_draftbox_remind),
                            getString(R.string.ac_draftbox_makesure), getString(R.string.gubainfo_btn_cancel),
                            getString(R.string.gubainfo_double_dialog_tv_sure), new GubaDialogUtil.DialogClikListener() {
                                @Override
                                public void onNegativeClick(DialogInterface dialog, int which) {
                                    super.onNegativeClick(dialog, which);
                                    mPosition = position;
                                    deleteDraft();
                                }
                            });
                    // Returning true consumes the long press, so the row's click listener does not
                    // also fire.
                    return true;
                }
            });

            holder.sendImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recorded for the immediate paths; the asynchronous results overwrite it with
                    // a fresh lookup of the draft by id.
                    mPosition = position;
                    if (type == 0) {
                        // 发帖
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_posting));
                        // Posts first upload their local images in UploadImageTask, which then
                        // sends the post.
                        new UploadImageTask(type, data).execute("");
                    } else if (type == 1 || type == 3) {
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_commenting));
                        // Types 1 and 3 resend through GubaReplyManager with the news id, type,
                        // tid and huifuid; its handler deletes the draft or marks it failed.
                        GubaReplyManager.getInatance(data.getNewsid(), data.getType(), data.getTid(), data.getHuifuid(), data.getText(), false).send(new GubaReplyManagerHandler(DraftBoxFragment.this, data));
                    } else if (type == 11) {
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_commenting));
                        int mType = 0;
                        try {
                            mType = Integer.parseInt(data.getType());
                        } catch (Exception e) {
                        }
                        // Type 11 uses the stored type parsed as an int, with 0 when parsing
                        // fails; type 9 below passes 9 directly.
                        GubaReplyCommonManager.getInstance(mType, data.getTid(), 0, data.getHuifuid(), data.getText(), null, false).send(new GubaReplyManagerHandler(DraftBoxFragment.this, data));
                    } else if (type == 9) {
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_commenting));
                        GubaReplyCommonManager.getInstance(9, data.getTid(), 0, data.getHuifuid(), data.getText(), null, false).send(new GubaReplyManagerHandler(DraftBoxFragment.this, data));
                    } else if (type == 2) {
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_forwarding));
                        new UploadImageTask(type, data).execute("");
                    } else if (type == 13) {
                        DialogUtil.showToastDialog(mActivity, getString(R.string.ac_draftbox_forwarding));
                        int mType = 0;
                        try {
                            mType = Integer.parseInt(data.getType());
                        } catch (Exception e) {
                        }
                        // Saved before the request so the type 97 event in onHandleGubaEvent can
                        // find this draft again.
                        mRepostDraft = data;
                        GubaRequestManager.getInstance().repost(data.getText(), data.getTid(), mType);
                    } else if (type == 10) {
                        DialogUtil.showToastDialog(mActivity, "发博文中...");
                        // Blog drafts upload through GubaBlogUploadImageManager with the blog's
                        // post id, image list, title, reply setting and the draft id; MyHandler
                        // receives the completion message.
                        GubaBlogUploadImageManager blogUploadImageManager = new GubaBlogUploadImageManager(blogPostDataFinal.getPostid(), blogPostDataFinal.getmList(), blogPostDataFinal.getTitle(), blogPostDataFinal.getReplyauthority(), data.getId());
                        blogUploadImageManager.setCompletedHandler(new MyHandler(DraftBoxFragment.this, data));
                        blogUploadImageManager.execute("");
                    }
                }
            });

            return convertView;
        }

        public void setList(List<DraftsData> mList) {
            this.list = mList;
            notifyDataSetChanged();
        }

        public class ViewHolder {
            ImageView sendImg;
            TextView sendContent, sendTitile, sendTime, sendException;
        }
    }

    /**
     * Removes the draft at mPosition, which is the row last tapped for resend or long-pressed for
     * delete. Result paths (the handlers, the type 97 event) first point mPosition at the draft
     * that started their request.
     */
    private void deleteDraft() {
        // mPosition must be below the size. When indexOfDraft finds no match it returns
        // list.size(), so with 3 drafts and mPosition 3 nothing is removed and only the layouts
        // are updated.
        if (list != null && list.size() >= mPosition + 1) {
            DraftsData draft = list.get(mPosition);
            // Removes the row from the persistent cache by its id as a string, then from the
            // in-memory list, so a later refresh does not bring it back.
            mDraftsDataCache.deleteCache(draft.getId() + "");
            list.remove(mPosition);
            mAdapter.setList(list);
        }

        // After the last draft is removed, the empty-state layout replaces the list.
        if (list != null && list.size() > 0) {
            mDraftHaveData.setVisibility(View.VISIBLE);
            mDraftNoData.setVisibility(View.GONE);
            mPtrLayout.showNoMoreFooter("到底啦");
        } else {
            mDraftHaveData.setVisibility(View.GONE);
            mDraftNoData.setVisibility(View.VISIBLE);
        }
    }

    private void showError() {
        // Uses the same bounds rule as deleteDraft. The error flag is saved to the cache, so it
        // survives a refresh and keeps the row's error marker visible.
        if (list != null && list.size() >= mPosition + 1) {
            DraftsData draft = list.get(mPosition);
            draft.setException(true);
            mDraftsDataCache.saveCache(UserSession.getUID(), draft, null);
            mAdapter.setList(list);
        }
    }

    /**
     * Compares ids as strings, so the match holds whatever type getId returns. Returns list.size()
     * when nothing matches, a value the callers' bounds checks reject.
     */
    private int indexOfDraft(DraftsData draft) {
        for (int i = 0; i < list.size(); i++) {
            if ((list.get(i).getId() + "").equals(draft.getId() + "")) {
                return i;
            }
        }
        return list.size();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both the delete-success and refresh actions simply reload from the cache.
            if (intent.getAction().equals("com.eastmonet.android.deletdraft.success")) {
                refresh();
            } else if (intent.getAction().equals("com.action.gubainfo.refresh")) {
                refresh();
            } else if (intent.getAction().equals("com.eastmonet.android.gubainfo.errormsg")) {
                // An error-message broadcast clears the new-draft flag for the current user.
                PreferenceUtil.putBoolean(PREF_HAS_NEW_DRAF + UserSession.getUID(), false);
            }
        }
    };

    private BroadcastReceiver draftSaveReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any draft saved elsewhere triggers a reload from the cache.
            if (intent.getAction().equals(DRAFT_SAVE_ACTION)) {
                refresh();
            }
        }
    };

    // 后台接口返回回来的数据
    @Override
    public void onHandleGubaEvent(GubaEvent event) {
        // Only event type 97, the repost result, is handled here.
        switch (event.type) {
            case 97:
                DialogUtil.closeToastDialog(mActivity);
                // Points mPosition at the draft that started the repost before deleting it or
                // marking it failed.
                if (mRepostDraft != null) {
                    mPosition = indexOfDraft(mRepostDraft);
                }
                if (event.success) {
                    Toast.makeText(AppContextHolder.getContext(), event.msg, Toast.LENGTH_SHORT).show();
                    deleteDraft();
                } else {
                    showError();
                    // An error code of -1 shows the app's network-error text; any other failure
                    // shows the server's message.
                    if (event.errorCode == -1) {
                        Toast.makeText(AppContextHolder.getContext(), getString(R.string.ac_post_net_error),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(AppContextHolder.getContext(), event.msg, Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reply and repost dialogs started with startActivityForResult return here; only RESULT_OK
        // reloads.
        if (resultCode == Activity.RESULT_OK) {
            refresh();
        }
    }

    /**
     * Completion handler for the blog upload. The fragment is held weakly, so a pending message
     * does not keep a destroyed fragment alive; if it has been collected, the message is ignored.
     */
    private static class MyHandler extends Handler {

        WeakReference<DraftBoxFragment> wf;
        DraftsData draft;

        public MyHandler(DraftBoxFragment fragment) {
            wf = new WeakReference<DraftBoxFragment>(fragment);
        }

        MyHandler(DraftBoxFragment fragment, DraftsData draft) {
            this(fragment);
            this.draft = draft;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DraftBoxFragment aty = wf.get();
            // Re-resolves the draft's current index, because rows may have been deleted or
            // reloaded since the upload started.
            if (aty != null && draft != null) {
                aty.mPosition = aty.indexOfDraft(draft);
            }
            if (aty != null) {
                DialogUtil.closeToastDialog(aty.getActivity());
                // A what of 1 marks the draft as failed; any other value only closes the progress
                // dialog.
                if (msg.what == 1) {
                    aty.showError();
                }
            }
        }
    }

    /**
     * Joins the uploaded file names with commas and skips null entries. For example {"a", null,
     * "b"} gives "a,b", and a null array gives "".
     */
    private String getImgs(String[] imgUrls) {
        if (imgUrls == null) {
            return "";
        }
        StringBuffer sBuffer = new StringBuffer();
        for (String url : imgUrls) {
            if (url == null) {
                continue;
            }
            if (sBuffer.length() != 0) {
                sBuffer.append(",");
            }
            sBuffer.append(url);
        }
        return sBuffer.toString();
    }

    class UploadImageTask extends AsyncTask<String, String, Integer> {

        private String[] imgPaths;
        private String[] imgUrls;
        NetworkResponse result;
        int type;
        DraftsData data;

        /**
         * Splits the draft's comma-separated picture paths, so "p1,p2" gives two paths; imgUrls
         * gets the same length and starts with all entries null. An empty picture field leaves
         * both arrays null, and the upload loop then does nothing.
         */
        UploadImageTask(int type, DraftsData data) {
            this.type = type;
            this.data = data;
            if (data != null) {
                if (!TextUtils.isEmpty(data.getPic())) {
                    if (data.getPic().contains(",")) {
                        imgPaths = data.getPic().split("\\,");
                    } else {
                        imgPaths = new String[1];
                        imgPaths[0] = data.getPic();
                    }
                    imgUrls = new String[imgPaths.length];
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Returns 1 unless an exception is thrown. An image that fails to decode, or whose
            // upload status is not 1, only leaves its imgUrls slot null; getImgs later skips that
            // slot.
            int ret = 1;
            String url = GubaLegacyConfig.uploadPIC.get();
            Bitmap buffer;
            Hashtable<String, String> headers = new Hashtable<String, String>();
            try {
                for (int i = 0; imgPaths != null && i < imgPaths.length; i++) {
                    String path = imgPaths[i];
                    // Each local image is decoded at a reduced size from revitionImageSize before
                    // its bytes are uploaded.
                    buffer = BitmapUtils.getNormalBitmap(path, BitmapUtils.revitionImageSize(path));
                    NetworkResponse result = null;
                    if (buffer != null) {
                        Logger.debug(">>>>", "doInBackground:" + i);
                        result = NetworkResponse.parse(NetworkRequest.build(url, headers, ImageLoader.toBytes(buffer)));
                        if (result != null && result.getStatus() == 1) {
                            imgUrls[i] = result.getFileName();
                            Logger.debug(">>>>", "upload filename:" + result.getFileName());
                        }
                    }
                }
            } catch (Exception e) {
                ret = 0;
            }
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            if (result.intValue() == 1) {
                switch (type) {
                    case 0:
                        // isTopic is recomputed only when the text is non-empty; otherwise the
                        // value left by an earlier task is sent.
                        String title = data.getText();
                        if (StringUtil.isNotEmpty(title)) {
                            boolean isTopic = TopicTextHandler.hasTopic(title);
                            if (isTopic) {
                                DraftBoxFragment.this.isTopic = 1;
                            } else {
                                DraftBoxFragment.this.isTopic = 0;
                            }
                        }
                        // Sends the post with the comma-joined uploaded file names;
                        // GubaPostManagerHandler then deletes the draft or marks it failed.
                        GubaPostManager.getInatance(data.getCode(), data.getText(), getImgs(imgUrls), null, DraftBoxFragment.this.isTopic).send(new GubaPostManagerHandler(DraftBoxFragment.this, data));
                        break;
                    case 2:
                        // Forwards send the draft's stored image URL, not the names uploaded by
                        // this task.
                        GubaReferManager.getInatance(data.getCode(), data.getYid(), data.getText(), data.getImgUrl(), false).send(new GubaReferManagerHandler(DraftBoxFragment.this, data));
                        break;
                }
            } else {
                DialogUtil.closeToastDialog(mActivity);
                // On upload failure the draft's index is looked up here, because no handler runs
                // on this path.
                mPosition = indexOfDraft(data);
                showError();
            }
        }
    }

    /**
     * Handles the post result. It expects msg.obj to be a Bundle with an "isSuccess" boolean: true
     * deletes the draft, false marks it failed, and a null Bundle only closes the progress dialog.
     */
    private static class GubaPostManagerHandler extends Handler {
        WeakReference<DraftBoxFragment> wf;
        DraftsData draft;

        public GubaPostManagerHandler(DraftBoxFragment fragment) {
            wf = new WeakReference<DraftBoxFragment>(fragment);
        }

        GubaPostManagerHandler(DraftBoxFragment fragment, DraftsData draft) {
            this(fragment);
            this.draft = draft;
        }

        @Override
        public void handleMessage(Message msg) {
            DraftBoxFragment activity = wf.get();
            // Re-resolves the draft's index before deleteDraft or showError uses mPosition.
            if (activity != null && draft != null) {
                activity.mPosition = activity.indexOfDraft(draft);
            }
            if (activity != null) {
                DialogUtil.closeToastDialog(activity.getActivity());
                Bundle result = (Bundle) msg.obj;
                if (result != null) {
                    if (result.getBoolean("isSuccess")) {
                        activity.deleteDraft();
                    } else {
                        activity.showError();
                    }
                }
            }
        }
    }

    /**
     * Handles the forward result the same way as GubaPostManagerHandler: a Bundle with "isSuccess"
     * in msg.obj decides between delete and error.
     */
    private static class GubaReferManagerHandler extends Handler {
        WeakReference<DraftBoxFragment> wf;
        DraftsData draft;

        public GubaReferManagerHandler(DraftBoxFragment fragment) {
            wf = new WeakReference<DraftBoxFragment>(fragment);
        }

        GubaReferManagerHandler(DraftBoxFragment fragment, DraftsData draft) {
            this(fragment);
            this.draft = draft;
        }

        @Override
        public void handleMessage(Message msg) {
            DraftBoxFragment activity = wf.get();
            // Without a draft, mPosition keeps the row index recorded when the resend icon was
            // tapped.
            if (activity != null && draft != null) {
                activity.mPosition = activity.indexOfDraft(draft);
            }
            if (activity != null) {
                DialogUtil.closeToastDialog(activity.getActivity());
                Bundle result = (Bundle) msg.obj;
                if (result != null) {
                    if (result.getBoolean("isSuccess")) {
                        activity.deleteDraft();
                    } else {
                        activity.showError();
                    }
                }
            }
        }
    }

    /**
     * Shared by the GubaReplyManager and GubaReplyCommonManager paths (types 1, 3, 9 and 11),
     * using the same "isSuccess" Bundle contract.
     */
    private static class GubaReplyManagerHandler extends Handler {
        WeakReference<DraftBoxFragment> wf;
        DraftsData draft;

        public GubaReplyManagerHandler(DraftBoxFragment fragment) {
            wf = new WeakReference<DraftBoxFragment>(fragment);
        }

        GubaReplyManagerHandler(DraftBoxFragment fragment, DraftsData draft) {
            this(fragment);
            this.draft = draft;
        }

        @Override
        public void handleMessage(Message msg) {
            DraftBoxFragment activity = wf.get();
            // Looks the draft up by id, since other rows may have been deleted while the reply was
            // in flight.
            if (activity != null && draft != null) {
                activity.mPosition = activity.indexOfDraft(draft);
            }
            if (activity != null) {
                DialogUtil.closeToastDialog(activity.getActivity());
                Bundle result = (Bundle) msg.obj;
                if (result != null) {
                    if (result.getBoolean("isSuccess")) {
                        activity.deleteDraft();
                    } else {
                        activity.showError();
                    }
                }
            }
        }
    }
}
