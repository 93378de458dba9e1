/*
 * Builds and sends the request for the floating icon's function menu, and hands the parsed result
 * back to the caller. The constructor fixes the endpoint path and stores the user's platform,
 * openId, access token and menu tag. buildRequestUrl turns these into a query string, and
 * onSuccess and onFailure both wrap the HTTP outcome in a MenuResponse. The same onResult callback
 * therefore receives failures as well as successes, so the receiver must read the response's own
 * status to tell them apart.
 */
package com.tencent.ysdk.module.icon.impl.request;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.framework.SdkCore;
import com.tencent.ysdk.framework.request.BaseRequest;
import com.tencent.ysdk.framework.request.RequestCallback;
import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.libware.util.StringUtil;

import org.apache.http.Header;

/**
 * 功能入口请求
 */
public class MenuRequest extends BaseRequest {

    private ePlatform platform;
    private String openId;
    private String accessToken;
    private String menuTag;
    private RequestCallback callback;

    /**
     * callback may be null; both result handlers check for this and then simply drop the response.
     */
    public MenuRequest(ePlatform platform, String openId, String accessToken, String menuTag, RequestCallback callback) {
        super("/icon/myapp_game_assist_menu");
        this.platform = platform;
        this.openId = openId;
        this.accessToken = accessToken;
        this.menuTag = menuTag;
        this.callback = callback;
    }

    @Override
    protected String buildRequestUrl() {
        // The query has this shape: cmd=get_menu&pkg_name=<app
        // package>&access_token=<token>&icon_version=YSDK_1&menu_tag=<tag>&pf=<platform value>,
        // followed by whatever buildParams adds. Only the package name, token and menu tag are
        // URL-encoded. The other values are fixed text or come from platform.val().
        StringBuilder urlBuilder = new StringBuilder();

        urlBuilder.append("cmd").append("=").
                append("get_menu")
                .append("&").append("pkg_name").append("=").
                append(StringUtil.urlEncode(SdkCore.getInstance().getContext().getPackageName()))
                .append("&").append("access_token").append("=").
                append(StringUtil.urlEncode(accessToken))
                .append("&").append("icon_version").append("=").
                append("YSDK_1")
                .append("&").append("menu_tag").append("=").append(StringUtil.urlEncode(menuTag))
                .append("&").append("pf").append("=").append(platform.val());
        urlBuilder.append(buildParams(platform, openId));
        // 不记录查询参数, 其中包含 access_token
        Logger.debug(getFullUrl());
        // The query is joined to the base URL with a single "?", so getFullUrl() must not already
        // contain a query part.
        return getFullUrl() + "?" + urlBuilder.toString();
    }

    @Override
    protected void onSuccess(int statusCode, Header[] headers, byte[] response) {
        MenuResponse menuResponse = new MenuResponse();
        menuResponse.onSuccess(statusCode, headers, response);
        if (callback != null) {
            callback.onResult(menuResponse);
        }

    }

    @Override
    protected void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        MenuResponse menuResponse = new MenuResponse();
        menuResponse.onFailure(statusCode, headers, errorResponse, e);
        if (callback != null) {
            callback.onResult(menuResponse);
        }
    }
}
