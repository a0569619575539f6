/*
 * Fetches and uploads per-user app configuration from a cloud template service. getCloudApp builds
 * the request body from the server's service id, the login account id, the user id and APPID;
 * getCloudAppConfig serialises it with Gson, and both it and saveCloudAppConfig post JSON on an
 * AsyncTask to a URL built from getGatewayIP and the decoded service id. Results return on the
 * main thread through CloudAppResponseCallback. Every method reads App.context(), so the server
 * and session must already be initialised.
 */
package com.brinemex.u8ma.core;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brinemex.u8ma.entity.CloudApp;
import com.brinemex.u8ma.net.MAHttpClient;
import com.brinemex.u8ma.net.MAHttpResponse;

import java.util.HashMap;

/**
 * 云端应用管理器（并非只管理自定义应用）
 */
public class CloudAppManager {
	
	private static final String PUBLIC_CLOUD_SERVICE_IP = "m.portal-cloud.example";
	
	private static CloudAppManager sInstance;
	private CloudAppManager(){
	}
	
	private Gson mGson = new Gson();
	
	/**
	 * Creates the instance lazily on the first call; because the constructor is private, this is
	 * the only way to obtain one.
	 */
	public static CloudAppManager getInstance() {
		 if(sInstance == null){
			 sInstance = new CloudAppManager();
		 }
		 return sInstance;
	}
	
	public CloudApp getCloudApp(){
		String serviceId = App.context().getServer().getServiceId();
		String accountId = App.context().getSession().getUser().getLoginAccount().getId();
		String userId = App.context().getSession().getUser().getUserId();
		 
		CloudApp app = new CloudApp();
		app.setServiceid(serviceId);
		app.setAccountid(accountId);
		app.setAppid(App.APPID);
		app.setUserid(userId);
		
		return app;
	}
	
	/**
	 * Appends port 6001 to the gateway preference, so a stored value gw gives gw:6001; an empty or
	 * missing preference falls back to the fixed public host, which gets no port.
	 */
	public String getGatewayIP(){
		String gateway = App.readPreference("gateway");
		if(TextUtils.isEmpty(gateway)){
			return PUBLIC_CLOUD_SERVICE_IP;
		}
		return gateway + ":6001";
	}
	
	public void getCloudAppConfig(CloudApp app, CloudAppResponseCallback callback){
		String serviceId = App.context().getServer().getServiceId();
		// Uri.decode turns percent-escapes in the service id back into plain characters before
		// they are placed in the path.
		String urlPath = "http://" + getGatewayIP() + "/api/Template/"
				+ Uri.decode(serviceId) + "/getconfig";
        final String param = mGson.toJson(app);
        
        new CloudAppAsyncTask(callback).execute(urlPath, param);
	}
	
	public void saveCloudAppConfig(String appConfig, CloudAppResponseCallback callback){
		String serviceId = App.context().getServer().getServiceId();
		String urlPath = "http://" + getGatewayIP() + "/api/Template/"
				+ Uri.decode(serviceId) + "/uploadconfig";
        new CloudAppAsyncTask(callback).execute(urlPath, appConfig);
	}
	
	public static interface CloudAppResponseCallback {
       
        public void onFail(int code, Throwable error);

        public void onSuccess(String config);

    }
	
	class CloudAppAsyncTask extends AsyncTask<String, Void, MAHttpResponse>{
        
        private CloudAppResponseCallback callback;
        
        public CloudAppAsyncTask(CloudAppResponseCallback cbk) {
            callback = cbk;
        }
        
        @Override
        protected MAHttpResponse doInBackground(String... params) {
            // params[0] is the URL and params[1] the body, in the order both callers pass them to
            // execute.
            String postContent = params[1];
            HashMap<String, String> headers = new HashMap<String, String>();
            headers.put("Content-Type", "application/json");
            MAHttpResponse response = MAHttpClient.post(params[0], postContent, headers);

            return response;
        }
        
        @Override
        protected void onPostExecute(MAHttpResponse result) {
            // A null response is reported as onFail(-1, null); otherwise the body is decoded with
            // the platform default charset for onSuccess, or the server code is passed to onFail.
            if (result != null) {
                // 响应码1表示成功
                if (result.getCode() == 1) {
                    callback.onSuccess(new String(result.getData()));
                } else {
                    callback.onFail(result.getCode(), null);
                }
            } else {
            	callback.onFail(-1, null);
            }
        }
    }	

}
