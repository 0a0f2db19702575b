/*
 * Routes WeChat callbacks to the inherited DCloud OAuth handler unchanged.
 */
package com.melletix.uniappdb.wxapi;

import io.dcloud.feature.oauth.weixin.AbsWXCallbackActivity;

public class WXEntryActivity extends AbsWXCallbackActivity {

}
