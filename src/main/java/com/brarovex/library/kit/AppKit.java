/*
 * App helpers that open a file in another app through a FileProvider URI and copy text to the
 * clipboard, with or without a toast.
 */
package com.brarovex.library.kit;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.selnenex.brarovex.BuildConfig;

import java.io.File;
import java.util.Locale;

public class AppKit {

    /**
     * getUriForFile needs this to match the authority of a provider declared in the manifest.
     */
    public static final String FILE_PROVIDER = BuildConfig.APPLICATION_ID + ".fileprovider";

    public static void openFile(Context context, File file) {
        String name = file.getName();
        // The extension is the text after the last dot, lowercased, so "Notes.PDF" gives "pdf"; a
        // name with no dot gives the whole name.
        String ext = name.substring(name.lastIndexOf(".") + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Uri uri = FileProvider.getUriForFile(context, FILE_PROVIDER, file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, type == null ? "*/*" : type);
        // The read grant lets the receiving app open the content URI, and NEW_TASK allows starting
        // it from a non-activity context.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void copyToClipBoard(Context context, String text) {
        copyToClipBoardNotToast(context, text);
        Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
    }

    public static void copyToClipBoardNotToast(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces the current clip with plain text labelled "text".
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }
}
