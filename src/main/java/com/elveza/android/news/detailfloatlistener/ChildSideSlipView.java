/*
 * Shows one floating-listener article as a row with a round cover image, a title and a close
 * button, filled by initData from the bean's listener data. Tapping the row hides the shared
 * ArticleFloatWindow and opens the bean's page through FloatListenerRouter. Tapping close hides
 * the row and removes its entry from the float window, and once the window's count reaches zero it
 * tells the registered OnNoDataListener.
 */
package com.elveza.android.news.detailfloatlistener;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.lib_image.ImageLoader;
import com.elveza.android.news.bean.ArticleDetailBean;
import com.elveza.android.news.floatlistener.FloatListenerRouter;

public class ChildSideSlipView extends ConstraintLayout implements View.OnClickListener {

	Context context;

	RoundedImageViewWithBorder headImage;
	TextView titleView;
	ImageView closeButton;
	ConstraintLayout rootView;
	OnNoDataListener noDataListener;
	private ArticleDetailBean articleDetailBean;

	public ChildSideSlipView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	public ChildSideSlipView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	public ChildSideSlipView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		initViews();
	}

	/**
	 * Inflating with this view as root attaches the layout's children directly, so findViewById
	 * works right after. The head image is drawn as an oval stretched to its bounds.
	 */
	private void initViews() {
		View.inflate(context, R.layout.dialog_side_slip_child, this);
		headImage = this.findViewById(R.id.iv_head);
		titleView = this.findViewById(R.id.tv_title);
		closeButton = this.findViewById(R.id.iv_close);
		rootView = this.findViewById(R.id.cl_root_view);
		headImage.setScaleType(ImageView.ScaleType.FIT_XY);
		headImage.setOval(true);
	}

	/**
	 * The bean and its listener data must be non-null, since both are dereferenced here; click
	 * listeners are attached only at this point.
	 */
	public void initData(ArticleDetailBean articleDetailBean) {
		this.articleDetailBean = articleDetailBean;
		ImageLoader.with(context)
			.load(this.articleDetailBean.getListenerData().getImageUrl())
			.placeholder(R.drawable.notification)
			.into(headImage);
		titleView.setText(this.articleDetailBean.getListenerData().getContent());
		rootView.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	public ArticleDetailBean getArticleDetailBean() {
		return articleDetailBean;
	}

	@Override
	public void onClick(View v) {
		// Ignores clicks that arrive before initData has stored a bean.
		if (articleDetailBean == null) {
			return;
		}
		if (v.getId() == R.id.iv_close) {
			setVisibility(GONE);
			ArticleFloatWindow.getInstance().removeFloat(articleDetailBean.getListenerData().getId());
			// A count of zero or less means the last entry is gone, so the host can close itself.
			if (ArticleFloatWindow.getInstance().getWindowCount() <= 0 && noDataListener != null) {
				noDataListener.onNoData();
			}
		} else {
			ArticleFloatWindow.getInstance().hide();
			FloatListenerRouter.openTarget(context, articleDetailBean.getPage(), articleDetailBean.getListenerData());
		}
	}

	public void setNoDataListener(OnNoDataListener noDataListener) {
		this.noDataListener = noDataListener;
	}

	interface OnNoDataListener {
		void onNoData();
	}

}
