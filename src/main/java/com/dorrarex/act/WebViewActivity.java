/*
 * Hosts a WebView that shows either a URL or an HTML string passed in intent extras, and can
 * return values parsed from a callback URL. The static start methods fill the extras. onCreate
 * reads them and finishes at once when neither URL nor HTML is given; otherwise it configures the
 * view, sets the title, loads the page and registers JavaScript bridges whose postMessage closes
 * the screen. Link taps go through webViewClient. When the title equals the
 * act_title_user_alipay_certification string, links with a listed scheme are handed to other apps
 * as intents. Otherwise a link starting with the result URL ends the screen with its query
 * parameters. The two clients also drive the top progress bar.
 */
package com.dorrarex.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.common.Logger;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;

 /**
 * 网页界面
 */
public class WebViewActivity extends BaseNavActivity {

    private NavigationBar navigationBar;
    private ProgressBar progressBar;
    private String currentUrl;
    private String imageUrl="";//图片路径
    /**
     * The prefix that marks the callback URL; when it is null, finishWithResult is never reached.
     */
    private String resultUrl;
    /**
     * Read from extra_is_show, which defaults to true when absent, so only startHtml can hide the
     * bar.
     */
    private boolean showNavBar;

    /**
     * Links with these prefixes open as external intents instead of in the WebView; the list is
     * consulted only in the certification-title branch of shouldOverrideUrlLoading.
     */
    String[] schemeWhitelist = new String[]{"native://", "alipayqr://", "taobao://",
            "alipays://", "wechat://", "weixin://", "mqq://", "mqqwpa://"};


    // web容器
    protected WebView webView;
    // 传入的要显示的链接
    private String url;
    // 传入的标题
    private String title;
    // 传入的html
    private String html;


     //Chrome 监听
    private final WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs from 0 to 100, matching setMax(100) in initViews.
            progressBar.setProgress(newProgress);
            if (newProgress == 100) {
                hideProgress();
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title is shown only when no title was passed in; a passed title
            // always wins.
            if (TextUtils.isEmpty(WebViewActivity.this.title)) {
                NavigationBar bar = findNavBar();
                if (bar != null) {
                    bar.setTitle(title);
                }
            }
        }
    };

    //web客户端监听
    private final WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The bar is also hidden at 100% progress, so whichever event comes first clears it;
            // hiding it twice changes nothing.
            hideProgress();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shows the bar again for each navigation, starting from the 0 that hideProgress left.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideProgress();
        }

         @Override
         public boolean shouldOverrideUrlLoading(WebView view, String url) {
             Logger.debug("zyd", url);
             currentUrl=url;
             // This branch runs only when the passed title equals that string resource exactly;
             // any other title, or none, takes the else branch.
             if(TextUtils.equals(title, getResources().getString(R.string.act_title_user_alipay_certification))){
                 for (String scheme : schemeWhitelist) {
                     if (url.startsWith(scheme)) {
                         try {
                             if(url.contains("save_img")){
                                 // Keeps the characters from index 22 up to index length-7, since
                                 // substring(23).length() - 6 leaves length-29 characters; for a
                                 // 40-character URL that is indices 22 to 32. A URL shorter than
                                 // 29 characters throws, the catch below logs it, and no intent is
                                 // started.
                                 imageUrl = url.substring(22).substring(0, url.substring(23).length() - 6);
                                 Log.v("zydimgurl",imageUrl);
                             }
                             // With URI_INTENT_SCHEME, intent: URIs are parsed into their full
                             // intent, and any other scheme becomes a VIEW intent carrying the URL
                             // as data.
                             Intent localIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                             localIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                             // Clearing the component, and the selector on API 15 and later where
                             // setSelector exists, leaves the system to resolve the target by
                             // action, data and category; the BROWSABLE category limits matches to
                             // activities that accept it.
                             localIntent.setComponent(null);
                             if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                 localIntent.setSelector(null);
                             }
                             startActivity(localIntent);
                         } catch (Exception e) {
                             e.printStackTrace();
                         }
                         return true;
                     }
                 }
                 // Links without a listed scheme load in the same WebView; returning true after
                 // loadUrl marks the navigation as handled here.
                 view.loadUrl(url);
                 return true;
             }else {
                 // A startsWith match, so the callback may carry any path suffix or query; the
                 // callback page itself is never loaded.
                 if (resultUrl != null && url.startsWith(resultUrl)) {
                     finishWithResult(view,url);
                 } else {
                     view.loadUrl(url);
                 }
                 return true;
             }
         }
     };

     /**
      * 开启页面
      * @param activity 当前页面
      * @param requestCode 方便回调获取值的code
      * @param url 跳转链接
      * @param title 标题
      * @param resultUrl 回调链接地址
      */
     public static void startForResult(Activity activity, int requestCode, String url, String title, String resultUrl) {
         Intent intent = new Intent(activity,WebViewActivity.class);
         intent.putExtra("extra_url", url);
         // A null title or result URL is left out of the intent, and onCreate then reads null for
         // it.
         if (title != null) {
             intent.putExtra("extra_title", title);
         }
         if (resultUrl != null) {
             intent.putExtra("extra_result_url", resultUrl);
         }
         activity.startActivityForResult(intent, requestCode);
     }

    /**
     * 跳转到网页显示界面，再通过web容器显示web页
     * @param context 当前页面环境
     * @param url 要访问的url
     */
    public static void start(Context context, String url) {
        // Leaves extra_title unset, so the page's own title is shown.
        startWithTitle(context, url, null);
    }

    /**
     * 跳转到网页显示界面，再通过web容器显示web页
     * @param context 当前页面环境
     * @param url 要访问的url
     * @param title 要显示的标题
     */
    public static void startWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("extra_url", url);
        if (title != null) {
            intent.putExtra("extra_title", title);
        }
        context.startActivity(intent);
    }

    /**
     * 跳转到网页显示界面，再通过web容器显示html页面
     * @param context 当前页面环境
     * @param html 要显示的html
     * @param title 要显示的标题
     * @param showNavBar 标题栏是否显示
     */
    public static void startHtml(Context context, String html, String title, boolean showNavBar) {
        Intent intent = new Intent(context,WebViewActivity.class);
        intent.putExtra("extra_html", html);
        if (title != null) {
            intent.putExtra("extra_title", title);
        }
        intent.putExtra("extra_is_show", showNavBar);
        // NEW_TASK lets this launch from a non-Activity context.
        intent.setFlags(intent.getFlags() | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

     /**
      * 返回结果
      * @param view WebView
      * @param url 里面包含了回传的参数
      */
     private void finishWithResult(WebView view, String url) {
         // Example: for "cb?a=1&b=x%20y&c&d=" the map becomes a=1 and b="x y". "c" has no '=' and
         // "d=" splits to one element, because split drops trailing empty strings, so both are
         // skipped. A later duplicate key overwrites an earlier one.
         HashMap<String, String> params = new HashMap<String, String>();
         String query = null;
         if (url != null) {
             // With no '?', indexOf returns -1, so the whole URL is taken as the query.
             query = url.substring(url.indexOf("?") + 1, url.length());
             if (query != null) {
                 String[] paras = query.split("&");
                 if (paras != null && paras.length > 0) {
                     for (String s : paras) {
                         if (s != null && s.length() > 0) {
                             try {
                                 // Only the first two parts are used: "k=v=w" yields k→v and drops
                                 // w.
                                 String[] temp = s.split("=");
                                 if (temp != null && temp.length >= 2) {
                                     // URLDecoder also turns '+' into a space.
                                     temp[0] = URLDecoder.decode(temp[0]);
                                     temp[1] = URLDecoder.decode(temp[1]);
                                     params.put(temp[0], temp[1]);
                                 }
                             } catch (Exception e) {
                                 e.printStackTrace();
                             }
                         }
                     }
                 }
             }
         }
         Intent intent = new Intent();
         // ContentValues is Parcelable, so the map can travel in the result intent under
         // extra_result_url_response.
         ContentValues vals = new ContentValues();
         for (String key : params.keySet()) vals.put(key, params.get(key));
         intent.putExtra("extra_result_url_response", vals);
         setResult(RESULT_OK, intent);
         finish();
     }
    /**
     * 注入指定对象，以在JS代码中能够访问此对象 并执行指定的方法
     */
    private void addJsInterfaces() {
        // Three names with the same behaviour, so a page written for any of them can close the
        // screen; each name gets its own ReturnBridge instance.
        webView.addJavascriptInterface(new ReturnBridge(), "llReturnWX");
        webView.addJavascriptInterface(new ReturnBridge(), "llReturnAndroid");
        webView.addJavascriptInterface(new ReturnBridge(), "AlibabaReturnAndroid");
    }

    /**
     * A non-static inner class, so postMessage can call the enclosing activity's finish.
     */
    public class ReturnBridge {
        // 在JS中可以通过window.llReturnAndroid.postMessage() 方式调用此API
        @JavascriptInterface
        public void postMessage() {
           // Page script can call only methods annotated with @JavascriptInterface on API 17 and
           // later.
           finish();
        }
    }
    /**
     * 隐藏进度条
     */
    private void hideProgress() {
        // INVISIBLE keeps the bar's layout space, so the page does not shift when the bar
        // reappears; progress resets to 0 for the next load.
        progressBar.setVisibility(View.INVISIBLE);
        progressBar.setProgress(0);
    }

    /**
     * 加载页面
     */
    protected void loadPage() {
        // The URL takes priority when both extras are present.
        if (url != null) {
            webView.loadUrl(url);
        } else if (html != null) {
            // base64, since plain data is read as URL-encoded and a '#' or '%' would cut or garble it
            webView.loadData(Base64.encodeToString(html.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP),
                    "text/html;charset=UTF-8", "base64");
        }
    }


     /**
      * 设置标题栏，仅有左侧内容
      */
    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.addFromLeft(NavItems.back);
    }

     /**
      * 初始化控件及web设置
      */
     @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
     protected void initViews() {
         progressBar = (ProgressBar) findViewById(R.id.progress_bar);
         progressBar.setMax(100);
         // 标题拦
         navigationBar = (NavigationBar) findViewById(R.id.nav_bar);
         //是否显示标题栏
         if (!showNavBar) {
             navigationBar.setVisibility(View.GONE);
         } else {
             navigationBar.setVisibility(View.VISIBLE);
         }
         this.webView = (WebView) findViewById(R.id.webview);
         WebSettings webSettings = webView.getSettings();
         webSettings.setLoadWithOverviewMode(true);
         // Every load goes to the network instead of using cached copies.
         webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
         webSettings.setDomStorageEnabled(true);
         // Needed for page scripts and for the bridges added in addJsInterfaces.
         webSettings.setJavaScriptEnabled(true);
         // TEXT_AUTOSIZING exists only from KitKat; older versions fall back to SINGLE_COLUMN.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
             webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
         } else {
             webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
         }
         webSettings.setDefaultTextEncodingName("utf-8");
         // Routes link taps through shouldOverrideUrlLoading and progress and title updates
         // through chromeClient.
         webView.setWebViewClient(webViewClient);
         webView.setWebChromeClient(chromeClient);
     }

     @Override
     public void onCreate(Bundle savedInstanceState) {
         super.onCreate(savedInstanceState);
         setContentView(R.layout.activity_webview);
         Logger.debug("zyd", "onCreate");
         this.url = getIntent().getStringExtra("extra_url");//要显示的链接
         this.title = getIntent().getStringExtra("extra_title");//标题栏内容
         this.html= getIntent().getStringExtra("extra_html");//要显示的Html
         this.resultUrl = getIntent().getStringExtra("extra_result_url");//主要用于接收返回值
         this.showNavBar = getIntent().getBooleanExtra("extra_is_show", true);//标题栏是否显示
         // With nothing to show, the screen closes before any view setup, and webView stays null.
         if(this.url == null && this.html == null){
             finish();
         }else{
             // 初始化控件
             initViews();
             // 设置标题
             this.findNavBar().setTitle(title);
             // 加载页面
             loadPage();
             // JS交互
             addJsInterfaces();
         }
     }

     @Override
     protected void onDestroy() {
         super.onDestroy();
         Logger.debug("zyd", "onDestroy");
     }

     @Override
     public void onItemClick(View sender, NavigationBar.NavItem item, NavigationBar bar) {
         if (item.getId() == NavItems.back.getId()) {
             finish();
         }
     }

     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
         // Back steps through the web history first; only when there is no history does the
         // default handling close the screen.
         if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
             webView.goBack();
             return true;
         } else {
             return super.onKeyDown(keyCode, event);
         }
     }

     @Override
     protected void onPause() {
         super.onPause();
         // Logs whether this pause is part of finishing.
         Logger.debug("zyd", "onPause" + isFinishing());
     }

     @Override
     protected void onResume() {
         super.onResume();
         Logger.debug("zyd", "onResume");
     }

     @Override
     protected void onStop() {
         super.onStop();
         Logger.debug("zyd", "onStop");
     }
 }
