/*
 * Builds a title bar from the ui_gb_title layout: a leading icon, a title text, and a "more" text
 * with an arrow image. It then configures those children from GbTitleView XML attributes. The
 * constructors chain to one that inflates the layout and looks up the children before it reads any
 * attributes, because every attribute setter writes into those children. Taps on the title text
 * and the "more" text go to listeners that callers register later. Either listener may stay null;
 * the title's click throttling still runs either way.
 */
package com.elveza.android.gubainfo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.util.ViewClickUtil;

/**
 * 自定义标题view
 */
public class GbTitleView extends LinearLayout {

    /**
     * setImgIcon hides this image when the img_icon attribute resolves to a null drawable and
     * shows it otherwise.
     */
    private ImageView imgTitle;
    private TextView  tvTitle;
    /**
     * tvTitleMore and imgMore are shown or hidden together by setTitleMoreVisibility, but only the
     * text gets a click listener.
     */
    private TextView  tvTitleMore;
    private ImageView imgMore;

    private TitleMoreClickListener clickListener;
    private TitleClickListener mTitleClickListener;

    public interface TitleMoreClickListener {
        void onTitleMoreClicked();
    }

    public interface TitleClickListener {
        void onTitleClick();
    }

    public GbTitleView(Context context) {
        this(context, null);
    }

    public GbTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GbTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflation must come before initAttrs, since every setter it triggers dereferences the
        // child fields assigned in initView.
        initView(context);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GbTitleView);
        // getIndexCount covers only attributes actually present in the XML, so absent attributes
        // keep the layout's defaults. For example, omitting title_more_visible keeps whatever
        // visibility ui_gb_title gives the "more" views.
        final int N = typedArray.getIndexCount();
        for (int i = 0; i < N; ++i) {
            initAttr(typedArray.getIndex(i), typedArray);
        }
        // The TypedArray is returned once all values are read and must not be touched after this
        // call.
        typedArray.recycle();
    }

    /**
     * Indices that match none of these branches are ignored.
     */
    private void initAttr(int index, TypedArray typedArray) {
        if (index == R.styleable.GbTitleView_img_icon) {
            setImgIcon(typedArray.getDrawable(index));
        } else if (index == R.styleable.GbTitleView_title_right_icon) {
            setTitleRightIcon(typedArray.getDrawable(index));
        } else if (index == R.styleable.GbTitleView_title_text) {
            setTitleText(typedArray.getText(index));
        } else if (index == R.styleable.GbTitleView_title_more_visible) {
            setTitleMoreVisibility(typedArray.getBoolean(index, false));
        } else if (index == R.styleable.GbTitleView_title_more_text) {
            setTitleMoreText(typedArray.getText(index));
        }
    }

    private GbTitleView setTitleRightIcon(Drawable drawable) {
        // Puts the drawable to the right of the title text, sized to its intrinsic bounds; a null
        // drawable clears that slot.
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        return this;
    }

    private GbTitleView setTitleMoreVisibility(boolean visibility) {
        if (visibility) {
            tvTitleMore.setVisibility(VISIBLE);
            imgMore.setVisibility(VISIBLE);
        } else {
            tvTitleMore.setVisibility(GONE);
            imgMore.setVisibility(GONE);
        }
        return this;
    }

    private GbTitleView setTitleMoreText(CharSequence text) {
        // Null and empty text both become an empty string.
        if (TextUtils.isEmpty(text)) {
            tvTitleMore.setText("");
        } else {
            tvTitleMore.setText(text);
        }
        return this;
    }

    private GbTitleView setTitleText(CharSequence text) {
        // Title text is written only while the title view is visible. If ui_gb_title starts it
        // hidden, the title_text attribute is silently dropped.
        if (tvTitle.getVisibility() != VISIBLE) {
            return this;
        }
        if (TextUtils.isEmpty(text)) {
            tvTitle.setText("");
        } else {
            tvTitle.setText(text);
        }
        return this;
    }

    private GbTitleView setImgIcon(Drawable drawable) {
        if (drawable == null) {
            imgTitle.setVisibility(GONE);
        } else {
            imgTitle.setVisibility(VISIBLE);
            imgTitle.setImageDrawable(drawable);
        }
        return this;
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.ui_gb_title, this);
        imgTitle = (ImageView) findViewById(R.id.img_gb_title);
        tvTitle = (TextView) findViewById(R.id.tv_gb_title);
        tvTitleMore = (TextView) findViewById(R.id.tv_gb_title_more);
        imgMore = (ImageView) findViewById(R.id.img_gb_more);
        // Only the "more" text is clickable; the arrow image beside it has no listener.
        tvTitleMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onTitleMoreClicked();
                }
            }
        });
        tvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // ViewClickUtil temporarily disables the tapped title view, with the value 500,
                // before the listener runs, holding back quick repeat taps.
                ViewClickUtil.disableClickTemporarily(v, 500);
                if (mTitleClickListener != null) {
                    mTitleClickListener.onTitleClick();
                }
            }
        });
    }

    /**
     * Replaces any earlier listener; passing null makes "more" taps do nothing.
     */
    public void setOnTitleMoreClickListener(TitleMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setTitleClickListener(TitleClickListener listener) {
        mTitleClickListener = listener;
    }
}
