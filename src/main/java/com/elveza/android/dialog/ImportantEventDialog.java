/*
 * A centred dialog that shows a stock's important events. With more than one event it shows a
 * fixed-size scrolling list with a bouncing hint icon for hidden items. With one event it shows a
 * single card whose height is fitted to its text within limits. The private constructor builds all
 * content at once, and callers go through showDialog. events must hold at least one item, because
 * an empty list takes the single-item branch and reads index 0.
 */
package com.elveza.android.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.sdk.net.http.importantevent.protocol.ImportantEvent;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.adapter.ImportantEventAdapter;
import com.elveza.android.ui.recyclerview.decoration.ListDividerDecoration;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ScreenUtils;
import com.elveza.android.util.UrlOpener;
import com.elveza.android.util.log.Logger3;
import com.elveza.stock.bean.Stock;

import java.util.List;

public class ImportantEventDialog extends Dialog {

    /**
     * context is used for inflation. stock is passed on to the list adapter and to UrlOpener.
     */
    private final Context context;
    private final List<ImportantEvent.ImportantEventItem> events;
    private View contentView;
    private final Stock stock;

    /**
     * Content is built inside the constructor, so the view exists before showDialog shows the
     * dialog.
     */
    private ImportantEventDialog(Context context, Stock stock, List<ImportantEvent.ImportantEventItem> events) {
        super(context, R.style.EMDialogTheme);
        this.context = context;
        this.events = events;
        this.stock = stock;

        buildContent();
    }


    private void buildContent() {
        ViewGroup.LayoutParams contentLayout = null;
        // The list branch runs only for two or more events; one event uses the card layout below.
        if (events.size() > 1) {
            contentView = View.inflate(context, R.layout.dialog_important_event_list, null);
            final RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.imp_list);
            final View moreIcon = contentView.findViewById(R.id.iv_more);
            // The decoration puts 6dp transparent gaps only between items, with none above the
            // first or after the last.
            ListDividerDecoration decoration = new ListDividerDecoration(LinearLayoutManager.VERTICAL);
            decoration.setDividerSize(ScreenUtils.dpToPx(6.0F));
            decoration.setDividerColorRes(R.color.transparent);
            decoration.setDrawFirstTop(false);
            decoration.setDrawLast(false);
            recyclerView.addItemDecoration(decoration);
            recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);

            final ImportantEventAdapter adapter = new ImportantEventAdapter(context, stock, events);
            recyclerView.setAdapter(adapter);
            // Tapping any list item dismisses the dialog; the adapter decides what else the tap
            // does.
            adapter.setListener(new ImportantEventAdapter.OnEventClickListener() {
                @Override
                public void onEventClick(View v, ImportantEvent.ImportantEventItem item, int position) {
                    ImportantEventDialog.this.dismiss();
                }
            });

            // Runs after the first layout pass, when the RecyclerView has its real height. It
            // removes itself at the end, so the scroll listener is added and the animation started
            // only once; without the removal, every later layout would add another scroll
            // listener.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    final int parentHeight = recyclerView.getHeight();
                    // A measure spec of 0 is UNSPECIFIED with size 0, so the measured height is
                    // the full content height. If that exceeds the laid-out height, some items are
                    // hidden.
                    recyclerView.measure(0, 0);
                    if (recyclerView.getMeasuredHeight() > parentHeight) {
                        moreIcon.clearAnimation();
                        moreIcon.setVisibility(View.VISIBLE);
                        // The hint moves 3dp down and back. A repeat count of 11 plays the
                        // animation 12 times at 500ms each, which is 6 down-and-up bounces over 6
                        // seconds.
                        int translationY = DensityUtil2.dp2px(3.0F);
                        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, translationY);
                        animation.setInterpolator(new OvershootInterpolator());
                        animation.setDuration(500);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setRepeatCount(11);
                        moreIcon.startAnimation(animation);
                    } else {
                        moreIcon.setVisibility(View.GONE);
                        moreIcon.clearAnimation();
                    }

                    // The icon is visible only when the list rests at the very top with more
                    // below; any other state hides it and stops the animation. Returning to the
                    // top shows the icon again but does not restart the bounce.
                    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrollStateChanged(RecyclerView rv, int newState) {
                            if (newState == RecyclerView.SCROLL_STATE_IDLE
                                    && rv.canScrollVertically(1)
                                    && !rv.canScrollVertically(-1)) {
                                moreIcon.setVisibility(View.VISIBLE);
                            } else {
                                moreIcon.setVisibility(View.GONE);
                                moreIcon.clearAnimation();
                            }
                        }
                    });

                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // When the inflated root has no layout params, RelativeLayout params are created.
            // Either way the list dialog is fixed at 304 by 368dp.
            contentLayout = contentView.getLayoutParams();
            final int width = DensityUtil2.dp2px(304.0F);
            final int height = DensityUtil2.dp2px(368.0F);

            if (contentLayout == null) {
                contentLayout = new RelativeLayout.LayoutParams(width, height);
            }
            contentLayout.width = width;
            contentLayout.height = height;

        } else {
            // Single-event branch. events.get(0) is the only event shown, even if the list somehow
            // holds more.
            final ImportantEvent.ImportantEventItem event = events.get(0);
            contentView = View.inflate(context, R.layout.dialog_important_event_single, null);
            TextView date = (TextView) contentView.findViewById(R.id.tv_date);
            TextView title = (TextView) contentView.findViewById(R.id.tv_title);
            TextView content = (TextView) contentView.findViewById(R.id.tv_content);
            // An empty notice date is replaced by a placeholder.
            date.setText(!TextUtils.isEmpty(event.noticeDate) ? event.noticeDate : "xxxx-xx-xx");
            title.setText(event.eventTypeDesc);
            final View container = contentView.findViewById(R.id.container);
            if (!TextUtils.isEmpty(event.androidUrl)) {
                // The link suffix is exactly 4 characters long, so the span covers the last 4. For
                // example, content "ABC" gives an 8-character string with the span over characters
                // 4 to 8. Null content becomes empty, leaving a leading space.
                final SpannableString spannableString = new SpannableString(String.format("%s %s", event.content == null ? "" : event.content, "更多 >"));
                spannableString.setSpan(new ImportantEventAdapter.MoreLinkSpan(),
                        spannableString.length() - 4, spannableString.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                content.setText(spannableString);
                // The whole card becomes clickable only when a URL exists. The dialog is dismissed
                // first, then the URL is opened.
                container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImportantEventDialog.this.dismiss();
                        UrlOpener.open(v.getContext(), stock, event.androidUrl);
                    }
                });
            } else {
                content.setText(event.content == null ? "" : event.content);
            }

            contentLayout = contentView.getLayoutParams();
            final int width = DensityUtil2.dp2px(304.0F);
            final int minHeight = DensityUtil2.dp2px(172.0F);

            // After the first layout the card height becomes the container height plus 24dp and
            // 29dp, clamped to at most 368dp. If that sum is 172dp or less, the height is left
            // unchanged. For example, a 200dp container gives 253dp, which is used, and a 400dp
            // container gives 453dp, which is capped at 368dp.
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 内容区域的高度
                    int containerHeight = container.getHeight();
                    final int maxHeight = DensityUtil2.dp2px(368.0F);
                    final int xshipHeight = DensityUtil2.dp2px(24.0F);
                    final int paddingBottom = DensityUtil2.dp2px(29.0F);

                    // This runs after setContentView, so it normally reads the params installed
                    // there, not the local ones from buildContent.
                    ViewGroup.LayoutParams contentLayout = contentView.getLayoutParams();
                    if (contentLayout == null) {
                        contentLayout = new RelativeLayout.LayoutParams(width, minHeight);
                    }

                    int desireHeight = containerHeight + xshipHeight + paddingBottom;

                    Logger3.debug("ImportantEventListDialog",
                            String.format("%s | %s | %s", desireHeight, maxHeight, minHeight));

                    if (desireHeight > maxHeight) {
                        contentLayout.height = maxHeight;
                        contentView.setLayoutParams(contentLayout);
                    } else if (desireHeight > minHeight) {
                        contentLayout.height = desireHeight;
                        contentView.setLayoutParams(contentLayout);
                    }

                    contentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });

            // The card starts as 304dp wide with wrap-content height; the layout listener above
            // may then fix the height.
            if (contentLayout == null) {
                contentLayout = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            contentLayout.width = width;
        }

        // The params chosen in either branch apply here, and the window is then centred.
        setContentView(contentView, contentLayout);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
    }

    /**
     * Outside taps cancel the dialog. Showing goes through DialogUtils.showDialogSafely and not
     * through show() directly.
     */
    public static void showDialog(Activity activity, Stock stock, List<ImportantEvent.ImportantEventItem> events) {
        ImportantEventDialog dialog = new ImportantEventDialog(activity, stock, events);
        dialog.setCanceledOnTouchOutside(true);
        DialogUtils.showDialogSafely(activity, dialog);
    }
}
