/*
 * Shows a learning report poster: a background image loaded from a path, the user's round avatar
 * placed at given offsets, and the learning time in minutes drawn at given coordinates. Buttons
 * save the poster to the album or send it to a chat or the timeline through the WeChat open SDK.
 * The Builder stores every layout value in the fragment arguments, onCreate reads them back, and
 * onActivityCreated finds the views, fills them and wires the buttons. The save and share handlers
 * share bitmap, file and fileName: the first press renders fl_root into a bitmap and writes it
 * out, and later presses reuse that file.
 */
package com.selnenex.brarovex.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.selnenex.brarovex.MyApplication;
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.brarovex.http.utils.MPermissionUtils;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.imageloader.ILFactory;
import com.brarovex.library.kit.PosterPictureKit;
import com.brarovex.library.kit.Util;
import com.brarovex.library.kit.WXOpenSDKFileProviderHelper;
import com.brarovex.library.weights.CustomTextView;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

/**
 * 捡知学习报告
 */
public class PickupStudyReportDialog extends BaseDialogFragment {

    private ImageView ic_close;
    /**
     * View that every save and share path renders into the poster bitmap through
     * PosterPictureKit.create.
     */
    private FrameLayout fl_root;

    /**
     * Sizes the window to its content and centers it, with the bottom-to-top animation style.
     */
    @Override
    protected void setWindowAttributes(Window window) {
        WindowManager.LayoutParams params = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    protected boolean canCancel() {
        // Returning false means the close icon is the intended way out of this report.
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_pickup_study_report;
    }

    /**
     * Values filled from the arguments in onCreate. avatarX and avatarY are translation offsets,
     * and textX and textY are handed to the time text view. duration is divided by 60 and rounded
     * up for display.
     */
    private int avatarX;
    private int avatarY;
    private int textX;
    private int textY;
    private int duration;
    private String textColor;
    private String align;
    private String path;
    private int fSize;

    /**
     * Poster rendered on the first save or share, reused by later shares on the file-provider
     * path, and recycled in onDestroyView.
     */
    private Bitmap bitmap;
    /**
     * Null until the first save or share writes the poster; its null check decides whether a press
     * renders again.
     */
    private File file;
    /**
     * Defaults to a chat; each share button overwrites it before calling shareToWechat.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Thumbnail edge in pixels. Both sides are scaled to this size whatever the poster's aspect
     * ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Size of the avatar view from setAvatarXY, not of the background.
     */
    private int width, height;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // initView must run first, because initData and the listeners use the views it finds.
        initView();
        initData();
        // With no background path only close is set, so save and share do nothing.
        if (!TextUtils.isEmpty(path))
            initListener();
        else
            ic_close.setOnClickListener(v -> dismiss());

        // Posted every time onActivityCreated runs, including after the dialog is recreated.
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(4));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's values are kept in the arguments, so a dialog the system recreates has
        // them too.
        Bundle args = getArguments();
        // A Builder-made dialog always has a Bundle. Keys never set read as 0 for ints and null
        // for strings.
        avatarX = args.getInt("avatarX");
        avatarY = args.getInt("avatarY");
        width = args.getInt("width");
        height = args.getInt("height");
        path = args.getString("path");
        textX = args.getInt("textX");
        textY = args.getInt("textY");
        fSize = args.getInt("fSize");
        textColor = args.getString("textColor");
        align = args.getString("align");
        duration = args.getInt("duration");
    }

    private AppCompatImageView ivBg;
    private ImageView avatar;
    private CustomTextView tvLearnTime;
    private AppCompatTextView tvSave;
    private AppCompatTextView tvShareWx;
    private AppCompatTextView tvShareFriendCircle;
    /**
     * Name of a file a share wrote outside the album. While it is non-null, the next save writes
     * the poster into the album under that name.
     */
    private String fileName;

    private void initView() {
        ivBg = findViewById(R.id.iv_report_bg);
        avatar = findViewById(R.id.iv_report_avatar);
        tvLearnTime = findViewById(R.id.tv_learn_time);
        tvSave = findViewById(R.id.tv_save);
        tvShareWx = findViewById(R.id.tv_share_wx);
        tvShareFriendCircle = findViewById(R.id.tv_share_friend_circle);
        fl_root = findViewById(R.id.fl_root);
        ic_close = findViewById(R.id.ic_close);
    }

    private void initData() {
        // A null path is turned into an empty load instead of being passed to Glide.
        Glide.with(mContext)
                .asBitmap()
                .load(path == null ? "" : path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // These locals shadow the avatar size fields. The background view takes
                        // the image's pixel size, so a 750x1334 bitmap gives a 750x1334 px view.
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) ivBg.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.height = height;
                        ivBg.setLayoutParams(layoutParams);
                        ivBg.setImageBitmap(resource);
                    }
                });

        // textColor must be a string that Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // this call throws.
        tvLearnTime.textColor = Color.parseColor(textColor);
        tvLearnTime.textSize = fSize;
        // "left" maps to LEFT and "right" to RIGHT; "center" and any other value map to CENTER.
        tvLearnTime.align = !align.equals("center") ? (align.equals("left") ? Paint.Align.LEFT : align.equals("right") ? Paint.Align.RIGHT : Paint.Align.CENTER) : Paint.Align.CENTER;
        tvLearnTime.newX = textX;
        tvLearnTime.newY = textY;
        // Rounds up to whole minutes: 125 gives 2.08 and shows "3", 120 shows "2", and 0 shows
        // "0".
        tvLearnTime.valueContext = "" + ((int) Math.ceil(duration / 60.0));
        // Called after every field is set, so the view draws with the new values.
        tvLearnTime.update();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) avatar.getLayoutParams();
        params.width = width;
        params.height = height;
        avatar.setLayoutParams(params);
        // The offsets move the avatar from its layout position without changing its layout.
        avatar.setTranslationX(avatarX);
        avatar.setTranslationY(avatarY);
        ILFactory.getLoader().loadCirImageView(avatar, MyApplication.getLoginInfo().getUser().getAvatarUri(), null);
    }

    private void initListener() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each button only checks the permissions and shows a toast when one is missing;
                // none of them requests permission.
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!(readPermission && writePermission)) {
                    ToastUtils.showShortToast("权限未开启，暂无法操作");
                    return;
                }
                // The first press renders the poster and saves it to the album; a later press, when
                // file is already set, scans it again.
                if (file == null) {
                    bitmap = PosterPictureKit.getInstance(mContext)
                            .create(fl_root);
                    file = PosterPictureKit.getInstance(mContext)
                            .saveBitmapFile(bitmap, System.currentTimeMillis() + "", true);
                } else if (fileName != null) {
                    // A share wrote the file outside the album, so it is added to the album once.
                    file = PosterPictureKit.getInstance(mContext)
                            .saveBitmapFile(bitmap, fileName, true);
                    fileName = null;
                } else {
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .fromFile(file));
                    mContext.sendBroadcast(intent);
                    Toast.makeText(mContext, "已保存到相册", Toast.LENGTH_SHORT).show();
                }
            }
        });
        tvShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!(readPermission && writePermission)) {
                    ToastUtils.showShortToast("权限未开启，暂无法操作");
                    return;
                }
                // The scene must be set before shareToWechat, which reads it into the request.
                mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                if (file == null) {
                    bitmap = PosterPictureKit.getInstance(mContext)
                            .create(fl_root);
                    // Recording the name marks this file as written outside the album, for the
                    // save handler.
                    fileName = System.currentTimeMillis() + "";
                    file = PosterPictureKit.getInstance(mContext)
                            .saveBitmapFile(bitmap, fileName, false);
                }
                shareToWechat();
            }
        });
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (!(readPermission && writePermission)) {
                    ToastUtils.showShortToast("权限未开启，暂无法操作");
                    return;
                }
                mTargetScene = SendMessageToWX.Req.WXSceneSession;
                if (file == null) {
                    bitmap = PosterPictureKit.getInstance(mContext)
                            .create(fl_root);
                    fileName = System.currentTimeMillis() + "";
                    file = PosterPictureKit.getInstance(mContext)
                            .saveBitmapFile(bitmap,fileName, false);
                }
                shareToWechat();
            }
        });
        ic_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Sends the poster as an image. With a new enough app and Android N or later, it passes the
     * saved file through a provider URI; otherwise it re-renders fl_root and sends the pixels.
     */
    public void shareToWechat() {
        if (checkVersionValid() && checkAndroidNotBelowN()) {
            WXImageObject imageObject = new WXImageObject();
            // Relies on file having been written by the share handler just before this call.
            String path = WXOpenSDKFileProviderHelper.getFileUri(mContext, file);
            imageObject.setImagePath(path);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            // The thumbnail comes from the cached bitmap; a 750x1334 poster is squashed to
            // 150x150.
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            mediaMessage.thumbData = Util.bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            req.scene = mTargetScene;
            BaseApplication.getmWxApi().sendReq(req);
        } else {
            // posterBitmap may only be recycled after both the image object and the scaled
            // thumbnail have been built from it, because scaling a recycled bitmap throws.
            Bitmap posterBitmap = PosterPictureKit.getInstance(mContext).create(fl_root);
            WXImageObject imageObject = new WXImageObject(posterBitmap);
            WXMediaMessage mediaMessage = new WXMediaMessage();
            mediaMessage.mediaObject = imageObject;
            Bitmap bmp = Bitmap.createScaledBitmap(posterBitmap, THUMB_SIZE, THUMB_SIZE, true);
            posterBitmap.recycle();
            mediaMessage.thumbData = Util.bmpToByteArray(bmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = mediaMessage;
            req.scene = mTargetScene;
            BaseApplication.getmWxApi().sendReq(req);
        }
    }

    private String buildTransaction(final String type) {
        // Gives "img" followed by the current milliseconds; a null type gives the milliseconds
        // alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis())
                : type + System.currentTimeMillis();
    }

    /**
     * 判断微信版本是否支持通过FileProvider分享图片
     */
    public boolean checkVersionValid() {
        int wxSdkVersion = BaseApplication.getmWxApi().getWXAppSupportAPI();
        // Compares the installed app's reported API level to a fixed minimum.
        return wxSdkVersion >= 0x27000D00;
    }

    /**
     * True on API 24 and above.
     */
    public boolean checkAndroidNotBelowN() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees only the rendered poster; the background bitmap Glide delivered is not touched
        // here.
        if (bitmap != null) bitmap.recycle();
    }

    /**
     * Wraps one dialog whose setters write into its arguments. They must be called before a show
     * method, because onCreate reads the arguments once.
     */
    public static class Builder {

        private PickupStudyReportDialog dialog = new PickupStudyReportDialog();

        public Builder() {
            dialog.setArguments(new Bundle());
        }

        public Builder show(FragmentManager fm) {
            // Uses the tag "StepFinishDialog", the same tag StepFinishDialog uses.
            dialog.show(fm, "StepFinishDialog");
            return this;
        }

        public Builder setAvatarXY(int x, int y, int width, int height) {
            dialog.getArguments().putInt("avatarX", x);
            dialog.getArguments().putInt("avatarY", y);
            dialog.getArguments().putInt("width", width);
            dialog.getArguments().putInt("height", height);
            return this;
        }

        public Builder setImageBg(String path) {
            dialog.getArguments().putString("path", path);
            return this;
        }

        public Builder setTextStyle(int x, int y, int fSize, String color, String align) {
            dialog.getArguments().putInt("textX", x);
            dialog.getArguments().putInt("textY", y);
            dialog.getArguments().putString("textColor", color);
            dialog.getArguments().putInt("fSize", fSize);
            dialog.getArguments().putString("align", align);
            return this;
        }

        public Builder setLearnTime(int duration) {
            dialog.getArguments().putInt("duration", duration);
            return this;
        }

        /**
         * Commits even after state has been saved; a dialog added after that is lost if the host
         * is restored.
         */
        public Builder showAllowingStateLoss(FragmentManager fm) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "StepFinishDialog");
            ft.commitAllowingStateLoss();
            return this;
        }

        /**
         * Same as the other variant, but adds the dialog under the caller's tag.
         */
        public Builder showAllowingStateLoss(FragmentManager fm, String tag) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }

}
