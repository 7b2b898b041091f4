/*
 * Fetches a list of IPO posters and shows them in a full-screen popup. fetchPoster sends a request
 * only when the last successful response is over 8 hours old and the last response of any kind is
 * over 5 minutes old. It registers with EventBus first, and onEvent takes the IPOPoster reply,
 * passes the posters to the listener and unregisters again. showPopup builds the popup on the main
 * thread, with a poster list and close, no-prompt and one-key buttons. resetState runs on failures
 * and on every dismissal; it clears popupShowing, fires dismissCallback and drops the listener.
 */
package com.elveza.android.message.poster.ipo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.trade.R;
import com.elveza.android.trade.callback.SimpleCallback;
import com.elveza.android.trade.fragment.TradeRemindSettingFragment;
import com.elveza.android.trade.ui.entry.quicklogin.TradeFrameEntry;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.TradeLog;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.service.trade.api.TradeApiImpl;
import com.elveza.service.trade.bean.IPOPoster;
import com.elveza.service.trade.bean.IPOPosterBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IPOPosterManager {

    /**
     * onPosterLoaded fires only for a Status 1 reply; onNoPromptClicked fires from the popup's
     * no-prompt text.
     */
    public interface  IPOPosterListener {
        public void onPosterLoaded(IPOPosterBean[] posters);

        public void onNoPromptClicked();
    }

    private static IPOPosterManager instance;

    private SharedPreferences prefs;
    private Handler handler;
    private IPOPosterListener listener;
    /**
     * Static and held only in memory, so it restarts at 0 after a process restart, unlike the
     * cache time kept in prefs. At 0 the 5-minute check passes on the first fetch.
     */
    private static long lastResponseTime;
    /**
     * Set to true only after showAtLocation returns; resetState sets it back to false.
     */
    private boolean popupShowing;
    private SimpleCallback dismissCallback;

    /**
     * Created lazily, with the lock taken only while instance is still null.
     */
    public static IPOPosterManager getInstance() {
        if (instance == null) {
            synchronized (IPOPosterManager.class) {
                if (instance == null) {
                    instance = new IPOPosterManager();
                }
            }
        }

        return instance;
    }

    public IPOPosterManager() {
        prefs = AppContextHolder.getContext().getSharedPreferences("ipoposter",
            Context.MODE_PRIVATE);

        // Bound to the main looper, so the work in showPopup runs on the UI thread whichever
        // thread calls it.
        handler = new Handler(Looper.getMainLooper()) {

        };

        popupShowing = false;
    }

    public void setListener(IPOPosterListener listener) {
        this.listener = listener;
    }

    /**
     * The isRegistered check stops a second register, which EventBus would reject for an already
     * registered subscriber.
     */
    public void register() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void unregister() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * POSTING delivers on the thread that posted the event, so the listener runs on that thread as
     * well.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onEvent(IPOPoster posterResp) {
        if (posterResp == null) {
            return;
        }
        // Stamped for every reply, failures included, and this starts the 5-minute wait in
        // fetchPoster.
        lastResponseTime = System.currentTimeMillis();
        if (posterResp.Status == 1) {
            IPOPosterBean[] posters = posterResp.Data;
            TradeLog.logDebug("IPO_POSTER", "http: message:" + posterResp.Message
                + ", Data Size:" + posters.length);

            if (listener != null) {
                listener.onPosterLoaded(posters);
            }

            // 缓存当前时间
            prefs.edit().putLong("ipo_poster_last_cache_k", System.currentTimeMillis()).apply();
        } else if (posterResp.Status == 0) {
            resetState();
            TradeLog.logDebug("IPO_POSTER", posterResp.Message);
        } else {
            resetState();
            TradeLog.logDebug("IPO_POSTER", "http:  network error!");
        }
        // One subscription per request: fetchPoster registers again before each new request.
        unregister();
    }

    /**
     * Example: with the last cache 9 hours ago and the last reply 10 minutes ago, a request is
     * sent. With the cache 2 hours ago, nothing is sent. Math.abs also lets a clock moved
     * backwards past the window trigger a fetch.
     */
    public void fetchPoster(int wPage) {
        long lastCacheTime = prefs.getLong("ipo_poster_last_cache_k", 0L);
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastCacheTime) > 8 * 60 * 60 * 1000L
            && Math.abs(currentTime - lastResponseTime) > 5 * 60 * 1000L) { // 间隔8小时从服务器上取
            // Registered before the request so that the reply event has a subscriber when it is
            // posted.
            register();
            String url = TradeGlobalConfigManager.getInstance().getStockPurchaseListUrl();
            TradeLog.logDebug("IPO_POSTER", "URL:" + url);
            TradeApiImpl.getInstance().requestPoster(url, wPage);
        }
    }

    public void showPopup(final IPOPosterBean[] posters, final Activity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // These early returns skip resetState, so popupShowing and the dismiss callback
                // are left untouched.
                if (null == activity || activity.isFinishing()) {
                    return;
                }

                if (null == posters || posters.length == 0) {
                    return;
                }

                //弹框
                final View view = LayoutInflater.from(activity).inflate(R.layout.ipo_poster_layout, null);
                ListView listView = view.findViewById(R.id.list_view);
                PosterAdapter adapter = new PosterAdapter(activity, posters);
                listView.setAdapter(adapter);
                // 用popwindow 作为容器
                final PopupWindow window = new PopupWindow(activity);
                window.setOutsideTouchable(true);
                window.setFocusable(true);
                window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                window.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                window.setContentView(view);
                // Set together with outside touch, so that touches outside the content dismiss the
                // window.
                window.setBackgroundDrawable(new BitmapDrawable());
                window.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // Every way the window closes ends here, so the callback fires once per
                        // dismissal.
                        resetState();
                    }
                });

                //关闭按钮
                Button closeBtn = view.findViewById(R.id.close_btn);
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (window != null && window.isShowing()) {
                            window.dismiss();

                            Tracking.newEvent("jgg.dxtc.gb", view).send();
                        }
                    }
                });

                //不再提示按钮
                TextView noPromptTv = view.findViewById(R.id.no_prompt_tv);
                noPromptTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Called before dismiss, because dismiss runs resetState, which sets the
                        // listener to null.
                        if (listener != null) {
                            listener.onNoPromptClicked();
                        }

                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }

                        Tracking.newEvent("jgg.dxtc.bztx", view).send();

                        Bundle bundle = new Bundle();
                        // Opens the remind settings screen by naming its fragment class under this
                        // bundle key.
                        bundle.putString("KEY_CONTENT_FRAGMENT_CLASS_NAME",
                            TradeRemindSettingFragment.class.getCanonicalName());
                        TradeFrameEntry entry = new TradeFrameEntry();
                        entry.launch(activity, true, null, bundle);
                    }
                });

                //一键申购
                TextView ipoTv = view.findViewById(R.id.one_key_ipo);
                ipoTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //如果有ipo，进入ipo，否则进入债券申购页面
                        if (hasIpoType(posters)) { //ipo
                            CustomURL.handle("dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FIPO%2FIndex_App%3Fsubscribeall%3D1%26__emRnForwardId%3Dipov2&loginUrl=%2FIPO%2FIndex_App%3Fsubscribeall%3D1%26__emRnForwardId%3Dipov2");
                        } else { //债券申购
                            CustomURL.handle("dfcft://xgsg?tradeflag=webh5&is_trade_shortcut=true&unloginUrl=%2FBond%2FIndex_App%3F__emRnForwardId%3Dipov2&loginUrl=%2FBond%2FIndex_App%3F__emRnForwardId%3Dipov2");
                        }
                        Tracking.newEvent("jgg.dxtc.yjdx", view).send();

                        if (window != null && window.isShowing()) {
                            window.dismiss();
                        }
                    }
                });

                // Showing is deferred until the decor view processes the post, so the window is
                // attached before showAtLocation. If showing throws, the exception is logged and
                // the state is reset so the dismiss callback still fires.
                activity.getWindow().getDecorView().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            View decorView = activity.getWindow().getDecorView();
                            if (window != null) {
                                window.showAtLocation(decorView, Gravity.CENTER, 0, 0);
                            }

                            popupShowing = true;

                            Tracking.newEvent("jgg.dxtc.tc", (View) null).send();
                        } catch (Exception e) {
                            TradeLog.logDebug("IPO_POSTER", "show popup failed: " + e);
                            // A popup that is already showing is left alone, because its own
                            // dismissal will reset the state later.
                            if (window == null || !window.isShowing()) {
                                resetState();
                            }
                        }
                    }
                });
            }
        });
    }

    // 集合中是否有ipo
    private boolean hasIpoType(IPOPosterBean[] posters) {
        // Returns on the first poster whose Type is "1" and returns false when none match.
        for (IPOPosterBean bean : posters) {
            if ("1".equals(bean.Type)) {
                return true;
            }
        }

        return false;
    }

    /**
     * True from a successful show until the next resetState.
     */
    public boolean isPopupShowing() {
        return popupShowing;
    }

    /**
     * 窗口关闭的回调
     */
    public void setDismissCallback(SimpleCallback callback) {
        this.dismissCallback = callback;
    }

    /**
     * Because the listener is cleared here, callers must call setListener again before a later
     * fetch to get posters.
     */
    private void resetState() {
        this.popupShowing = false;

        if (dismissCallback != null) {
            dismissCallback.execute();
        }

        this.listener = null;
    }

    /**
     * Rows are drawn straight from the array; getItem and getItemId return fixed values and are
     * not used for display.
     */
    private class PosterAdapter extends BaseAdapter {

        private IPOPosterBean[] posters;

        private Context context;

        public PosterAdapter(Context context, IPOPosterBean[] posters) {
            this.context = context;
            this.posters = posters;
        }

        @Override
        public int getCount() {
            if (posters == null) {
                return 0;
            }

            return posters.length;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PosterViewHolder holder;

            // A recycled row keeps its holder in the view tag, so findViewById runs only once per
            // inflated row.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.ipo_poster_list_item, null);
                holder = new PosterViewHolder();
                holder.nameView = convertView.findViewById(R.id.ipo_name);
                holder.codeView = convertView.findViewById(R.id.ipo_code);
                holder.priceView = convertView.findViewById(R.id.ipo_price);
                holder.iconView = convertView.findViewById(R.id.ipo_bond_icon);
                convertView.setTag(holder);
            } else {
                holder = (PosterViewHolder) convertView.getTag();
            }

            IPOPosterBean bean = posters[position];
            if (bean != null) {
                holder.nameView.setText(bean.SecurityName);
                holder.codeView.setText(bean.SubCode);
                // A zero price shows "--元"; any other price is formatted to two places, so 12.5
                // shows as "12.50元".
                if (bean.IssuePrice == 0) {
                    holder.priceView.setText("--元");
                } else {
                    holder.priceView.setText(String.format("%.2f", bean.IssuePrice) + "元");
                }
                //如果是债券，展示图标
                if ("2".equals(bean.Type)) {
                    holder.iconView.setVisibility(View.VISIBLE);
                } else { //是ipo
                    holder.iconView.setVisibility(View.INVISIBLE);
                }
            }

            return convertView;
        }
    }

    class PosterViewHolder {
        TextView nameView;
        TextView codeView;
        TextView priceView;
        ImageView iconView;
    }

}
