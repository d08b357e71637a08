/*
 * Fetches an HTML article from the server and shows it in a WebView. onCreate takes a title and a
 * "c2" value from the launching intent, then getContent posts c2 and parses the JSON reply with
 * Gson. When the reply's error field is "ok", its content HTML is loaded into the view; otherwise
 * the reply's message is toasted.
 */
package com.dorvalin.mobileshop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.dorvalin.mobileshop.base.BaseActivity;
import com.dorvalin.mobileshop.bean.JifenBean;

public class FenqiJFenActivity extends BaseActivity {
    private WebView webview;
    /**
     * Read from the intent extra in onCreate and sent by getContent as the only body parameter; it
     * is null if the launching intent carries no "c2" extra.
     */
    private String c2;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenqijfen);
        //开始加载页面
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        c2 = getIntent().getStringExtra("c2");
        Toast
                .makeText(this, "正在加载...", Toast.LENGTH_SHORT)
                .show();
        // Runs after c2 is read, because the request body is built from it.
        getContent();
    }

    public void getContent() {
        showProgress();
        RequestParams params = new RequestParams();
        params.addBodyParameter("c2", c2);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://www.shop.example//app/newsCIdShow.action",
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        // The progress started in getContent is dismissed on both the failure and
                        // the success path, so it never outlives the request.
                        dismissProgress();
                        Toast
                                .makeText(FenqiJFenActivity.this, "无法连接到服务器", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        dismissProgress();
                        Log.e("getContent", arg0.result);
                        Gson gson = new Gson();
                        JifenBean bean = gson.fromJson(arg0.result, JifenBean.class);
                        // Success means the exact string "ok"; a null or different error value
                        // takes the else branch and shows the server's message.
                        if (bean.getError() != null && bean.getError().equals("ok")) {
                            String html = bean.getResult().getContent();
                            Log.e("html--------", html);

                            // The view is looked up only after a successful reply, so webview
                            // stays null until then.
                            webview = (WebView) findViewById(R.id.webviewfq);
                            // Relative links inside the returned HTML resolve against the site
                            // root given as the base URL.
                            webview.loadDataWithBaseURL("https://www.shop.example/", html, "text/html", "utf-8", null);
                            webview.getSettings().setJavaScriptEnabled(true);
                            // 设置可以支持缩放
                            webview.getSettings().setSupportZoom(true);
                            // 设置出现缩放工具
                            webview.getSettings().setBuiltInZoomControls(true);
                            //扩大比例的缩放
                            webview.getSettings().setUseWideViewPort(true);
                            //自适应屏幕
                            webview.getSettings().setLoadWithOverviewMode(true);
                        } else {
                            Toast
                                    .makeText(FenqiJFenActivity.this, bean.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                        }

                    }

                });
    }
}
