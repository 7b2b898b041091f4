/*
 * Binds a dismissible tip row in the multi-level reply list. bindData paints a rounded background
 * in the current skin colour and sets the tip text. Before the text is set, handText turns each
 * <a>word</a> fragment into a replacement span plus a click span. The close icon is wired to a
 * fragment listener taken from the holder's context map. CloseCondition is a separate mutable
 * holder of a close count and a close time.
 */
package com.elveza.android.gubainfo.replylist.multilevel.adapter.item;

import android.text.Spannable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.ImageView;

import com.elveza.android.cfh.util.DrawableUtils;
import com.elveza.android.content.R;
import com.elveza.android.gubainfo.replylist.multilevel.bean.ReplyManagerTip;
import com.elveza.android.gubainfo.replylist.multilevel.fragment.MultiReplyListFragment;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.gubainfo.text.SpannedHelper;
import com.elveza.android.gubainfo.text.span.MyReplaceSpan;
import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewAdapter;
import com.elveza.android.lib.ui.recyclerview.adapter.ItemViewHolder;
import com.elveza.android.util.SkinColors;

/**
 * 版主回帖后关闭提示的item
 */

public class ReplyManagerTipItemViewAdapter extends ItemViewAdapter<ReplyManagerTip> {
    @Override
    protected int onGetLayoutId() {
        return R.layout.gb_item_reply_manager_tip;
    }

    @Override
    public void bindData(ItemViewHolder holder, ReplyManagerTip data, final int position) {
        final MultiReplyListFragment.CloseReplyManagerTipListener closeReplyManagerTipListener=holder.getContextMap().get(MultiReplyListFragment.$CloseReplyManagerTipListener);
        View mRlTipContainer = holder.findViewCached(R.id.rl_tip_container);
        // The radius-2 rounded background is rebuilt with the current skin colour on every bind.
        mRlTipContainer.setBackground(DrawableUtils.createRoundRect(2f, SkinColors.getSkinColor(R.color.em_skin_color_6)));
        String content = data.getContent();
        // A null content skips setText, so the view keeps any text it already had.
        if(content != null){
            SpannableTextView mTextTip = (SpannableTextView) holder.findViewCached(R.id.reply_manager_tip_content);
            mTextTip.setText(handText(content));
        }

        ImageView mTextTipClose = (ImageView) holder.findViewCached(R.id.reply_manager_tip_close);
        // The listener receives the position captured at this bind, and nothing is called when the
        // fragment supplied no listener.
        mTextTipClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               if(closeReplyManagerTipListener != null){
                   closeReplyManagerTipListener.onCloseReplyTip(position);
               }
            }
        });
    }

    /**
     * A plain pair of values: the constructor takes both, and the setters let a caller update them
     * in place.
     */
    public static class CloseCondition{
        private int closeCount;
        private long closeTime;

        public CloseCondition(int closeCount, long closeTime) {
            this.closeCount = closeCount;
            this.closeTime = closeTime;
        }

        public int getCloseCount() {
            return closeCount;
        }

        public void setCloseCount(int closeCount) {
            this.closeCount = closeCount;
        }

        public long getCloseTime() {
            return closeTime;
        }

        public void setCloseTime(long closeTime) {
            this.closeTime = closeTime;
        }
    }

    /**
     * The pattern matches only tags that wrap one run of word characters, which in Java defaults
     * to ASCII letters, digits and underscore, so text with spaces or other characters between the
     * tags stays unstyled.
     */
    public CharSequence handText(String content) {
        return SpannedHelper.setSpan(content,
                "<a>\\w+</a>",
                new SpannedHelper.SetSpan() {
                    @Override
                    public void onSetSpan(Spannable span, String matcher,int start,int end) {
                        int startIndex= matcher.indexOf("<a>");
                        int endIndex=matcher.indexOf("</a>");
                        // The inner text is cut between the first '>' and the closing tag. For
                        // example, "<a>abc</a>" gives indexes 3 to 6 and so "abc", which is
                        // trimmed and passed to MyReplaceSpan covering the whole match.
                        if(matcher!=null&&startIndex>=0&&startIndex<matcher.length()&&endIndex>=0&&endIndex<matcher.length()){
                            matcher=matcher.substring(matcher.indexOf(">") + 1, matcher.indexOf("</a>"));
                            String replaceString=matcher.trim();
                            span.setSpan(new MyReplaceSpan(replaceString),start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // The click span is attached over the same range whether or not the check
                        // above passed; a tap is forwarded only when a SpannableUtil listener is
                        // registered.
                        ClickableSpan clickableSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View view) {
                                if (SpannableUtil.lSpanableStringListener != null) {
                                    SpannableUtil.lSpanableStringListener.onUrlListener("");
                                }
                            }
                        };
                        span.setSpan(clickableSpan,start,end,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                });
    }
}
