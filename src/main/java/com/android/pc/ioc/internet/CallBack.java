/*
 * Interface for request results delivered straight to an object, with a nested interface for
 * upload progress, success and failure.
 */
package com.android.pc.ioc.internet;

/**
 * 请求回调接口
 * 作为请求目标对象实现时,结果直接交给callBack,不再查找@InjectHttpOk/@InjectHttpErr方法
 */
public interface CallBack {

	void callBack(ResponseEntity entity);

	/**
	 * 文件上传进度回调
	 */
	interface CallBackProgress {

		void onSuccess();

		/**
		 * @param progress 已上传的百分比(0-100)
		 */
		void onProgress(int progress);

		void onFailure();
	}
}
