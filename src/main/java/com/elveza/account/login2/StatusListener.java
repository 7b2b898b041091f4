package com.elveza.account.login2;

/**
 * 状态回调
 */
public abstract class StatusListener {
    /**
     * Nothing in this class assigns it, and callers may read or set it directly.
     */
    public int status;

    /**
     * 回调结果状态码
     *
     * @param status 状态码
     */
    public abstract void onStatus(int status);

    /**
     * 回调结果状态码
     *
     * @param status     状态码
     * @param successful 操作结果
     */
    public abstract void onStatusWithFlag(int status, boolean successful);
}
