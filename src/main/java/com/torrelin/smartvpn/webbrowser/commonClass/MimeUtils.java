package com.torrelin.smartvpn.webbrowser.commonClass;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.webkit.MimeTypeMap;

public final class MimeUtils {

    // Returns the file extension for the content's MIME type, or "*/*" if unknown
    public static String getMimeExtension(Context context, Uri uri) {
        ContentResolver resolver = context.getContentResolver();
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri));
        return extension == null ? "*/*" : extension;
    }

}
