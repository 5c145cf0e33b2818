/*
 * Shows a centered poster dialog: a background image loaded from a path, with a code image built
 * from qbCode and the app logo placed over it at a given offset and size. The user can save the
 * poster to the album or send it to a WX chat or timeline scene. The Builder puts the settings
 * into the fragment arguments, onCreate reads them back, and onActivityCreated then finds the
 * views, loads the images and wires the buttons, in that order. The save button and both share
 * buttons use the same fields file, bitmap and fileName, so the layout is rendered and written
 * only while file is still null. Each share click sets mTargetScene before it calls shareToWechat,
 * which reads it.
 */
package com.selnenex.brarovex.dialog;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.selnenex.brarovex.R;
import com.selnenex.brarovex.event.CourseLessonStepFinishEvent;
import com.brarovex.http.utils.MPermissionUtils;
import com.brarovex.library.BaseApplication;
import com.brarovex.library.base.BaseDialogFragment;
import com.brarovex.library.kit.PosterPictureKit;
import com.brarovex.library.kit.Util;
import com.brarovex.library.kit.WXOpenSDKFileProviderHelper;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

//微信好友 0   朋友圈 1
//数据流向
//有就是用，没有就创建。第一步的保存图片，那么如果存在，点击分享图片，就进不了if创建，那么公用一个图片，就没有问题。
public class InviteFriendsDialog extends BaseDialogFragment {

    /**
     * Side in pixels of the square thumbnail sent with each share; the poster is scaled to 150x150
     * whatever its aspect ratio, so a tall poster is squashed.
     */
    private static final int THUMB_SIZE = 150;
    private FrameLayout fl_root;
    private AppCompatImageView ivBg;
    private ImageView avatar;
    /**
     * Background image source handed to Glide; null if setImageBg was never called.
     */
    private String path;
    /**
     * Translation offsets in pixels for the code image view, applied after layout.
     */
    private int avatarX;
    private int avatarY;
    private String qbCode;
    /**
     * Size of the code image view and of the generated code bitmap, not of the background.
     */
    private int width;
    private int height;
    /**
     * Written poster file; null until the first save or share, and its being non-null is what
     * stops a second render and write.
     */
    private File file;
    /**
     * Rendered poster kept for share thumbnails and for the later album save; recycled in
     * onDestroyView.
     */
    private Bitmap bitmap;
    private AppCompatTextView tvSave;
    private AppCompatTextView tvShareWx;
    private AppCompatTextView tvShareFriendCircle;
    /**
     * Starts as the chat scene; each share click overwrites it just before shareToWechat reads it.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    /**
     * Set only when a share wrote the file without adding it to the album; a non-null value tells
     * the save button the album step is still pending.
     */
    private String fileName;
    private ImageView ic_close;

    /**
     * Each setter writes into the argument bundle made in the constructor, which onCreate reads
     * once; any key never set comes back as 0 or null.
     */
    public static class Builder {
        private InviteFriendsDialog dialog;

        public Builder() {
            dialog = new InviteFriendsDialog();
            dialog.setArguments(new Bundle());
        }

        public Builder show(FragmentManager manager) {
            // Same tag as the one-argument showAllowingStateLoss, so either way the fragment is
            // found under one name.
            dialog.show(manager, "StepFinishDialog");
            return this;
        }

        /**
         * Here width and height size the code image only; the background takes the loaded bitmap's
         * own size.
         */
        public Builder setAvatarXY(int x, int y, int width, int height) {
            dialog.getArguments().putInt("avatarX", x);
            dialog.getArguments().putInt("avatarY", y);
            dialog.getArguments().putInt("width", width);
            dialog.getArguments().putInt("height", height);
            return this;
        }

        public Builder setImageBg(String p) {
            dialog.getArguments().putString("path", p);
            return this;
        }

        public Builder setQBCode(String qb) {
            dialog.getArguments().putString("qbCode", qb);
            return this;
        }

        /**
         * 加 state_loss
         */
        public Builder showAllowingStateLoss(FragmentManager manager) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, "StepFinishDialog");
            // Lets the add go through even after the host has saved its state, at the cost that
            // the dialog may be lost if that state is restored.
            ft.commitAllowingStateLoss();
            return this;
        }

        /**
         * Same as above, but the caller picks the tag so several instances can be told apart.
         */
        public Builder showAllowingStateLoss(FragmentManager manager, String tag) {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(dialog, tag);
            ft.commitAllowingStateLoss();
            return this;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must fill the view fields first, since initData and initListener use them
        // straight away.
        initView();
        initData();
        initListener();
        // A CourseLessonStepFinishEvent is posted to the default bus each time this callback runs.
        EventBus.getDefault().post(new CourseLessonStepFinishEvent(4));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The builder's values are kept in the arguments, so a dialog the system recreates has
        // them too.
        Bundle args = getArguments();
        avatarX = args.getInt("avatarX");
        avatarY = args.getInt("avatarY");
        width = args.getInt("width");
        height = args.getInt("height");
        path = args.getString("path");
        qbCode = args.getString("qbCode");
    }


    @Override
    protected void setWindowAttributes(Window window) {
        final WindowManager.LayoutParams attrs = window.getAttributes();
        window.setWindowAnimations(R.style.bottomToTopAnim);
        // The window wraps its content and sits centered, with the bottom-to-top animation style.
        attrs.width = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);
    }

    private void initView() {
        ivBg = findViewById(R.id.iv_report_bg);
        avatar = findViewById(R.id.iv_report_avatar);
        tvSave = findViewById(R.id.tv_save);
        tvShareWx = findViewById(R.id.tv_share_wx);
        tvShareFriendCircle = findViewById(R.id.tv_share_friend_circle);
        fl_root = findViewById(R.id.fl_root);
        ic_close = findViewById(R.id.ic_close);
    }

    private void initData() {
        // The background loads asynchronously, while the code image below is set at once, so the
        // code can show before the background does.
        Glide.with(mContext).asBitmap().load(path)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // These locals shadow the width and height fields and hold the bitmap's
                        // own pixel size; a 750x1334 bitmap makes ivBg 750x1334 pixels.
                        int width = resource.getWidth();
                        int height = resource.getHeight();
                        FrameLayout.LayoutParams ivLayoutParams = (FrameLayout.LayoutParams) ivBg.getLayoutParams();
                        ivLayoutParams.width = width;
                        ivLayoutParams.height = height;
                        ivBg.setLayoutParams(ivLayoutParams);
                        ivBg.setImageBitmap(resource);
                    }
                });
        //avatar 动态
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) avatar.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        avatar.setLayoutParams(layoutParams);
        // The translation moves the view from its layout position; avatarX 100 and avatarY 200
        // shift it 100 px right and 200 px down.
        avatar.setTranslationX(avatarX);
        avatar.setTranslationY(avatarY);
        Bitmap logo = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_hale_logo, null);
        // The code is generated at the view's exact size; if null comes back, the view keeps
        // whatever the layout gave it.
        Bitmap pictureBitmap = PosterPictureKit.getInstance(mContext).createCode(qbCode, logo, width, height);
        if (pictureBitmap != null) {
            avatar.setImageBitmap(pictureBitmap);
        }
    }

    private void initListener() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both permissions are checked on every click; nothing is requested here, and a
                // missing permission only shows a toast.
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission && writePermission) {
                    // The poster is rendered and written once and then reused, so save and both
                    // share buttons share one file. The first save click writes it and adds it to
                    // the album; a later click scans it again.
                    if (file == null) {
                        // Renders the whole root layout as it is drawn at this moment, so the
                        // saved poster holds the background and code image in their current state.
                        bitmap = PosterPictureKit.getInstance(mContext).create(fl_root);
                        file = PosterPictureKit.getInstance(mContext).saveBitmapFile(bitmap, System.currentTimeMillis() + "", true);
                    } else if (fileName != null) {
                        // A share wrote the file outside the album, so it is added to the album
                        // once.
                        file = PosterPictureKit.getInstance(mContext).saveBitmapFile(bitmap, fileName, true);
                        // Clearing the name sends every later save click to the rescan branch.
                        fileName = null;
                    } else {
                        // Asks the media scanner to index the existing file again so the gallery
                        // lists it, then confirms with a toast.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        Uri contentUri = Uri.fromFile(file);
                        mediaScanIntent.setData(contentUri);
                        mContext.sendBroadcast(mediaScanIntent);
                        Toast.makeText(mContext, "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtils.showShortToast("\u6743\u9650\u672a\u5f00\u542f\uff0c\u6682\u65e0\u6cd5\u64cd\u4f5c");
                }
            }
        });
        tvShareFriendCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission && writePermission) {
                    // Must be set before shareToWechat, which copies it into the request.
                    mTargetScene = SendMessageToWX.Req.WXSceneTimeline;
                    if (file == null) {
                        bitmap = PosterPictureKit.getInstance(mContext).create(fl_root);
                        // The name is kept so that a later save click can write the same poster
                        // into the album under the same name.
                        fileName = System.currentTimeMillis() + "";
                        file = PosterPictureKit.getInstance(mContext).saveBitmapFile(bitmap, fileName, false);
                    }
                    shareToWechat();
                } else {
                    ToastUtils.showShortToast("\u6743\u9650\u672a\u5f00\u542f\uff0c\u6682\u65e0\u6cd5\u64cd\u4f5c");
                }
            }
        });
        tvShareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean readPermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE);
                boolean writePermission = MPermissionUtils.checkPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (readPermission && writePermission) {
                    // The chat scene is set here as well, because an earlier timeline share may
                    // have changed the field.
                    mTargetScene = SendMessageToWX.Req.WXSceneSession;
                    if (file == null) {
                        bitmap = PosterPictureKit.getInstance(mContext).create(fl_root);
                        fileName = System.currentTimeMillis() + "";
                        file = PosterPictureKit.getInstance(mContext).saveBitmapFile(bitmap, fileName, false);
                    }
                    shareToWechat();
                } else {
                    ToastUtils.showShortToast("\u6743\u9650\u672a\u5f00\u542f\uff0c\u6682\u65e0\u6cd5\u64cd\u4f5c");
                }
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
     * 新版微信且 Android N 及以上通过 FileProvider 分享文件，否则直接分享图片数据
     */
    public void shareToWechat() {
        // When both checks pass, the file is shared by a provider URI; otherwise the image data
        // itself goes into the message.
        if (checkVersionValid() && checkAndroidNotBelowN()) {
            // The helper turns the saved file into a path string that the receiving app can open.
            String path = WXOpenSDKFileProviderHelper.getFileUri(mContext, file);
            WXImageObject imageObject = new WXImageObject();
            imageObject.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            // The thumbnail comes from the stored bitmap, which was set together with file.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The transaction id is "img" followed by the current millisecond count.
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = mTargetScene;
            BaseApplication.getmWxApi().sendReq(req);
        } else {
            // This branch renders fl_root again instead of reusing the stored bitmap, so the image
            // data comes from a fresh rendering.
            Bitmap bmp = PosterPictureKit.getInstance(mContext).create(fl_root);
            WXImageObject imageObject = new WXImageObject(bmp);
            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imageObject;
            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
            bmp.recycle();
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = mTargetScene;
            BaseApplication.getmWxApi().sendReq(req);
        }
    }

    /**
     * 微信版本是否支持通过 FileProvider 分享文件
     */
    public boolean checkVersionValid() {
        // Compares the API level reported by the installed app with a fixed minimum.
        return BaseApplication.getmWxApi().getWXAppSupportAPI() >= 654314752;
    }

    /**
     * Android N以上版本
     */
    public boolean checkAndroidNotBelowN() {
        // Build.VERSION_CODES.N is API level 24.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    private String buildTransaction(final String type) {
        // With a null type the id is the bare millisecond count.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bitmap is still null when the user neither saved nor shared.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    @Override
    protected boolean canCancel() {
        // Returns false to the base-class hook; the close icon's dismiss is the exit wired up
        // here.
        return false;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.base_dialog_style;
    }

    @Override
    protected int getLayoutId() {
        // This layout must contain every id looked up in initView.
        return R.layout.dialog_pickup_study_report;
    }
}
