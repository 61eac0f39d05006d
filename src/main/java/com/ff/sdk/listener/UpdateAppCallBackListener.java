package com.ff.sdk.listener;

/**
 * 异步回调
 * 
 * @param <T>
 *            数据类型
 */
public interface UpdateAppCallBackListener<T> {

	/**
	 * 结果
	 * 
	 * @param result
	 *            结果
	 * @param data
	 *            数据
	 */
	void asynCallBack(int result, T data);

}
