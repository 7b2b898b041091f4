/*
 * Holds one row's view references, looked up once when the row is inflated and kept through
 * setTag. Recycled rows then bind without repeated findViewById calls. Fields ending in Source
 * belong to the embedded source reply block.
 */
package com.elveza.android.gubainfo.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.elveza.android.module.launcher.internal.home.ui.SpannableTextView;

class ViewHodler {
	TextView txtTab;
	TextView txtFrom, txtFromSource, txtTimeSource;
	ImageView imgLogo, imgLogoSource;
	LinearLayout influ, influ_txt;
	View line;
	TextView user_black_type;
	TextView txtName, txtNameSource, txtLevel, txtLevelSource, txtTime;

	TextView txtLike;
	TextView txtGood, txtGoodSource;
	TextView txtAge;
	TextView txtComment, txtCommentSource;
	SpannableTextView txtContent, txtContentSource;

	TextView txtLookTalk;
	TextView txtOpenFold, txtOpenFoldSource;

	TextView txtFackTip;
	RatingBar influLevel;

	LinearLayout llSource;
}
