/*
 * Result codes that tag which request a successful network reply belongs to, server URLs and the
 * server version read from config, and a lazily loaded RSA public key taken from an asset file.
 */
package com.wellebex.ticket.anhui.constant;

import android.content.Context;

import com.android.pc.util.RSA;
import com.wellebex.ticket.anhui.utils.ConfigUtils;

import java.io.IOException;

/**
 * 网络结果返回码里面用到的成功码
 *
 */
public class HttpConstant {
    /**
     * Codes run 1 to 10 from DEFAULT to USER_GENDER, then jump to 17 for USER_IDTYPE, since 1 + 7
     * + 9 = 17.
     */
    private static final int REQUEST_SUCCESS_BASE = 1;
    public static final int REQUEST_SUCCESS_DEFAULT = REQUEST_SUCCESS_BASE;
    public static final int REQUEST_SUCCESS_SIGNIN = REQUEST_SUCCESS_BASE + 1;
    public static final int REQUEST_SUCCESS_SIGNIN_DYNAMIC = REQUEST_SUCCESS_BASE + 2;
    public static final int REQUEST_SUCCESS_SIGNUP = REQUEST_SUCCESS_BASE + 3;
    public static final int REQUEST_SUCCESS_FUND_PWD = REQUEST_SUCCESS_BASE + 4;
    public static final int REQUEST_SUCCESS_VERIFY = REQUEST_SUCCESS_BASE + 5;
    public static final int REQUEST_SUCCESS_CODE_VERIFY = REQUEST_SUCCESS_BASE + 6;
    public static final int REQUEST_SUCCESS_DICTIONARY = REQUEST_SUCCESS_BASE + 7;
    public static final int REQUEST_SUCCESS_USER_NAME = REQUEST_SUCCESS_BASE + 8;
    public static final int REQUEST_SUCCESS_USER_GENDER = REQUEST_SUCCESS_BASE + 9;
    public static final int REQUEST_SUCCESS_USER_IDTYPE = REQUEST_SUCCESS_BASE + 7 + 9;
    public static final int REQUEST_SUCCESS_USER_IDCODE = REQUEST_SUCCESS_BASE + 7 + 10;
    public static final int REQUEST_SUCCESS_USER_EMAIL = REQUEST_SUCCESS_BASE + 7 + 11;

    public static final int REQUEST_SUCCESS_PUSH_DATA = REQUEST_SUCCESS_BASE + 7 + 12;
    public static final int REQUEST_SUCCESS_PUSH_DEL = REQUEST_SUCCESS_BASE + 7 + 13;
    public static final int REQUEST_SUCCESS_PUSH_UPDATE = REQUEST_SUCCESS_BASE + 7 + 14;
    public static final int REQUEST_SUCCESS_REFUNDS_INFO = REQUEST_SUCCESS_BASE + 7 + 15;
    public static final int REQUEST_SUCCESS_REFUNDS = REQUEST_SUCCESS_BASE + 7 + 16;
    public static final int REQUEST_SUCCESS_UPGRADE_VERSION_CHECK = REQUEST_SUCCESS_BASE + 7 + 17;
    public static final int REQUEST_SUCCESS_UPGRADE = REQUEST_SUCCESS_BASE + 7 + 18;
    /**
     * The offset skips from 18 to 25, so UPGRADE is 26 and SIGNOUT is 33, with 27 to 32
     * unassigned.
     */
    public static final int REQUEST_SUCCESS_SIGNOUT = REQUEST_SUCCESS_BASE + 7 + 25;
    public static final int REQUEST_SUCCESS_THIRD_SIGNIN = REQUEST_SUCCESS_BASE + 7 + 26;
    public static final int REQUEST_SUCCESS_THIRD_BIND = REQUEST_SUCCESS_BASE + 7 + 27;
    public static final int REQUEST_SUCCESS_WEATHER = REQUEST_SUCCESS_BASE + 7 + 28;
    public static final int REQUEST_SUCCESS_NOTICE = REQUEST_SUCCESS_BASE + 7 + 29;
    public static final int REQUEST_SUCCESS_HOME_RESC = REQUEST_SUCCESS_BASE + 7 + 30;

    public static final int REQUEST_SUCCESS_HOT_LINE = REQUEST_SUCCESS_BASE + 7 + 31;
    public static final int REQUEST_SUCCESS_DISCOVER = REQUEST_SUCCESS_BASE + 7 + 32;
    public static final int REQUEST_SUCCESS_ORDER_DETAIL = REQUEST_SUCCESS_BASE + 7 + 33;
    public static final int REQUEST_SUCCESS_ORDER_CANCEL = REQUEST_SUCCESS_BASE + 7 + 34;

    //旅游专线
    public static final int REQUEST_SUCCESS_TOUR_BUS = REQUEST_SUCCESS_BASE + 7 + 43;

    //推广收益相关
    public static final int REQUEST_SUCCESS_SHARE_PROMOCODE = REQUEST_SUCCESS_BASE + 7 + 41;
    public static final int REQUEST_SUCCESS_SHARE_COUNTS = REQUEST_SUCCESS_BASE + 7 + 42;
    public static final int REQUEST_SUCCESS_SHARE_QRCODE = REQUEST_SUCCESS_BASE + 7 + 43;


    /**
     * Both values are read from config once, when the class is first loaded; SERVICE_VER is not
     * final and can be reassigned.
     */
    public static final String WEATHER_URL = ConfigUtils
            .getConfigValue("weather_server");
    // 服务器版本号
    public static String SERVICE_VER = ConfigUtils
            .getConfigValue("server_ver");

    // rsa公钥信息
    private static String RSA_PUBLIC_KEY = "";

    /**
     * Until a non-empty key is cached, each call opens rsa_public_key.pem from assets and parses
     * it, and later calls return the cached string; an IOException from opening the asset goes to
     * the caller.
     */
    public static String getRSAPublicKey(Context ctx) throws IOException {
        if (RSA_PUBLIC_KEY.equals(""))
            RSA_PUBLIC_KEY = RSA.loadPublicKey(ctx.getAssets().open("rsa_public_key.pem"));
        return RSA_PUBLIC_KEY;
    }
}
