/*
 * Holds process-wide static state that different calls share: the application Context and the
 * dialog entries cached for the next dialog.
 */
package com.ps.sdk.userdata;

import android.content.Context;

import com.ps.sdk.entity.PrivacyDialogEntity;

public class GlobalData {

    private static Context context;
    /**
     * Volatile, because the entries are written and read from different threads without locks, and
     * volatile makes each write visible to later reads.
     */
    private static volatile PrivacyDialogEntity dialogEntity;

    public static void cacheContext(Context ctx) {
        // Only the application Context is kept, so this static field never holds an Activity
        // alive; ctx must not be null, and getContext gives null until this has run.
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setDialogEntity(PrivacyDialogEntity entity) {
        dialogEntity = entity;
    }

    public static PrivacyDialogEntity getDialogEntity() {
        return dialogEntity;
    }
}
