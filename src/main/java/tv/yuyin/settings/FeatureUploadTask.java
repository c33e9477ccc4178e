/*
 * Builds a feature report and uploads it. It writes a JSON description of the device and every
 * installed package to features.txt, tries to read IR codes from the last listed dongle into
 * ircode.bin, zips whichever of those files this run produced into features.zip, and uploads the
 * zip through the owning view. Results go back through owner.view: uploadStatus becomes 2 when the
 * upload succeeds and 3 on any failure, and message 4 is sent on the view's handler in each
 * outcome. Message 13 is sent only after zipping succeeds, before the upload starts.
 */
package tv.yuyin.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iflytek.xiri.dongle.DongleInfo;
import com.iflytek.xiri.dongle.DongleManager;
import com.iflytek.xiri.dongle.IrCodeDataInfo;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yuyin.device2.SystemSignApkManager;
import tv.yuyin.util.AppUtil;
import tv.yuyin.util.Logger;

/*
 * 收集设备及应用特征信息，打包后上传
 */
final class FeatureUploadTask
		implements Runnable
{
	final AboutUploadController owner;
	FeatureUploadTask(AboutUploadController aboutUploadController)
	{
		owner = aboutUploadController;
	}

	@Override
	public final void run()
	{
		try
		{
			File uploadDir = new File("/data/data/tv.yuyin/upload");
			if (!uploadDir.exists() || !uploadDir.isDirectory())
			{
				uploadDir.mkdir();
			}
			// features.txt is deleted and recreated, so each run starts from an empty file.
			File featureSrc = new File(
					"/data/data/tv.yuyin/upload/features.txt");
			if (featureSrc.exists())
			{
				featureSrc.delete();
			}
			featureSrc.createNewFile();
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(
					new FileOutputStream(featureSrc)));

			JSONObject deviceJsonObj = new JSONObject();

			// device info
			deviceJsonObj.put("model", Build.MODEL);
			// The device entry holds the build model and the public key from SystemSignApkManager;
			// the app list is added under "applist" after the loop.
			deviceJsonObj.put("publickey", SystemSignApkManager.getInstance(
					owner.view.context).getPublicKey());
			// app list
			JSONArray appListJsonArry = new JSONArray();
			PackageManager pm = owner.view.context.getPackageManager();
			// Flag 0 asks for basic package info only. Each package becomes one object with its
			// names, its version, and three AppUtil flags: default home app, system app, and has a
			// launcher activity.
			List<PackageInfo> pkgInfoList = pm
					.getInstalledPackages(0);
			Iterator<PackageInfo> iter = pkgInfoList.iterator();
			while (iter.hasNext())
			{
				PackageInfo info = iter.next();
				JSONObject obj = new JSONObject();
				String pkgName = info.applicationInfo.packageName;
				obj.put("packagename", pkgName);
				obj.put("appname", info.applicationInfo.loadLabel(pm)
						.toString());
				obj.put("versionname", info.versionName);
				obj.put("versioncode", info.versionCode);
				obj.put("islauncher",
						AppUtil.isDefaultHomeApp(owner.view.context, pkgName));
				obj.put("ispreinstall",
						AppUtil.isSystemApp(owner.view.context, pkgName));
				obj.put("hasicon",
						AppUtil.hasLauncherActivity(owner.view.context, pkgName));
				appListJsonArry.put(obj);
			}
			deviceJsonObj.put("applist", appListJsonArry);
			// The whole JSON is written as one string, and the writer is closed before zipping so
			// the zip sees the complete file.
			bw.write(deviceJsonObj.toString());
			bw.close();

			IrCodeDataInfo irCodeDataInfo = new IrCodeDataInfo();
			DongleManager manager = DongleManager.getInstance();
			ArrayList dongleList = manager.getDongleList();
			// ret starts at -1, so with no dongle the IR branch below is skipped and only
			// features.txt is zipped.
			int ret = -1;
			// The last entry of getDongleList is used; with three dongles it reads index 2.
			if (dongleList.size() > 0)
			{
				// read the ir codes from the last connected dongle
				ret = manager.readIrCodeFromRC(
						((DongleInfo) dongleList.get(dongleList.size() - 1)).dongleId,
						7, irCodeDataInfo);
				Logger.d("Update-SetVoiceAboutUpdateView",
						"readIrCodeFromRC dongleID="
								+ ((DongleInfo) dongleList.get(dongleList.size() - 1)).dongleId
								+ ", ret=" + ret);
			}
			else
			{
				Logger.d("Update-SetVoiceAboutUpdateView",
						"no dongle, no need to upload ircode");
			}

			File[] filesToZip = null;
			// Only a return of 0 adds ircode.bin. Any other return, including the initial -1, zips
			// features.txt alone.
			if (ret == 0)
			{
				// zip features.txt ircode.bin
				Logger.d("Update-SetVoiceAboutUpdateView", "irCodeDataInfo.irCodeBytes length="
						+ irCodeDataInfo.irCodeBytes.length);
				// log byte array
				Logger.d("Update-SetVoiceAboutUpdateView", irCodeDataInfo.irCodeBytes);
				// ircode.bin is recreated each run and receives the full irCodeBytes array.
				File ircodeSrc = new File("/data/data/tv.yuyin/upload/ircode.bin");
				if (ircodeSrc.exists())
				{
					ircodeSrc.delete();
				}
				ircodeSrc.createNewFile();
				DataOutputStream dos = new DataOutputStream(new FileOutputStream(
						ircodeSrc));
				dos.write(irCodeDataInfo.irCodeBytes, 0, irCodeDataInfo.irCodeBytes.length);
				dos.flush();
				dos.close();
				filesToZip = new File[]
				{featureSrc, ircodeSrc};
			}
			else
			{
				// zip features.txt
				filesToZip = new File[]
				{featureSrc};
			}

			// zipFiles returning 0 counts as success. Any other value sets status 3 without
			// uploading.
			if (SetVoiceAboutUpdateView.zipFiles("/data/data/tv.yuyin/upload/features.zip",
					filesToZip) == 0)
			{
				Logger.d("Update-SetVoiceAboutUpdateView", "send: zip success");
				owner.view.handler.sendMessage(owner.view.handler
						.obtainMessage(13));
				String itemName = "特征信息";
				// The boolean from uploadFile decides the final status; "特征信息" is passed as the
				// item name.
				if (owner.view.uploadFile(
						"/data/data/tv.yuyin/upload/features.zip", itemName))
				{
					owner.view.uploadStatus = 2;
				}
				else
				{
					owner.view.uploadStatus = 3;
				}
				owner.view.handler.sendMessage(owner.view.handler
						.obtainMessage(4));
			}
			else
			{
				Logger.e("Update-SetVoiceAboutUpdateView", "send: zip failed");
				owner.view.uploadStatus = 3;
				owner.view.handler.sendMessage(owner.view.handler
						.obtainMessage(4));
			}
		}
		catch (Exception e)
		{
			// An exception anywhere above, whether from files, JSON, the dongle or the upload,
			// ends in status 3, and the view still receives message 4.
			e.printStackTrace();
			owner.view.uploadStatus = 3;
			owner.view.handler.sendMessage(owner.view.handler.obtainMessage(4));
		}
	}
}
