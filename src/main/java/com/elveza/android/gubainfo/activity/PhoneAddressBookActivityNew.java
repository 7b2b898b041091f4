package com.elveza.android.gubainfo.activity;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.base.HttpListenerActivity;
import com.elveza.android.gubainfo.list.GListView;
import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaFriendList;
import com.elveza.android.gubainfo.network.bean.PhoneContact;
import com.elveza.android.gubainfo.network.resp.RespGubaFriendList;
import com.elveza.android.gubainfo.ui.ErrorLayout;
import com.elveza.android.gubainfo.ui.GTitleBar;
import com.elveza.android.gubainfo.util.GubaUtils;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.ScrollCheckHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.EMToast;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.UserAvatar;
import com.elveza.config.GubaConfig;
import com.elveza.service.guba.api.GubaApiImpl;
import com.elveza.service.guba.errors.GubaNetworkTask;
import com.elveza.threadpool.EMThreadFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 通讯录好友：读取手机通讯录的号码，向股吧查询对应的用户。已加入的可关注、进入主页，未加入的可发短信邀请。
 */
public class PhoneAddressBookActivityNew extends HttpListenerActivity {

    /**
     * The friend list is looked up by phone number under this source.
     */
    private static final String SOURCE_PHONE = "1";
    private static final int REQ_READ_CONTACTS = 2011;

    private EMPtrLayout mPtrLayout;
    private ErrorLayout mErrorLayout;
    private GListView mListView;
    private ContactAdapter mAdapter;
    /**
     * Phone number to contact name, in address book order.
     */
    private final Map<String, String> mContacts = new LinkedHashMap<>();
    private int mReqId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sina_friend_new);
        GTitleBar titleBar = (GTitleBar) findViewById(R.id.gtitle_bar);
        titleBar.setTitleName("通讯录好友");
        titleBar.setSecondToRightButtonVisibility(View.GONE);
        titleBar.hideQueryStock();
        titleBar.setActivity(this);

        mErrorLayout = (ErrorLayout) findViewById(R.id.view_error);
        mErrorLayout.setVisibility(View.GONE);
        mListView = (GListView) findViewById(R.id.listview);
        mAdapter = new ContactAdapter();
        mListView.setAdapter(mAdapter);
        mPtrLayout = (EMPtrLayout) findViewById(R.id.ptr_frame_layout);
        mPtrLayout.setLastUpdateTimeRelateObject(this);
        mPtrLayout.setRefreshHandler(new ScrollCheckHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadContacts();
            }
        });
        mPtrLayout.initList();
    }

    private void loadContacts() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQ_READ_CONTACTS);
            return;
        }
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final Map<String, String> contacts = readContacts(getContentResolver());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onContactsLoaded(contacts);
                    }
                });
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQ_READ_CONTACTS) {
            return;
        }
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            loadContacts();
        } else {
            showError("没有读取通讯录的权限");
        }
    }

    /**
     * Reads every phone number of the address book, keeping only its digits; the first name seen
     * for a number wins.
     */
    static Map<String, String> readContacts(ContentResolver resolver) {
        Map<String, String> contacts = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            while (cursor != null && cursor.moveToNext()) {
                String number = normalizeNumber(cursor.getString(1));
                if (!TextUtils.isEmpty(number) && !contacts.containsKey(number)) {
                    contacts.put(number, cursor.getString(0));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return contacts;
    }

    /**
     * Drops everything but digits and a leading 86 country code, e.g. "+86 138-0013-8000" gives
     * "13800138000".
     */
    static String normalizeNumber(String number) {
        if (number == null) {
            return null;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 13 && digits.startsWith("86")) {
            digits = digits.substring(2);
        }
        return digits;
    }

    private void onContactsLoaded(Map<String, String> contacts) {
        mContacts.clear();
        mContacts.putAll(contacts);
        if (mContacts.isEmpty()) {
            showError("通讯录中没有联系人");
            return;
        }
        mReqId = GubaApiImpl.getInstance().requestSinaFriendList(TextUtils.join(",", mContacts.keySet()), SOURCE_PHONE).requestId;
    }

    @Override
    public void onHandleGubaEvent(final GubaNetworkTask task) {
        if (task.requestId != mReqId) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BaseDTO dto = task.success && task.data instanceof String ? RespGubaFriendList.getRespData((String) task.data) : null;
                if (dto == null || !"1".equals(dto.code)) {
                    showError(dto == null || TextUtils.isEmpty(dto.resultHint) ? "加载失败，请下拉重试" : dto.resultHint);
                    return;
                }
                mPtrLayout.refreshComplete();
                mErrorLayout.setVisibility(View.GONE);
                mAdapter.setList(buildList(dto.gubaFriendList));
            }
        });
    }

    /**
     * The guba users matched by phone number first (soType 1, or 2 when followed but not mutual),
     * then every contact who has not joined (soType 0, userId holding the number).
     */
    private List<GubaFriendList> buildList(List<GubaFriendList> friends) {
        List<GubaFriendList> result = new ArrayList<>();
        List<String> joined = new ArrayList<>();
        if (friends != null) {
            for (GubaFriendList friend : friends) {
                if (friend == null || TextUtils.isEmpty(friend.tauserId) || !mContacts.containsKey(friend.tauserId)) {
                    continue;
                }
                friend.soType = (!friend.userIsFollowing_each && friend.userIsFollowing) ? 2 : 1;
                joined.add(friend.tauserId);
                result.add(friend);
            }
        }
        for (Map.Entry<String, String> contact : mContacts.entrySet()) {
            if (joined.contains(contact.getKey())) {
                continue;
            }
            GubaFriendList invitee = new GubaFriendList();
            invitee.userId = contact.getKey();
            invitee.userNickname = TextUtils.isEmpty(contact.getValue()) ? contact.getKey() : contact.getValue();
            invitee.soType = 0;
            result.add(invitee);
        }
        return result;
    }

    private void showError(String hint) {
        mPtrLayout.refreshComplete(false);
        if (mAdapter.getCount() == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorLayout.showNoData(hint, "");
        } else {
            EMToast.show(hint);
        }
    }

    private void invite(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
        intent.putExtra("sms_body", GubaConfig.gubaInfoShareText.get());
        try {
            startActivity(intent);
        } catch (Exception e) {
            EMToast.show("无法打开短信");
        }
    }

    private class ContactAdapter extends BaseAdapter {
        private List<GubaFriendList> list = new ArrayList<>();

        void setList(List<GubaFriendList> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public GubaFriendList getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(PhoneAddressBookActivityNew.this).inflate(R.layout.item_gubainfo_to_be_concerned, parent, false);
            final GubaFriendList data = getItem(position);
            ImageView avatar = (ImageView) view.findViewById(R.id.list_item_hots_pic);
            TextView name = (TextView) view.findViewById(R.id.list_item_hots_title);
            TextView intro = (TextView) view.findViewById(R.id.list_item_hots_content);
            final TextView button = (TextView) view.findViewById(R.id.list_item_hots_arrow_normal);
            name.setText(data.userNickname);
            if (data.soType == 0) {
                avatar.setImageResource(R.drawable.guba_icon_default_head);
                intro.setText(data.userId);
                button.setText("邀请");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        invite(data.userId);
                    }
                });
                view.setOnClickListener(null);
                return view;
            }
            UserAvatar.loadAvatar(avatar, 141, R.drawable.guba_icon_default_head, data.userId, GubaUtils.getVLevel(data.userV), 0);
            String contactName = mContacts.get(data.tauserId);
            intro.setText(TextUtils.isEmpty(contactName) ? data.tauserId : "通讯录：" + contactName);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.startUserHomePage(v.getContext(), data.userId);
                }
            });
            if (data.userIsFollowing) {
                button.setText("已关注");
                button.setOnClickListener(null);
            } else {
                button.setText("关注");
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!NetworkUtil.isConnected()) {
                            EMToast.show("关注失败，请检查网络是否正常");
                            return;
                        }
                        GubaApiImpl.getInstance().followUser(data.userId, (Object) data.userId);
                        data.userIsFollowing = true;
                        button.setText("已关注");
                        button.setOnClickListener(null);
                    }
                });
            }
            return view;
        }
    }
}
