/*
 * Shows customer-service contacts. onCreate gets the clipboard service, decodes the bundled QR
 * image and wires the views, then asks the server for the WeChat ID and hotline to fill two text
 * views. Tapping the copy view puts the displayed ID on the clipboard, and tapping the hotline
 * opens the dialer with that number. Long-pressing the QR image writes the decoded bitmap as a PNG
 * to external storage and asks the media scanner to index it.
 */
package com.dorrarex.act;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrarex.R;
import com.dorrarex.act.base.BaseNavActivity;
import com.dorrarex.api.Api;
import com.dorrarex.json.ServiceContact;
import com.dorrarex.net.core.ApiCallback;
import com.dorrarex.widget.NavItems;
import com.dorrarex.widget.NavigationBar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

 /**
 * 微信客服界面
 */
public class WeChatServiceActivity extends BaseNavActivity implements View.OnClickListener{

    //点击复制按钮
    private TextView capyWechatView;

     /**
      * Filled by loadContacts; while it is empty, before loading or after a failed load, tapping
      * it does nothing.
      */
     private TextView hotlineView;

     //微信号
     private TextView wechatIdView;

     private ImageView qrCodeView;

     //剪切板
    private ClipboardManager clipboardManager;

    //二维码的图片
    private Bitmap qrBitmap;

    //保存的文件，实为二维码
    private File qrFile = null;

    /**
     * 初始化控件
     */
    private void initViews() {
        this.capyWechatView = (TextView) findViewById(R.id.tv_capy_wechat_id);
        this.hotlineView = (TextView) findViewById(R.id.tv_hotline);
        this.wechatIdView = (TextView) findViewById(R.id.tv_wechat_id);
        this.qrCodeView = (ImageView) findViewById(R.id.qr_code);

        this.capyWechatView.setOnClickListener(this);
        this.hotlineView.setOnClickListener(this);
        // Returning true consumes the long press, so no ordinary click follows it.
        this.qrCodeView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrCode();
                return true;
            }
        });
    }

    /**
     * 保存二维码到本地，并会修改变量值
     */
    private void saveQrCode(){

        // When external storage is not mounted, nothing is written and no toast appears.
        if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){

            // The name is fixed and sits at the storage root, so every save overwrites the
            // previous file.
            qrFile = new File(Environment
                    .getExternalStorageDirectory().getAbsolutePath()
                    + "/qr_code.png");
            if(!qrFile.exists()){
                qrFile.getParentFile().mkdirs();
                try {
                    // A failure here is only logged; opening the stream below either creates the
                    // file itself or throws and shows the failure toast.
                    qrFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            FileOutputStream os = null;
            try {
                // Opening the stream truncates any existing file before compress writes the new
                // PNG; PNG is lossless, so the quality argument of 100 has no effect.
                os = new FileOutputStream(qrFile);
                //将Bitmap对象以图片的形式压缩并写入输出（输出至文件）
                if (qrBitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    showToast("已存入手机相册");
                    //发送广播至手机相册
                    Intent intent = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The scan broadcast makes the gallery index the new file so it appears there.
                    intent.setData(Uri.fromFile(qrFile));
                    sendBroadcast(intent);
                } else {
                    showToast("保存失败");
                }
                os.flush();
                os.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                showToast("保存失败");
            } catch (IOException e) {
                e.printStackTrace();
                showToast("保存失败");
            }
        }
    }

    /**
     * Shows the loading dialog for the request. A successful result replaces both text views, and
     * an unsuccessful one toasts through toastInvalideResult. An IO failure only dismisses the
     * dialog, with no message.
     */
    private void loadContacts(){
        getLoadingDialog().showProgress();
        Api.weixinConfigRequest().execute(new ApiCallback<ServiceContact>() {
            @Override
            public void onResult(ServiceContact result, Object extra) {
                if (result != null && result.isSuccess()) {
                    wechatIdView.setText(result.getWechatId());
                    hotlineView.setText(result.getHotline());
                } else {
                    toastInvalideResult(getSelf());
                }
            }

            @Override
            protected void onRequestFinish(ServiceContact result, Object extra) {
                getLoadingDialog().dismissDialog();
            }

            @Override
            public void onFailure(IOException e, Object extra) {
                getLoadingDialog().dismissDialog();
            }
        });
    }

    /**
     * 设置标题，无右侧内容
     */
    @Override
    protected void initNavBar(NavigationBar bar) {
        bar.addFromLeft(NavItems.back);
        bar.setTitle(R.string.act_title_wechat_service);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_capy_wechat_id:
                //内容复制到剪切板
                ClipData wechatClip = ClipData.newPlainText("wechatID",
                        this.wechatIdView.getText().toString().trim());
                // Copies the trimmed text the view holds at that moment, whether or not
                // loadContacts has succeeded.
                clipboardManager.setPrimaryClip(wechatClip);
                showToast("复制成功");
                break;
            case R.id.tv_hotline:
                String num = this.hotlineView.getText().toString();
                // An empty hotline opens nothing.
                if(!TextUtils.isEmpty(num)){
                    // ACTION_DIAL only fills the number into the dialer; the user still places the
                    // call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+num));
                    startActivity(intent);
                }

                break;
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_service);
        // The clipboard and the bitmap are set before any tap or long press can reach the
        // handlers, which use them without a null check.
        this.clipboardManager = (ClipboardManager)
                getSystemService(Context.CLIPBOARD_SERVICE);
        // saveQrCode writes this bundled resource, never an image received from the server.
        this.qrBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.icon_qr_code);
        // 初始化控件
        initViews();
        loadContacts();
    }

     @Override
     public void onItemClick(View sender, NavigationBar.NavItem item, NavigationBar bar) {
         if (item.getId() == NavItems.back.getId()) {
             finish();
         }
     }
 }
