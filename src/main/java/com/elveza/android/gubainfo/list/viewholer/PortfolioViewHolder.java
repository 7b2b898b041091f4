/*
 * Fills an existing portfolio card view from a GInfoData record and shows it only when the record
 * has a portfolio id and portfolio type 0. It copies the rate, label, name, owner nickname and
 * follow count into text views, loads the owner image through ImageUtil, and opens the portfolio
 * screen on tap. It mirrors OrderViewHolder, which accepts type 1, so for a given record at most
 * one of the two setData calls leaves its view visible.
 */
package com.elveza.android.gubainfo.list.viewholer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.content.R;
import com.elveza.android.gubainfo.list.GInfoData;
import com.elveza.android.portfolio.PortfolioIntents;
import com.elveza.android.gubainfo.util.EMNumberUtils;
import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.ImageUtil;

public class PortfolioViewHolder {

    private View mView;
    private TextView txtPortfolioRate, txtPortfolioLabel, txtPortfolioName, txtPortfolioUserName, txtPortfolioFollow;
    private ImageView imgPortfolioUser;

    public PortfolioViewHolder(View view) {
        this.mView = view;
        txtPortfolioRate = (TextView) findViewById(R.id.txt_portfolio_rate);
        txtPortfolioLabel = (TextView) findViewById(R.id.txt_portfolio_label);
        txtPortfolioName = (TextView) findViewById(R.id.txt_portfolio_name);
        imgPortfolioUser = (ImageView) findViewById(R.id.img_portfolio_user);
        txtPortfolioUserName = (TextView) findViewById(R.id.txt_portfolio_user_name);
        txtPortfolioFollow = (TextView) findViewById(R.id.txt_portfolio_follow);
    }

    public void setData(final GInfoData data) {
        // An empty id or any type other than 0 hides the card and skips binding, so the hidden
        // views keep the previous record's text.
        if (TextUtils.isEmpty(data.getPortfolioId()) || data.getPortfolioType() != 0) {
            mView.setVisibility(View.GONE);
            return;
        }
        // Made visible before the fields are filled, which undoes a GONE set by an earlier record.
        mView.setVisibility(View.VISIBLE);
        txtPortfolioRate.setText(data.getPortfolioRate());
        txtPortfolioLabel.setText(data.getPortfolioLabel());
        txtPortfolioName.setText(data.getPortfolioName());
        txtPortfolioUserName.setText(data.getPortfolioUserNickname());
        txtPortfolioFollow.setText(data.getPortfolioFollowCount());
        ImageUtil.loadImage(data.getPortfolioUserImageUrl(), imgPortfolioUser);

        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same navigation as the order card: the parsed portfolio flag and the id select
                // the screen, which is launched with NEW_TASK from the context in
                // AppContextHolder.
                Intent intent = PortfolioIntents.buildPortfolioIntent(EMNumberUtils.parseInteger(data.getPortfolioFlag()), data.getPortfolioId());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppContextHolder.getContext().startActivity(intent);
            }
        });
    }

    private View findViewById(int id){
        return mView.findViewById(id);
    }
}
