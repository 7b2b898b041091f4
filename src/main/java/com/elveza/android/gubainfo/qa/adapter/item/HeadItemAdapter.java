/*
 * Binds the header row of the Q&A home list, a group of entry points: the question hall,
 * recommended answerers, posting a question and the user's own Q&A. Two of these entries are shown
 * or hidden by QAConfig switches read on every bind. At click time, the question-hall and my-Q&A
 * entries choose between a Flutter route and a web page. Every click first records a tracking
 * event.
 */
package com.elveza.android.gubainfo.qa.adapter.item;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.activity.PostQuestionDialogActivity;
import com.elveza.android.gubainfo.qa.fragment.QAHomeFragment;
import com.elveza.android.gubainfo.util.StartActivityUtils;
import com.elveza.android.hybrid.api.HybridHost;
import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.lib.router.Router;
import com.elveza.android.lib.tracking.Tracking;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.router.RouteCallback;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.SkinColors;
import com.elveza.android.util.UrlBuilder;
import com.elveza.config.FlutterConfig;
import com.elveza.config.QAConfig;

public class HeadItemAdapter extends ItemViewAdapter {

    @Override
    public void bindData(ItemViewHolder holder, Object data, int position) {
        final Context context = holder.getContextMap().get(QAHomeFragment.$CONTEXT);
        TextView tvQuestionHall = holder.findView(R.id.tv_question_hall);
        TextView tvRecommended = holder.findView(R.id.tv_recommand_answerer);
        TextView tvPotQuestion = holder.findView(R.id.tv_post_question);
        // The switches are read on each bind, so a changed value takes effect the next time this
        // row is bound.
        if(QAConfig.isRecommendIconOn.get()){
            tvRecommended.setVisibility(View.VISIBLE);
        }else {
            tvRecommended.setVisibility(View.GONE);
        }
        if (QAConfig.isStockPostQAOn.get()){
            tvPotQuestion.setVisibility(View.VISIBLE);
        }else {
            tvPotQuestion.setVisibility(View.GONE);
        }
        tvQuestionHall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.func.dating", view)
                        .track();

                HybridHost service = ModuleRouter.getService(HybridHost.class);
                // The Flutter route is taken only when a HybridHost service is registered, its
                // isDestroyed() returns true and the Flutter switch for QA pages is on; in every
                // other case the question-center web URL opens.
                if(service!=null && service.isDestroyed() && FlutterConfig.flutterSwitch4QaPage.get()){
                    UrlBuilder urlBuilder = new UrlBuilder("qaHallPage");
                    urlBuilder.appendParam("theme", SkinColors.getSkinThemeName());
                    Router.newBuilder("hybrid", "flutter")
                            .addParam("flutterId", "qaHall")
                            .addParam("flutterRouter", Uri.encode(urlBuilder.toString()))
                            .start(context);
                }else {
                    String url = QAConfig.getQaHomeQuestionCenterUrl();
                    StartActivityUtils.startQAWebUrl(context, url);
                }
            }
        });
        tvRecommended.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.func.recommended", view)
                        .track();
                String url = QAConfig.getQaRecommendUrl();

                StartActivityUtils.startQAWebUrl(context, url);
            }
        });
        tvPotQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracking.newEvent("info.wenda.func.ask",view)
                        .track();

                // The context must be an Activity here, because the cast below would otherwise
                // throw ClassCastException.
                Intent intent = new Intent(context, PostQuestionDialogActivity.class);
                context.startActivity(intent);
                //关闭它们之间打开和关闭的动画效果
                ((Activity)context).overridePendingTransition(0, 0);
            }
        });
        TextView tvMyFaqs = holder.findView(R.id.tv_my_faq);
        tvMyFaqs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myAnswerClicked(context,view);
            }
        });
    }

    /**
     * The same three-part check as the question-hall click decides the Flutter path; otherwise the
     * my-answer web URL opens, with no login handling in this method.
     */
    public void myAnswerClicked(Context context, View v) {
        Tracking.newEvent("info.wenda.func.myanswer", v)
                .track();

        HybridHost service = ModuleRouter.getService(HybridHost.class);

        if(service!=null && service.isDestroyed() && FlutterConfig.flutterSwitch4QaPage.get()){
            // In a BaseActivity the login dialog opens first, and the Flutter page is started from
            // its callback.
            if(context instanceof BaseActivity){
                final BaseActivity activity = (BaseActivity) context;
                activity.openLoginDialog(new RouteCallback(){
                    @Override
                    public void callBack(Bundle bundle) {
                        // When the callback runs, the activity must not be finishing and the user
                        // must be logged in; otherwise nothing is started.
                        if(context!=null && activity!=null && !activity.isFinishing() && com.elveza.account.AccountManager.isLoggedIn()){
                            UrlBuilder urlBuilder = new UrlBuilder("myQaPage");
                            urlBuilder.appendParam("theme", SkinColors.getSkinThemeName());
                            Router.newBuilder("hybrid", "flutter")
                                    .addParam("flutterId", "myQa")
                                    .addParam("flutterRouter", Uri.encode(urlBuilder.toString()))
                                    .start(context);
                        }
                    }
                });
            }else {
                // Without a BaseActivity, a logged-in user goes straight to the Flutter page, and
                // any other user is sent to the login scheme through CustomURL.
                if(com.elveza.account.AccountManager.isLoggedIn()){
                    UrlBuilder urlBuilder = new UrlBuilder("myQaPage");
                    urlBuilder.appendParam("theme", SkinColors.getSkinThemeName());
                    Router.newBuilder("hybrid", "flutter")
                            .addParam("flutterId", "myQa")
                            .addParam("flutterRouter", Uri.encode(urlBuilder.toString()))
                            .start(context);
                }else {
                    CustomURL.handle("dfcft://login");
                }
            }
        }else {
            StartActivityUtils.startQAWebUrl(context,QAConfig.getQaHomeMyAnswerUrl());
        }
    }

    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_qa_home_head;
    }
}
