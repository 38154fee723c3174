/*
 * Public entry point for the privacy flow. requestPrivacyData fetches the user's privacy status
 * and caches the dialog content, showPrivacyDialog shows that cached content, and
 * updateAccessPrivacyInfoStatus reports the user's choice. Each method checks its inputs, logs any
 * problem through CpLog, and then hands off to AccessPrivacyInfoRequest. showPrivacyDialog depends
 * on dialog content stored during an earlier requestPrivacyData response; if there is none, the
 * callback receives an unknown-status message.
 */
package com.ps.sdk;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ps.sdk.base.utils.CpLog;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.privacy.AccessPrivacyInfoRequest;
import com.ps.sdk.privacy.PrivacyManager;
import com.ps.sdk.userdata.AlyTokenHelper;
import com.ps.sdk.userdata.GlobalData;

public class PSSDK {
    /**
     * 获取隐私数据api
     *
     * @param context
     * @param pdtid             填写游戏的pdtid
     * @param gamerId           填写游戏的uid
     * @param callBack 接入方的回调
     */
    public static void requestPrivacyData(Context context, String pdtid, String gamerId, PrivacyDataCallBack callBack) {
        // An invalid argument is only logged before returning, and the callback is never invoked,
        // so the caller gets no result at all.
        if (null == context) {
            CpLog.e("context is null");

            return;
        }
        if (TextUtils.isEmpty(pdtid)) {
            CpLog.e("pdtid is null");

            return;
        }
        if (null == callBack) {
            CpLog.e("PrivacyDataCallBack is null");

            return;
        }
        // Unlike the argument checks, a missing analytics library is reported to the callback. The
        // request URL includes the analytics user id.
        if (!AlyTokenHelper.isExistAlyLib()){
            CpLog.e("missed alynasis SDK, can't call requestPrivacyData.");

            callBack.onFail("missed alynasis SDK, call requestPrivacyData.");

            return;
        }

        // The context is cached so that later network-failure callbacks in BusinessRequest can
        // turn error codes into text through GlobalData.getContext().
        GlobalData.cacheContext(context);
        // gamerId may be null or empty; it is sent as "0" in that case.
        AccessPrivacyInfoRequest.getConfigFromServer(context, pdtid, gamerId, callBack);
    }


    /**
     * 显示隐私数据弹框
     * 接入的方法，要在Activity里面调
     *
     * @param context
     * @param pdtid    填写游戏的pdtid
     * @param privacyName
     * @param callback
     */
    public static void showPrivacyDialog(Context context,String pdtid, String privacyName, PrivacyInfoStatusCallBack callback) {

        // The dialog is later built by casting this context to Activity, so any other context is
        // rejected here. The callback is not notified.
        if(!(context instanceof Activity)){
            CpLog.e("call showPrivacyDialog should in Activity");
            return;
        }

        AccessPrivacyInfoRequest.getPrivacyDataFromServer(context,pdtid, privacyName, callback);
    }

    /**
     * 更新用户隐私数据信息
     *
     * @param context
     * @param pdtid             填写游戏的pdtid
     * @param gamerId           填写游戏的uid
     * @param privacyStatus     用户隐私数据选择结果
     * @param privacyName 上报的名字
     * @param callBack 接入方的回调
     */
    public static void updateAccessPrivacyInfoStatus(final Context context, String pdtid, String gamerId,
                                                     PrivacyManager.PrivacyInfoStatusEnum privacyStatus,
                                                     String privacyName,final PrivacySendCallBack callBack) {
        // Only context is checked. pdtid, privacyName and callBack may be null, and a null
        // callBack is tolerated downstream.
        if (null == context) {
            CpLog.e("context is null");

            return;
        }
        // Here a missing analytics library is only logged, and callBack is not told.
        if (!AlyTokenHelper.isExistAlyLib()){
            CpLog.e("missed alynasis SDK, can't call requestPrivacyData.");

            return;
        }

        AccessPrivacyInfoRequest.saveConfigToServer(context, pdtid, gamerId, privacyName, privacyStatus, callBack);
    }


}
