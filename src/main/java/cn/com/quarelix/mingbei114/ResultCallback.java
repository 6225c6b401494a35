/*
 * Implementors receive an untyped Object and must cast it to whatever their caller sends.
 */
package cn.com.quarelix.mingbei114;

/**
 * 异步结果回调，如下载进度和完成通知。
 */
public interface ResultCallback {
	public void onResult(Object result);
}
