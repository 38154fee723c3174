/*
 * Sits between PSSDK and BusinessRequest. It checks network availability, URL-encodes the uid, and
 * turns local failures into localized messages from the SDK's string resources.
 * getConfigFromServer and saveConfigToServer forward to the throttled requests in BusinessRequest.
 * getPrivacyDataFromServer makes no request; it shows the dialog content that getPrivacyData
 * cached in GlobalData, building it with the context cast to Activity inside a Runnable posted
 * through ThreadHelper.runOnMainThread.
 */
package com.ps.sdk.privacy;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ps.sdk.R;
import com.ps.sdk.base.utils.NetUtils;
import com.ps.sdk.base.utils.ThreadHelper;
import com.ps.sdk.business.BusinessRequest;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacyInfoStatusCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.userdata.GlobalData;

import java.net.URLEncoder;

/**
 * 仅仅提供PSSDK对象调用使用
 */
public class AccessPrivacyInfoRequest {


    /**
     * 请求隐私数据
     * @param context
     * @param callBack 接入方的回调
     */
    public static void getConfigFromServer(Context context, String pdtid, String uid, PrivacyDataCallBack callBack) {
        // Any exception, such as UnsupportedEncodingException from URLEncoder or one thrown inside
        // BusinessRequest, is reported as the internal-error message.
        try {
            if (NetUtils.isNetworkAvailable(context)) {
                // Only a non-empty uid is encoded, so "a b" becomes "a+b". An empty or null uid
                // passes through, and BusinessRequest replaces it with "0".
                uid = TextUtils.isEmpty(uid) ? uid : URLEncoder.encode(uid, "UTF-8");
                BusinessRequest.getPrivacyData(pdtid, uid,callBack);
            } else {
                // callBack is used without a null check because PSSDK.requestPrivacyData rejects a
                // null one beforehand.
                callBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork));
            }
        }catch (Exception e){
            callBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork_internal_error));
        }
    }

    /**
     * 显示对话框数据
     * @param context
     * @param callback 接入方的回调
     */
    public static void getPrivacyDataFromServer(final Context context, String pdtid, String privacyName,
                                                final PrivacyInfoStatusCallBack callback) {

        // No request is made here. The network check only chooses between showing the cached
        // content and reporting the no-network message.
        if (NetUtils.isNetworkAvailable(context)) {

            final PrivacyDialogEntity entity = GlobalData.getDialogEntity();

            // Content counts as missing when no entity was cached or the entity has no items; a
            // non-null caller callback then gets the JSON-parse error text.
            if (entity != null &&
                    entity.getItems() != null && entity.getItems().size() > 0) {
                ThreadHelper.runOnMainThread(new Runnable() {

                    @Override
                    public void run() {

                        // The wrapper forwards each outcome only when the caller's callback is
                        // non-null, so PrivacyManager always receives a non-null listener even if
                        // the caller passed null.
                        final PrivacyManager privacyManager =
                                new PrivacyManager((Activity)context, entity, new PrivacyInfoStatusCallBack() {
                            @Override
                            public void onAccessPrivacyInfoAccepted() {
                                if (callback != null){
                                    callback.onAccessPrivacyInfoAccepted();
                                }
                            }

                            @Override
                            public void onAccessPrivacyInfoDefined() {
                                if (callback != null){
                                    callback.onAccessPrivacyInfoDefined();
                                }
                            }

                            @Override
                            public void onAccessPrivacyInfoUnknown(String errorMsg) {
                                if (callback != null){
                                    callback.onAccessPrivacyInfoUnknown(errorMsg);
                                }
                            }
                        });


                        // Runs inside the Runnable handed to ThreadHelper.runOnMainThread,
                        // together with the PrivacyManager construction above.
                        privacyManager.showPirvacyView();
                    }
                });
            } else if (callback != null) {
                callback.onAccessPrivacyInfoUnknown(context.getResources().getString(R.string.pssdk_error_json_parse));
            }
        } else if (callback != null) {
            callback.onAccessPrivacyInfoUnknown(context.getResources().getString(R.string.pssdk_error_nonetwork));
        }
    }


    /**
     * 更新用户的隐私设置到服务器
     * @param context
     * @param infoStatusEnum
     */
    public static void saveConfigToServer(final Context context,
                                          String pdtid, String uid,
                                          String privacyName,
                                          final PrivacyManager.PrivacyInfoStatusEnum infoStatusEnum,
                                          final PrivacySendCallBack callBack){

        // uid is URL-encoded because it becomes a path segment of the request URL. Any exception
        // here, including one from encoding, is reported to a non-null callBack as an internal error.
        try {
            if (NetUtils.isNetworkAvailable(context)) {
                // an empty uid is replaced by "0" when the request is built
                uid = TextUtils.isEmpty(uid) ? uid : URLEncoder.encode(uid, "UTF-8");
                // Any status other than PrivacyInfoStatusAccepted is sent as a refusal, with
                // isAllow set to false.
                BusinessRequest.savePrivacyResult2Sever(context, pdtid, uid, privacyName,
                        infoStatusEnum == PrivacyManager.PrivacyInfoStatusEnum.PrivacyInfoStatusAccepted, callBack);
            } else if (callBack != null) {
                // The no-network case is reported only to a non-null callBack, because PSSDK lets
                // it be null.
                callBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork));
            }
        }catch (Exception e){
            if (callBack != null) {
                callBack.onFail(context.getResources().getString(R.string.pssdk_error_nonetwork_internal_error));
            }
        }
    }

}
