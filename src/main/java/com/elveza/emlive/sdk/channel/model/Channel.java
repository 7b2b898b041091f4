package com.elveza.emlive.sdk.channel.model;

import java.util.List;

public abstract class Channel {
    private int type;
    private int id;
    private Anchor anchor;
    private String shareTitle;
    private String shareIntro;
    private String shareUrl;
    private Object sharedDescribe;
    private int viewerCount;
    private String opImgUrl;
    private String redirectUrl;
    private String opTitle;
    private String opDetail;
    private int viewType;
    private boolean chargeNotPaid;
    private int width;
    private int height;
    private String flvDownstreamAddress;
    private int screenType;
    private String state;
    private String trailerMessage;
    private Object opStyle;
    private int opType;
    private int opVoteDuration;
    private String opId;
    private Object distance;
    private String upstreamAddress;

    public int getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Anchor getAnchor() {
        return anchor;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getShareIntro() {
        return shareIntro;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public Object getSharedDescribe() {
        return sharedDescribe;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getOpImgUrl() {
        return opImgUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public String getOpTitle() {
        return opTitle;
    }

    public String getOpDetail() {
        return opDetail;
    }

    public int getViewType() {
        return viewType;
    }

    public boolean isChargeNotPaid() {
        return chargeNotPaid;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getFlvDownstreamAddress() {
        return flvDownstreamAddress;
    }

    public void setState(int arg0) {
    }

    public int getScreenType() {
        return screenType;
    }

    public String getState() {
        return state;
    }

    public String getTrailerMessage() {
        return trailerMessage;
    }

    public Object getOpStyle() {
        return opStyle;
    }

    public int getOpType() {
        return opType;
    }

    public int getOpVoteDuration() {
        return opVoteDuration;
    }

    public String getOpId() {
        return opId;
    }

    public Object getDistance() {
        return distance;
    }

    public String getUpstreamAddress() {
        return upstreamAddress;
    }
}
