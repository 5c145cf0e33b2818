/*
 * Turns a file into a content URI from the app's FileProvider and grants the package
 * com.tencent.mm permission to read it.
 */
package com.brarovex.library.kit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class WXOpenSDKFileProviderHelper {

    public static String getFileUri(Context context, File file) {
        // The file must lie inside a path configured for the AppKit.FILE_PROVIDER authority,
        // otherwise getUriForFile throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, AppKit.FILE_PROVIDER, file);
        context.grantUriPermission("com.tencent.mm", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }
}
