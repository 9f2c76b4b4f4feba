/*
 * Sender behind NetRequests.requestTaskComplete. It returns AppConstants.taskCompleteUrl, the
 * fixed request code 500 and TTaskCompleteResp as the response class.
 */
package com.selvenex.mkmoney.common.net;

import com.selvenex.mkmoney.ui.bean.rspbean.TTaskCompleteResp;
import com.selvenex.mkmoney.ui.global.AppConstants;

public class TaskCompleteTask extends ApiRequest {

    @Override
    public String getUrl() {
        return AppConstants.taskCompleteUrl;
    }

    @Override
    public int getRequestCode() {
        return 500;
    }

    @Override
    public Class getResponseClass() {
        return TTaskCompleteResp.class;
    }
}
