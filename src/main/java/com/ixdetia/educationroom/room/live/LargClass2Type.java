/*
 * A process-wide singleton for large-class live sessions that turns raw frame bytes into a
 * screenshot bitmap and uploads it, reports a screenshot URL, and starts or stops an ijk video
 * player inside a given container. uploadLargClassImage keeps a first-call flag and its last
 * bitmap between calls, and it uploads through OSS or as a Base64 body depending on
 * Constant.OSS_SUPPORTED. startIjkPlayerVideo stores the player view, which stopIjkPlyerVieo later
 * stops and clears.
 */
package com.ixdetia.educationroom.room.live;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixdetia.educationroom.constant.Constant;
import com.ixdetia.educationroom.room.UploadFilePresenter;
import com.ixdetia.educationroom.room.global.GlobalParams;
import com.ixdetia.educationroom.room.global.RoomStore;
import com.ixdetia.educationroom.room.sdk.RoomLiveHelp;
import com.ixdetia.educationroom.util.ImagePathUtil;
import com.ixdetia.educationroom.util.LogAarUtil;

import java.nio.ByteBuffer;
import java.util.HashMap;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

public class LargClass2Type{
    private boolean isFirst = true;
    private Bitmap videoBitmap;
    private IjkVideoView ijkVideoView;
    private LargClass2Type() {

    }
    /**
     * volatile, together with the double null check in getInstance, makes a fully built instance
     * visible to other threads and takes the lock only until the first instance exists.
     */
    private volatile static LargClass2Type singleton;

    public static LargClass2Type getInstance() {
        if (singleton == null) {
            synchronized (LargClass2Type.class) {
                if (singleton == null) {
                    singleton = new LargClass2Type();
                }
            }
        }
        return singleton;
    }
    public void uploadLargClassImage(Context context, byte[] yuvData, int width, int height, UploadFilePresenter uploadFilePresenter) {
        final String roomId = GlobalParams.getInstance().getRoomId();
        if (yuvData == null) {
            return;
        }
        // The first non-null frame only clears the flag and uploads nothing; each later frame is
        // converted and uploaded.
        if (isFirst) {
            isFirst = false;
        } else {
            // The previous frame's bitmap is recycled before a new one replaces it, so only one
            // frame bitmap is held at a time.
            if (videoBitmap != null) {
                videoBitmap.recycle();
                videoBitmap = null;
            }
            // RGB_565 takes 2 bytes per pixel, so copyPixelsFromBuffer needs at least width *
            // height * 2 bytes in yuvData, e.g. 640 x 360 needs 460800 bytes. (ARGB_4444 is
            // created as ARGB_8888 since Android 4.4 and would need twice that.)
            videoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            ByteBuffer buf = ByteBuffer.wrap(yuvData);
            videoBitmap.copyPixelsFromBuffer(buf);

            //将转换出来的bitmap保存本地
            if (Constant.OSS_SUPPORTED == 1) {
                HashMap<String, String> map = new HashMap<>(6);
                map.put("UID", GlobalParams.getInstance().getUID());
                map.put("safeKey", GlobalParams.getInstance().getSafeKey());
                // str is whole seconds since the epoch and names the file, e.g. 1234 seconds gives
                // android_edu_1234.jpg.
                String str = String.valueOf(System.currentTimeMillis() / 1000);
                map.put("timeStamp", GlobalParams.getInstance().getTimeStamp());
                map.put("type", "screenshot");
                map.put("fileName", String.format("android_edu_%s.jpg", str));
                map.put("classId", roomId);
                // saveBitmap runs on an io thread; the upload callback is moved to the main thread.
                Observable.fromCallable(() -> ImagePathUtil.saveBitmap(context, videoBitmap))
                        .onBackpressureDrop()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(path -> {
                            // The path that saveBitmap returns is passed to uploadFileOss along
                            // with the form fields; a failure is only logged.
                            uploadFilePresenter.uploadFileOss(map, path);
                        }, throwable -> LogAarUtil.e("LargClass2Type", String.format("saveBitmap error=%s", throwable)));
            } else {
                String imgBase64 =ImagePathUtil.bitmapToBase64(videoBitmap);
                // The extra keys are put straight into the map that getGlobalParams returns.
                HashMap<String, String> params =GlobalParams.getInstance().getGlobalParams();
                params.put("type", "screenshot");
                params.put("imgBase64", imgBase64);
                params.put("classId", roomId);
                uploadFilePresenter.uploadFile(params);
            }
        }
    }
    /**
     * 大班课主播截屏通知到服务器
     */
    public void uploadImageToSupervisor(String screenshotUrl, UploadFilePresenter uploadFilePresenter) {
        // A null or empty URL does nothing; otherwise the URL is stored in RoomStore even when no
        // presenter is given to send it.
        if (!TextUtils.isEmpty(screenshotUrl)) {
            RoomStore.getInstance().setScreensHotUrl(screenshotUrl);
            HashMap<String, String> params = GlobalParams.getInstance().getGlobalParams();
            params.put("classId",GlobalParams.getInstance().getRoomId());
            params.put("screenshot", screenshotUrl);
            if (uploadFilePresenter != null) {
                uploadFilePresenter.uploadScreenshot(params);
            }
        }
    }
    /**
     * 开启loop回调视频
     */
    public void startIjkPlayerVideo(Context context,RoomLiveHelp roomLiveHelp,FrameLayout videoLiveContainer,String url){
        ijkVideoView = roomLiveHelp.startIjkPlayer(context,  url);
        // The container is emptied so the player becomes its only child.
        videoLiveContainer.removeAllViews();
        Log.i("LargClass2Type","startIjkPlayerVideo childCount : " +
                ijkVideoView.getChildCount() + "  childCount1 :  "+ videoLiveContainer.getChildCount() );
        // addView throws for a view that already has a parent, so the player's previous parent is
        // emptied first; this removes all of that parent's children, not only the player.
        ViewGroup p = (ViewGroup) ijkVideoView.getParent();
        if (p != null){
            p.removeAllViews();
        }
        videoLiveContainer.addView(ijkVideoView);
        ijkVideoView.start();
    }
    /**
     *停止播放ijk
     */
    public void stopIjkPlyerVieo(RoomLiveHelp roomLiveHelp){
        // The null check and the cleared field make repeat calls do nothing until the player is
        // started again.
        if (ijkVideoView != null){
            ijkVideoView.stopPlayback();
            roomLiveHelp.stopIjkPlayer();
            ijkVideoView = null;
        }
    }
}
