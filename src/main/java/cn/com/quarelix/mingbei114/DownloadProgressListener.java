/*
 * Receives download results for NoUpdateActivity. The string finish closes the activity. Any other
 * result must be an Integer percent, which is set on the progress bar and posted to the handler as
 * the message code.
 */
package cn.com.quarelix.mingbei114;

class DownloadProgressListener implements ResultCallback {
	final NoUpdateActivity activity;
	
	DownloadProgressListener(NoUpdateActivity noupdateactivity) {
		activity = noupdateactivity;
	}

	@Override
	public void onResult(Object result) {
		int progress = 0;
		// 处理完成
        if("finish".equals(result)){
        	activity.finish();
        }else{
        	progress = (Integer)result;
        	activity.progressBar.setProgress(progress);
        	activity.handler.sendEmptyMessage(progress);
        }
	}

}
