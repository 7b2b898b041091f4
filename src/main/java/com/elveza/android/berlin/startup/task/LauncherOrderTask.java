package com.elveza.android.berlin.startup.task;

/**
 * 项目启动时任务接口，按序执行任务
 * 需要延时关闭任务可在回调中关闭
 * 任务状态请在回调中及时回调
 */
public interface LauncherOrderTask {
	/**
	 * 启动任务取名
	 * 方便排查问题
	 */
	String getName();

	/**
	 * 开始执行任务，请在回调中反馈状态
	 */
	void execute(LauncherOrderTaskCallback callback);

	/**
	 * 取消任务，允许是同步关闭，回调并非是必须的
	 */
	void cancel();

	/**
	 * 标记任务是否存在超时时限，若true，则在10秒后自动关闭，继续执行下一个任务
	 * 若无特殊情况，请仅只标记true即可
	 */
	boolean hasTimeout();
}
