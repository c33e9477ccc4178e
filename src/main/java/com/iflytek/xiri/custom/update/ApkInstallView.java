/*
 * Shows an install prompt whose confirm button closes the dialog held by CustomInstallPlugin,
 * copies the APK named by setApkName out of the app's assets into its private files directory, and
 * hands that file to the system package installer through an ACTION_VIEW intent. The cancel button
 * only closes the dialog. The click handler reads mApkName when the button is pressed, so
 * setApkName has to run before then for both the copy and the file path to name the right APK.
 */
package com.iflytek.xiri.custom.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.yuyin.R;

public class ApkInstallView extends RelativeLayout {
    private TextView mTitle = null;
    private TextView mContent = null;
    private Button mInstall = null;
    private Button mCancel = null;
    private Context mContext = null;
    /**
     * Because inflate is given this view as parent with attach set to true, it returns this layout
     * itself, which is why the cancel button can also be looked up directly on this.
     */
    final View installView;
    private String mApkName;

    public ApkInstallView(final Context context) {
        super(context);
        mContext = context;
        installView = LayoutInflater.from(context).inflate(R.layout.intstall_dialog, this, true);

        mTitle = (TextView) installView.findViewById(R.id.install_dialog_title);
        mContent = (TextView) installView.findViewById(R.id.install_dialog_content);
        mInstall = (Button) installView.findViewById(R.id.ok);
        // Focus starts on the install button so a remote's confirm key installs; setDefaultFocus
        // repeats this when the view is shown again.
        mInstall.requestFocus();
        mInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭dialog
                CustomInstallPlugin.getInstance(mContext).dismiss();
                // 启动系统级服务安装
                boolean isCopyOK = copyApkFromAssets(context, mApkName);
                // The installer is launched only when the copy succeeded; on failure the dialog is
                // already dismissed and nothing else happens.
                if (isCopyOK) {
                    // This must name the same file that copyApkFromAssets writes, because
                    // openFileOutput places files in getFilesDir under the given name.
                    File mFile = new File(context.getFilesDir().getPath(), mApkName);
                    Uri uri = Uri.fromFile(mFile);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // 注意:一定要 addFlags FLAG_ACTIVITY_NEW_TASK
                    // 否则无法用startActivity打开
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(uri, "application/vnd.android.package-archive");
                    context.startActivity(intent);
                }
            }
        });
        mCancel = (Button) findViewById(R.id.install_dialog_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                CustomInstallPlugin.getInstance(mContext).dismiss();
            }
        });
    }

    /**
     * Streams the asset in 4096-byte chunks into the files directory and returns true once both
     * streams are closed, or false when an IOException is caught and printed. For a 10000-byte
     * asset the reads return 4096, 4096 and 1808, and the next read returns -1, which ends the
     * loop.
     */
    public boolean copyApkFromAssets(Context context, String apkName) {
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getAssets().open(apkName);
            File file = new File(context.getFilesDir() + File.separator + apkName);
            if (!file.exists()) {
                file.createNewFile();
            }
            // World-readable mode lets the package installer, which runs as another app, read the
            // file through the file URI. openFileOutput without append mode also truncates any
            // older copy.
            FileOutputStream fos = context.openFileOutput(apkName, Context.MODE_WORLD_READABLE);
            byte[] temp = new byte[4096];
            int i = 0;
            while ((i = is.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            fos.close();
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return copyIsFinish;
    }

    /**
     * 填充安装提示
     * 
     * @param content
     */
    public void setContent(String content) {
        mContent.setText(content);
    }

    /**
     * 填充标题提示
     * 
     * @param title
     */
    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 设置默认焦点
     */
    public void setDefaultFocus() {
        if (mInstall != null) {
            mInstall.requestFocus();
        }
    }

    public void setApkName(String apkname) {
        mApkName = apkname;
    }
}
