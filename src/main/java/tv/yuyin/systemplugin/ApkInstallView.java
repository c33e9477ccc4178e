/*
 * Shows a full-window install prompt with a title and a message. On confirm, it copies a named apk
 * from the app's assets into the app's private files directory and opens the system package
 * installer on that copy. The CustomInstallPlugin singleton sets the title, content and apk name,
 * then adds this view to the window manager. Both buttons remove the prompt through that
 * singleton. setApkName must run before confirm is pressed, because the click handler reads
 * mApkName.
 */
package tv.yuyin.systemplugin;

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

public class ApkInstallView extends RelativeLayout
{
  private Context  mContext;
  private TextView mTitle;
  private TextView mContent;
  private Button   mInstall;
  private Button   mCancel;
  private String   mApkName;
  /**
   * Inflating with attachToRoot true returns this layout itself, so lookups through installView
   * and the plain findViewById call used for the cancel button search the same tree.
   */
  final View        installView;

  public ApkInstallView(final Context context)
  {
    super(context);
    mContext = context;
    installView = LayoutInflater.from(context).inflate(R.layout.intstall_dialog,this, true);
    mTitle=(TextView)installView.findViewById(R.id.install_dialog_title);
    mContent=(TextView)installView.findViewById(R.id.install_dialog_content);
    mInstall = (Button)installView.findViewById(R.id.ok);
    // The confirm button takes focus at first so that a key press acts on it; setDefaultFocus
    // repeats this on each show.
    mInstall.requestFocus();
    mInstall.setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        // The overlay is removed before the copy and the installer launch, so it does not sit over
        // the installer screen.
        CustomInstallPlugin.getInstance(mContext).dismiss();
        boolean isCopyOK = copyApkFromAssets(context, mApkName);
        if(isCopyOK){
          File mFile = new File(context.getFilesDir().getPath(),  mApkName);
          Uri uri = Uri.fromFile(mFile); 
          Intent intent = new Intent(Intent.ACTION_VIEW);
          // NEW_TASK is required because the context may not be an Activity, and starting an
          // activity from a non-Activity context needs this flag.
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          intent.setDataAndType(uri, "application/vnd.android.package-archive");
          context.startActivity(intent);
        }
      }
    });
    mCancel=(Button)findViewById(R.id.install_dialog_cancel);
    mCancel.setOnClickListener(new OnClickListener(){
      public void onClick(View v) {
        CustomInstallPlugin.getInstance(mContext).dismiss();
      }
    });
  }
  
  /**
   * Returns true only when the whole asset has been written. Any IOException, such as a missing
   * asset or a failed write, is printed and yields false. It reads the asset named apkName but
   * writes under mApkName; the click handler passes mApkName, so both are the same.
   */
  public boolean copyApkFromAssets(Context context, String apkName)  
  {  
      boolean copyIsFinish = false;  
      try {  
          InputStream is = context.getAssets().open(apkName);  
          File file = new File(context.getFilesDir() + File.separator + apkName);  
          // Creates an empty file if none exists; openFileOutput then overwrites its contents.
          if (!file.exists()) {  
              file.createNewFile();  
          }  
          // World-readable mode lets the package installer, which runs as another app, open the
          // copied file.
          FileOutputStream fos = context.openFileOutput(mApkName, Context.MODE_WORLD_READABLE);  
          byte[] temp = new byte[4096];  
          int i = 0;  
          // read returns -1 at end of stream, so the loop stops there.
          while ((i = is.read(temp)) > 0) {  
              fos.write(temp, 0, i);  
          }  
          fos.close();  
          is.close();  
          copyIsFinish = true;  
      } catch (IOException e) {  
          e.printStackTrace();  
      }  
      return copyIsFinish;  
  }
  
  public void setContent(String content){
    mContent.setText(content); 
  }
  
  public void setTitle(String title){
    mTitle.setText(title);
  }
  
  public void setDefaultFocus(){
    if(mInstall != null){
      mInstall.requestFocus();
    }
  }
  
  public void setApkName(String apkname){
    mApkName = apkname;
  }
}
