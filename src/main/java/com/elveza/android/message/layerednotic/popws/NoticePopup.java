/*
 * Shows a full-screen PopupWindow that pages through a list of notice entities, rendering each
 * entity's title, HTML content, buttons and optional "don't remind me" checkbox. View clicks and
 * checkbox changes are turned into messages for a main-looper Handler, which moves between
 * entities, removes the current one, opens its link or closes the popup. When the popup is
 * trackable, the Handler also reports clicks through NoticeApi. The entity list, currentIndex and
 * checked are shared by all these paths. Callers construct the popup, optionally set a dismiss
 * listener, then call show(); any dismissal clears the context, so show() on the same instance
 * then does nothing.
 */
package com.elveza.android.message.layerednotic.popws;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.message.layerednotic.NoticeApi;
import com.elveza.android.message.layerednotic.NoticeHelper;
import com.elveza.android.message.layerednotic.popupqueue.BasePopupQueue;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.NoticeWebView;
import com.elveza.android.util.TradeLog;
import com.elveza.service.trade.bean.NoticEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements both listener interfaces itself so every view registers this; each event is forwarded
 * to handler instead of being acted on directly.
 */
public class NoticePopup extends BaseNoticePopW implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * 页面Context
     */
	private Context context;
    /**
     * 配置数据队列
     */
	private List<NoticEntity> entities;
	/**
	 * 列表配置数据当前游标，初始为0
	 */
	private int currentIndex = 0;
	/**
	 * Created once in initPopup and reused by every show call.
	 */
	private PopupWindow popupWindow;
	private TextView countText;
	private TextView titleText;
	private TextView skipText;
	private TextView negativeText;
	private NoticeWebView webView;
	private CheckBox checkBox;
	private ImageView leftImage;
	private ImageView rightImage;
	private ImageView closeImage;
	private View contentView;
	/**
	 * Notified from the dismiss listener installed in show, after the context has been cleared.
	 */
	private BasePopupQueue.OnPopupDismissListener listener;
	
	/**
	 * Last state of the checkbox, sent with every click report; it changes only through
	 * CHECK_CLICK and is not reset when moving between entities.
	 */
	private boolean checked = false;
	/**
	 * When false, no click is reported, and the skip button closes the popup without opening the
	 * entity's link.
	 */
	private boolean trackable = true;
	/**
	 * Passed as the first argument of every NoticeApi.sendNoticeClick call.
	 */
	private int source = 0;
	
	private static final int PREVIOUS_CLICK = 1001;
	private static final int NEXT_CLICK = 1002;
	private static final int NEGATIVE_CLICK = 1003;
	private static final int COMMON_CLICK = 1004;
	private static final int COMMON_DISMISS = 1006;
	private static final int CHECK_CLICK = 1007;
	

	/**
	 * The single-entity form wraps the entity in a new list, turns tracking off and leaves source
	 * at 0.
	 */
	public NoticePopup(Context context,NoticEntity data){
		List<NoticEntity> list = new ArrayList<NoticEntity>();
		list.add(data);
		setEntities(list);
		trackable = false;
		initPopup(context);
	}
	
    /**
     * 构造方法
     * @param context 当前页面Context
     * @param dataList 配置数据队列
     * @param action 统计上报的来源标识
     */
	public NoticePopup(Context context,ArrayList<NoticEntity> dataList,int action){
        // The list is stored by reference, so removing entities later also removes them from the
        // caller's dataList.
        trackable = true;
        source = action;
        setEntities(dataList);
        initPopup(context);
    }
	
    /**
     * 初始化PopupWindow相关配置
     * @param context 当前页面Context
     */
	private void initPopup(Context context){
		this.context = context;
		currentIndex = 0;
		// initViews reads the context field, so it must be assigned before this point.
		popupWindow = new PopupWindow(context);
		initViews();
	}
	
	/**
	 * 初始化View相关
	 */
    private void initViews(){
		contentView = LayoutInflater.from(context).inflate(R.layout.notice_popupwindow, null);
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		
		leftImage = (ImageView) contentView.findViewById(R.id.left_imv);
		rightImage = (ImageView) contentView.findViewById(R.id.right_imv);
		
		countText = (TextView) contentView.findViewById(R.id.count_check_tv);
		titleText = (TextView) contentView.findViewById(R.id.title);
		
		skipText = (TextView) contentView.findViewById(R.id.skip_btn);//跳转按钮
		negativeText = (TextView) contentView.findViewById(R.id.negative_btn);//通用按钮，灰色显示
		checkBox = (CheckBox) contentView.findViewById(R.id.check_btn);//选择按钮
		
		webView = (NoticeWebView) contentView.findViewById(R.id.content);
	    // The height bounds for the content WebView come from dimension resources.
	    webView.setMaxHeight(context.getResources().getDimension(R.dimen.notic_webview_maxH));
	    webView.setMinHeight(context.getResources().getDimension(R.dimen.notic_webview_minH));
	    webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setSavePassword(false);
		// removeJavascriptInterface exists only from Honeycomb, hence the version guard.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			webView.removeJavascriptInterface("searchBoxJavaBridge_");
			webView.removeJavascriptInterface("accessibilityTraversal");
			webView.removeJavascriptInterface("accessibility");
		}
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Intercepts every navigation from the notice HTML. tel: URLs go to an ACTION_VIEW intent,
		// and all other URLs go to NoticeHelper.handleLink. Returning true keeps the WebView from
		// loading the URL itself. Both paths close the popup without sending a click report.
		webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if(!TextUtils.isEmpty(url) && url.startsWith("tel:")){
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // NEW_TASK lets startActivity succeed when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } else {
                    NoticeHelper.handleLink(context, url);
                }
                popupWindow.dismiss();
                return true;
            }
        });
		
		closeImage = (ImageView) contentView.findViewById(R.id.dismiss);
		
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		negativeText.setOnClickListener(this);
		skipText.setOnClickListener(this);
		closeImage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
	    // Only posts a message; the action runs later in handleMessage on the main thread.
	    int id = v.getId();
    	if(id == R.id.right_imv){
    		handler.sendEmptyMessage(NEXT_CLICK);
    	} else if(id == R.id.left_imv){
    		handler.sendEmptyMessage(PREVIOUS_CLICK);
    	} else if(id == R.id.skip_btn){
    		handler.sendEmptyMessage(COMMON_CLICK);
    	} else if(id == R.id.negative_btn){
    		handler.sendEmptyMessage(NEGATIVE_CLICK);
    	} else if(id == R.id.dismiss) {
    	    handler.sendEmptyMessage(COMMON_DISMISS);
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The checked state travels in the Bundle under "isChecked", the key the CHECK_CLICK
		// branch reads back.
		Message msg = new Message();
		msg.what = CHECK_CLICK;
		Bundle bundle = new Bundle();
		bundle.putBoolean("isChecked", isChecked);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	/**
	 * Bound to the main looper so navigation and view updates run on the UI thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case PREVIOUS_CLICK:
					goPrevious();
					break;
				
				case NEXT_CLICK:
					goNext();
					break;
					
				// Reports action 1 with the entity id and checked flag, then removes the entity;
				// when it is the only one left, the popup closes instead.
				case NEGATIVE_CLICK:
				    NoticEntity data = getCurrentEntity();
					if(data != null&&trackable){//发送点击统计
					    long id = data.getEID();
						data.getShowType();
						NoticeApi.sendNoticeClick(source, 1, id, checked);
					}
					removeCurrentEntity();
					break;
					
				// Opens the link and reports action 2 only when tracking is on and the entity has
				// a non-empty URL; the popup closes in every case.
				case COMMON_CLICK:
					NoticEntity entity = getCurrentEntity();
					if(trackable&&entity != null){//打开按钮
						if(!TextUtils.isEmpty(entity.getUrlAndriod())){
						    String url = entity.getUrlAndriod();
							NoticeHelper.handleLink(context, url);
					        long id = entity.getEID();
					        NoticeApi.sendNoticeClick(source, 2, id, checked);
						}
					}
					dismiss();
					break;
				// Reports action 4 and closes the whole popup, not just the current entity.
				case COMMON_DISMISS:
				    entity = getCurrentEntity();
				    if(trackable&&entity != null){
				        long id = entity.getEID();
				        NoticeApi.sendNoticeClick(source, 4, id, checked);
				    }
				    dismiss();
					break;
				case CHECK_CLICK:
				    Bundle bundle = msg.getData();
					if(bundle != null){
						checked = bundle.getBoolean("isChecked");
					}
					break;
			}
		}
	};
	
	/**
	 * 设置弹窗内容数据队列
	 */
	public void setEntities(List<NoticEntity> entities) {
		this.entities = entities;
	}
	
	/**
	 * 设置弹窗消失的监听回调
	 */
	public void setListener(BasePopupQueue.OnPopupDismissListener listener) {
		this.listener = listener;
	}

	/**
	 * 是否正在显示中
	 */
	@Override
	public boolean isShowing(){
		// Returns false before the window exists or when it is null.
		return !(popupWindow==null)&&popupWindow.isShowing();
	}
	
	/**
	 * 显示弹窗
	 */
	@Override
	public void show(){
	    // The context becomes null after any dismissal, so a dismissed instance returns here and
	    // is never shown again.
	    if (context == null || contentView == null) {
            return;
        }
		//Activity当前是否正在销毁
		if(context instanceof Activity){
			if(((Activity) context).isFinishing()){
				return;
			}
		}
		if (entities == null || entities.size() <= 0) {
			return;
		}
		// Binds the current entity's views before the window is attached.
		showCurrentEntity();
		//Dismiss之前的显示内容
		if(popupWindow != null&&popupWindow.isShowing()){
			// The old dismiss listener is removed first; otherwise dismissing would clear the
			// context that the decor-view lookup below still needs and would notify the listener.
			popupWindow.setOnDismissListener(null);
			popupWindow.dismiss();
		}
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(contentView);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(null);
        // Requires an Activity context, because the decor view of its window is the anchor.
        View parent = ((Activity)context).getWindow().getDecorView();
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		// Every path that closes the popup ends here: the close button, the skip button, removing
		// the last entity and link navigation.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			    clearContext();
				if(listener != null){
					listener.onPopupDismissed(NoticePopup.this);
				}
			}
		});
	}
	
	/**
	 * 弹窗dismiss
	 */
	@Override
	public void dismiss(){
		// Dismisses only a showing window, and ignores any exception it throws.
		if(popupWindow != null&&popupWindow.isShowing()){
            try {
                popupWindow.dismiss();
            } catch (Exception e) {
            }
        }
	}
	
	/**
	 * 显示弹窗配置数据数量和计数器情况
	 */
	private void updateCounter(){
		// For 3 entities at index 1 the counter reads "2/3" with both arrows shown. At index 0 the
		// left arrow hides, and at index 2 the right one does. With a single entity the counter,
		// arrows and close icon all hide.
		int size = entities.size();
		if (size > 1) {
			countText.setVisibility(View.VISIBLE);
			countText.setText((currentIndex+1) + "/" + size);
			
			if (currentIndex == 0) {
				leftImage.setVisibility(View.GONE);
				rightImage.setVisibility(View.VISIBLE);
			} else if (currentIndex > 0 && currentIndex < size - 1) {
				leftImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.VISIBLE);
			} else if (currentIndex == size - 1) {
				leftImage.setVisibility(View.VISIBLE);
				rightImage.setVisibility(View.GONE);
			} else {
				leftImage.setVisibility(View.GONE);
				rightImage.setVisibility(View.GONE);
			}
			
			// showCurrentEntity calls this before the button binders, which override closeImage
			// visibility for showType 0 and 1.
			closeImage.setVisibility(View.VISIBLE);
		} else {
			countText.setVisibility(View.GONE);
			leftImage.setVisibility(View.GONE);
			rightImage.setVisibility(View.GONE);
			
			closeImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 删除当前配置数据
	 */
	private void removeCurrentEntity(){
		// Example: with 3 entities at index 2, the removal leaves size 2; index 2 is then out of
		// range, so movePrevious steps to 1. Removing at index 0 lets the next entity slide into
		// index 0. The last remaining entity is never removed; the popup closes instead.
		if (entities.size() > 1) {
			if (currentIndex == 0) {
				entities.remove(currentIndex);
				showCurrentEntity();
				refreshPopup();
			} else if (currentIndex > 0 && currentIndex < entities.size()) {
				entities.remove(currentIndex);
				if (currentIndex >= entities.size()) {
					movePrevious();
				}
				showCurrentEntity();
				refreshPopup();
			}
		} else {
			dismiss();
		}
	}
	
	/**
	 * 刷新PopupWindow弹窗
	 */
	private void refreshPopup(){
	    // Updates only while a context remains and the window is attached; exceptions from update
	    // are ignored.
	    if (context != null) {
            if(popupWindow != null&&popupWindow.isShowing()){
                try {
                    popupWindow.update();
                } catch (Exception e) {
                }
            }
        }
	}
	
	/**
	 * 显示上一个配置数据
	 */
	private void goPrevious(){
		movePrevious();
		showCurrentEntity();
		refreshPopup();
	}
	
	/**
	 * 显示下一个配置数据
	 */
	private void goNext(){
		moveNext();
		showCurrentEntity();
		refreshPopup();
	}
	
	/**
	 * 获取当前配置数据
	 */
	private NoticEntity getCurrentEntity(){
		// Returns null for a null list or an index outside its bounds.
		if(entities != null&&currentIndex >= 0&&currentIndex < entities.size()){
			return entities.get(currentIndex);
		}
		return null;
	}
	
    /**
     * 显示当前配置数据
     */
	private void showCurrentEntity(){
		if (entities == null || entities.size() == 0 || 
				currentIndex <= -1 || currentIndex >= entities.size()) 
			return;
		updateCounter();
		
		// Views are reused between entities, so the negative button's text and gray colour are
		// reset before binding.
		if(negativeText != null){
			negativeText.setText("");
			negativeText.setTextColor(0xff999999);
		}
		
		NoticEntity entity = entities.get(currentIndex);
		TradeLog.logDebug("Notic: ", "Current Data ==> " + entity.toString());
		
        if(titleText != null){
            if(!TextUtils.isEmpty(entity.getTitle())){
                titleText.setText(entity.getTitle());
                titleText.setVisibility(View.VISIBLE);
            } else {
                titleText.setText("");
                titleText.setVisibility(View.GONE);
            }
        }
        if(webView != null){
            if(!TextUtils.isEmpty(entity.getContent())){
                // The HTML loads with an empty base URL, and links inside it go through the
                // WebViewClient set in initViews.
                webView.loadDataWithBaseURL("",entity.getContent(),"text/html", "utf-8","");
                webView.setVisibility(View.VISIBLE);
            }else{
                webView.setVisibility(View.GONE);
            }
            
        }
		
		// A showType other than 0 or 1 leaves the skip and close views as the previous entity set
		// them.
		int showType = entity.getShowType();
        switch (showType) {
            case 0: //链接按钮
                bindLinkButtons(entity);
                break;
            case 1: //通用按钮
                    bindTextButtons(entity);
                break;
        }
		
		// Only isExtra 1 shows the checkbox with its fixed label; any other value hides it. The
		// box's checked state carries over between entities.
		int isExtra = entity.getIsExtra();
		String extraText = "";
		switch (isExtra) {
		    case 0: //显示普通提示框
		        extraText = "";
                break;
            case 1: //下次不再提示
                extraText = "下次不再提示";
                break;
        }
		if(checkBox != null){
			if(!TextUtils.isEmpty(extraText)){
				checkBox.setText(extraText);
				checkBox.setVisibility(View.VISIBLE);
				checkBox.setOnCheckedChangeListener(this);
			} else {
				checkBox.setText("");
				checkBox.setVisibility(View.GONE);
			}
		}
	}
	
    /**
     * 显示配置数据中的链接类型(showType=0)的按钮
     * @param entity 当前配置数据
     */
	private void bindLinkButtons(NoticEntity entity){
		// With a URL, only the skip button shows, labelled with the link text or btnText when that
		// is empty, plus the close icon. Without a URL, only the negative button shows, in blue,
		// and the close icon hides.
		String negative = entity.getBtnText();
		String commonText = entity.getLinkText();
		String url = entity.getUrlAndriod();
		if(!TextUtils.isEmpty(url)){
			if(skipText != null){
				skipText.setText(TextUtils.isEmpty(commonText)?negative:commonText);
				skipText.setVisibility(View.VISIBLE);
				skipText.setOnClickListener(this);
			}
			if(negativeText != null){
				negativeText.setVisibility(View.GONE);
			}
			if(closeImage != null){
				closeImage.setVisibility(View.VISIBLE);
				closeImage.setOnClickListener(this);
			}
		} else {
			if(closeImage != null){
				closeImage.setVisibility(View.GONE);
			}
			if(negativeText != null){
				negativeText.setText(negative);
				negativeText.setVisibility(View.VISIBLE);
				negativeText.setOnClickListener(this);
				negativeText.setTextColor(0xff3381e3);
			}
			if(skipText != null){
				skipText.setVisibility(View.GONE);
			}
		}
	}
	
    /**
     * 显示配置数据中的非链接类型(showType=1)的按钮
     * @param entity 当前配置数据
     */
	private void bindTextButtons(NoticEntity entity){
		// Both buttons show and the close icon hides; the skip label is the link text even when
		// that is empty.
		String negative = entity.getBtnText();
		String commonText = entity.getLinkText();
		if(closeImage != null){
			closeImage.setVisibility(View.GONE);
		}
		if(skipText != null){
			skipText.setText(commonText);
			skipText.setVisibility(View.VISIBLE);
			skipText.setOnClickListener(this);
		}
		if(negativeText != null){
			negativeText.setText(negative);
			negativeText.setVisibility(View.VISIBLE);
			negativeText.setOnClickListener(this);
		}
	}
	
	/**
	 * Clamps at the end: with 3 entities at index 2, nextIndex 3 is not below the size, so the
	 * index stays at 2.
	 */
	private void moveNext(){
		int size = entities.size();
		int nextIndex = currentIndex+1;
		if(nextIndex > -1&&nextIndex < size){
			currentIndex += 1;
		}
	}
	
	/**
	 * Clamps at the start: at index 0 previousIndex is -1, so the index stays at 0.
	 */
	private void movePrevious(){
		int size = entities.size();
		int previousIndex = currentIndex-1;
		if(previousIndex > -1&&previousIndex < size){
			currentIndex -= 1;
		}
	}
	
    /**
     * 清空干扰内存泄露的引用
     */
    private void clearContext(){
        // Dropping the context lets the popup outlive the page without holding it, and marks the
        // instance as finished for show().
        if(context != null){
            context = null;
        }
    }
	
}
