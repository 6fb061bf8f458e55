/*
 * Runs a chain of two requests. execute() sends serviceProtocolRequest for the chosen
 * ProtocolType. When the parsed result reaches onResult, send() asks the RequestCallback for a
 * follow-up request and runs it as a raw string request. A failure at either step, or the
 * follow-up's string, is reported through onResultReady; a null first result ends the chain
 * silently.
 */
package com.dorrarex.api;

import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.net.core.RequestBuilder;
import com.dorrarex.net.core.ResponseCallback;
import com.dorrarex.json.BaseResponse;
import com.dorrarex.json.ServiceProtocolQueryResult;

import java.io.IOException;

public class ApiTask extends ApiCallback<ServiceProtocolQueryResult> {

     private RequestCallback listener;
     private Api.ProtocolType protocolType;
     private RequestBuilder request;

     /**
      * The first request is built here, so its token header reflects the provider at construction
      * time, not at execute().
      */
     public ApiTask(Api.ProtocolType protocolType,RequestCallback callback){
         this.listener = callback;
         this.protocolType = protocolType;
         request = Api.serviceProtocolRequest(protocolType);
     }

    public void execute() {
        request.execute(this);
    }
    /**
     * buildRequest must return a non-null builder. The follow-up's string body passes unchanged
     * through onResponseInBackground and on to onResultReady(true, ...).
     */
    public void send(ServiceProtocolQueryResult result, final Object extra){
         if(result != null){
             RequestBuilder builder = listener.buildRequest(result);
             builder.execute(new ResponseCallback<String>() {
                 @Override
                 public String onResponseInBackground(String response, Object extra) {
                     return response;
                 }

                 @Override
                 public void onResult(String result, Object extra) {
                     listener.onResultReady(true,result);
                 }

                 @Override
                 public void onFailure(IOException e, Object extra) {
                     listener.onResultReady(false, null);
                 }
             });
         }
    }

    @Override
    public void onFailure(IOException e, Object extra) {
        listener.onResultReady(false,null);
    }

    /**
     * onSuccess is an empty hook for subclasses.
     */
    @Override
    protected void onRequestFinish(ServiceProtocolQueryResult result, Object extra) {
        onSuccess(result, extra);
    }

    protected void onSuccess(ServiceProtocolQueryResult result,Object extra){

    }

    /**
     * Starts the second step; this and onRequestFinish both receive the parsed result, in whatever
     * order ApiCallback calls them.
     */
    @Override
    public void onResult(ServiceProtocolQueryResult result, Object extra) {
        send(result, extra);
    }

    /**
     * onResultReady gets (true, body) when the follow-up succeeds and (false, null) when either
     * request fails.
     */
    public interface RequestCallback{
         RequestBuilder buildRequest(ServiceProtocolQueryResult result);
         void onResultReady(boolean success,String ret);
     }
}
