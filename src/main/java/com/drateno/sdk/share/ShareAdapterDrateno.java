/*
 * Runs the default share flow: showShare turns the info's channel bit mask into SNS types, shares
 * directly when exactly one type results, opens a ShareChannelDialog when several do, and reports
 * failure through the callback when none does. Each chosen type goes through shareToChannel, which
 * may first ask for storage permission and render a poster file. It then hands off to the adapter
 * that Yodo1ShareAdapterFactory registered for that SNS code, falling back to the one registered
 * as AndroidSystem. The ChannelShareInfo passed in is changed along the way (moments flag, image
 * path).
 */
package com.drateno.sdk.share;

import encoded.strings.StringTable;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.SystemClock;
import android.text.format.Formatter;

import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YPermissionUtils;
import com.drateno.android.sdk.utils.PosterUtils;
import com.drateno.sdk.share.callback.Yodo1ShareCallback;
import com.drateno.sdk.share.constants.Yodo1SNSType;
import com.drateno.sdk.share.entry.ChannelShareInfo;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class ShareAdapterDrateno extends ShareAdapterBase {

    /**
     * Renders the poster, writes it as a JPEG into the app's external pictures directory and
     * returns its absolute path, or an empty string when writing throws; shareToChannel treats the
     * empty string as failure.
     */
    private String generatePoster(final Activity activity, String path, String logoAssetName, String iconAssetName, String shareUrl, String shareQRText, Yodo1SNSType sns) {
        YLog.i("ShareAdapterYodo1", "getYodo1Poster call ...path:" + path + " logoAssetName:" + logoAssetName);

        Bitmap bitmap = PosterUtils.createPoster(activity, path, logoAssetName, iconAssetName, shareUrl, shareQRText, sns);
        Bitmap shareBitmap;
        // Both WeChat targets use the compressBitmap overload that takes 32; every other target
        // uses the one-argument overload.
        if (sns == Yodo1SNSType.Yodo1SNSTypeWeixinContacts || sns == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            shareBitmap = PosterUtils.compressBitmap(bitmap, 32);
        } else {
            shareBitmap = PosterUtils.compressBitmap(bitmap);
        }

        File cacheDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // Files left in the directory by earlier calls are deleted before the new poster is
        // written; if the directory is missing it is created instead.
        if (cacheDir.exists()) {
            //delete earlier posters
            File[] files = cacheDir.listFiles();
            for (File file : files) {
                file.delete();
            }
        } else {
            cacheDir.mkdirs();
        }

        // The name carries the calling thread's clock value, e.g. drateno_poster1234.jpg.
        File picShareFile = new File(cacheDir, "drateno_poster" + SystemClock.currentThreadTimeMillis() + ".jpg");

        activity.getExternalCacheDir();
        // try-with-resources closes the stream on both paths; the return inside the try is the
        // only successful exit.
        try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picShareFile))) {
            shareBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            return picShareFile.getAbsolutePath();
        } catch (Exception e) {
            YLog.e("ShareAdapterYodo1", e);
        }

        // Reached only when the write threw, after which the method returns the empty string.
        YLog.i("ShareAdapterYodo1", "getYodo1Poster call ...bitmapSize:" + Formatter.formatFileSize(activity, picShareFile.length()));

        return "";
    }

    /**
     * Tests each SNS type's value against shareChannel and keeps the types whose bits are all set,
     * in the order checked below; e.g. a mask holding just the Facebook and Twitter bits gives
     * [Facebook, Twitter].
     */
    private ArrayList<Yodo1SNSType> getSelectedSnsTypes(int shareChannel) {
        ArrayList<Yodo1SNSType> selectedSnsTypes = new ArrayList<>();

        if ((Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeWeixinMoments.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeWeixinContacts.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeTencentQQ.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeSinaWeibo.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeFacebook.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeFacebook.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeInstagram.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeInstagram.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeTwitter.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeTwitter.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeMessager.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeMessager.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeMessager);
        }

        if ((Yodo1SNSType.Yodo1SNSTypeDouyin.getValue() & shareChannel) == Yodo1SNSType.Yodo1SNSTypeDouyin.getValue()) {
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeDouyin);
        }

        // A mask exactly equal to the All value discards the bit-by-bit result and uses this fixed
        // list of nine types, with WeChat contacts ahead of moments.
        if (shareChannel == Yodo1SNSType.Yodo1SNSTypeAll.getValue()) {
            selectedSnsTypes.clear();

            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeWeixinContacts);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeWeixinMoments);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeTencentQQ);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeSinaWeibo);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeFacebook);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeInstagram);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeTwitter);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeMessager);
            selectedSnsTypes.add(Yodo1SNSType.Yodo1SNSTypeDouyin);
        }
        return selectedSnsTypes;
    }

    /**
     * Shares to one SNS type; a failure at any step ends with onResult code 2 and the sns,
     * returning without calling any adapter.
     */
    private void shareToChannel(Activity activity, final Yodo1SNSType sns, ChannelShareInfo info, Yodo1ShareCallback cb) {
        YLog.i("ShareAdapterYodo1", "跳到指定分享 - " + sns);

        // The moments choice is recorded on the info object itself, which the later steps and the
        // adapter receive.
        if (sns == Yodo1SNSType.Yodo1SNSTypeWeixinMoments) {
            info.setIsShareMoments(true);
        }
        if (info.isNeedCompositeImg()) {  //是否需要平台合成图片
            // True means the permissions were missing and a request has just been started; this
            // call does not wait for the answer, so the share has to be started again.
            boolean permissionNotGranted = checkStoragePermission(activity);
            if (permissionNotGranted) {
                YLog.i("ShareAdapterYodo1", "permission not granted.");
                if (null != cb) {
                    cb.onResult(2, "permission not granted.", sns);
                }
                return;
            }
            try {
                // On success the info's image path is replaced by the poster's path, so the
                // adapter receives the generated poster rather than the source image.
                String sharePoster = generatePoster(activity, info.getImgPath(), info.getQrShareLogo(), info.getIconName(), info.getShareUrl(), info.getQrText(), sns);
                YLog.i("ShareAdapterYodo1", "分享图片的路径：  - " + sharePoster);
                if (sharePoster.isEmpty()) {
                    throw new IOException("poster not written");
                }
                info.setImgPath(sharePoster);
            } catch (Exception e) {
                YLog.i("ShareAdapterYodo1", e);
                if (null != cb) {
                    cb.onResult(2, "图片处理失败", sns);
                }
                return;
            }
        }
        // Lookup uses the SNS code as the factory's key; a code with no registered adapter falls
        // back to the AndroidSystem entry, and with neither the share ends with code 2.
        ShareAdapterBase shareAdapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter(sns.getCode());
        YLog.i("ShareAdapterYodo1", "shareToChannel 指定分享SNS:" + sns + "  shareAdapter:" + shareAdapter);
        if (shareAdapter == null) {
            shareAdapter = Yodo1ShareAdapterFactory.getInstance().getShareAdapter("AndroidSystem");
            YLog.i("ShareAdapterYodo1", "没有sns对应shareAdapter,调用AndroidSystem:" + shareAdapter);
            if (shareAdapter == null) {
                if (null != cb) {
                    cb.onResult(2, "分享插件没有引入", sns);
                }
                return;
            }
        }

        shareAdapter.shareTo(activity, sns, info, cb);
    }

    /**
     * Returns true when the read and write storage permissions are not both held, after requesting
     * them; false means both are already granted.
     */
    private boolean checkStoragePermission(Activity activity) {
        String[] permissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        boolean hasPermissions = YPermissionUtils.hasPermission(activity, permissions);
        if (hasPermissions) {
            return false;
        }
        YPermissionUtils.request(activity, permissions);
        return true;
    }

    @Override
    public String getShareCode() {
        return "Drateno";
    }

    @Override
    public boolean hasShowShare() {
        return true;
    }

    //默认的分享实现
    @Override
    public void showShare(final Activity activity, final ChannelShareInfo info, final Yodo1ShareCallback cb) {

        // The list size picks the path: none gives an error callback, one shares directly, several
        // open the picker dialog.
        ArrayList<Yodo1SNSType> supportShareList = getSelectedSnsTypes(info.getShareChannel());
        if (supportShareList.size() > 0) {
            if (supportShareList.size() == 1) {
                Yodo1SNSType selectSnsType = supportShareList.get(0);
                shareToChannel(activity, selectSnsType, info, cb);
            } else {
                YLog.i("ShareAdapterYodo1", "打开分享对话框" + supportShareList.size());
                // A choice in the dialog goes through the same shareToChannel path as a single
                // selected type; cancelling reports code 0 with the None type.
                ShareChannelDialog dialog = new ShareChannelDialog(activity, supportShareList) {

                    @Override
                    public void onSelected(Yodo1SNSType snsType) {
                        shareToChannel(activity, snsType, info, cb);
                    }

                    @Override
                    public void onCancel() {
                        if (null != cb) {
                            cb.onResult(0, StringTable.lookup(226), Yodo1SNSType.Yodo1SNSTypeNone);
                        }
                    }
                };
                dialog.show();
            }
        } else {
            YLog.e("ShareAdapterYodo1","不支持此类型分享,请正确设置info内ShareChannel的值.info.getShareChannel() = " + info.getShareChannel());
            if(null != cb) {
                // Unlike the other failure callbacks, this one passes null as the SNS type, since
                // none was chosen.
                cb.onResult(2, "没有可以用于分享的客户端平台", null);
            }
        }
    }

}
