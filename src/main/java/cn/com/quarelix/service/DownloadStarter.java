/*
 * Thread whose only job is to tell the bound service to begin downloading again.
 */
package cn.com.quarelix.service;

class DownloadStarter extends Thread{
	
	final LocalBinder binder;
	
	DownloadStarter(LocalBinder binder){
		this.binder=binder;
	}
	
	@Override
	public void run() {
		binder.service.resumeDownload();
	}
		
}
