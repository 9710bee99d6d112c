/*
 * Integer constants for server result codes, and for the type ids used in MyApplication's lookup
 * lists and in AppUtils.getSiteTypeName.
 */
package com.selnovik.core;

public abstract class ResultCode {
    /**
     * These are boxed Integers, so compare them with equals. == compares references for values
     * outside the cached range -128 to 127, such as 1000.
     */
    public final static Integer CODE_TIMEOUT = 30; //请求超时
    public final static Integer CODE_SUCCESS = 1000;//成功
    public final static Integer CODE_FAILED = 1001;//失败
    public final static Integer CODE_PARAM_ERROR = 1003;//参数错误
    public final static Integer CODE_NO_PERMISSION = 1103;//无权限
    public final static Integer CODE_NOT_FOUND = 1004;//资源不存在
    public final static Integer CODE_SERVER_ERROR = 1005;//服务器非法异常

    public final static Integer CODE_ACCOUNT_ERROR = 1300;//账号不正确
    public final static Integer CODE_ACCOUNT_LOCKED = 1301;//账号被锁定
    public final static Integer CODE_PASSWORD_ERROR = 1302;//密码不正确

    /**
     * Values 1 to 4 also serve as ids for review and fault types in MyApplication.
     */
    public final static Integer CODE_TYPE_BUSINESS_SITE = 1;//场所
    public final static Integer CODE_TYPE_PERSONAL_USER = 2;//用户
    public final static Integer CODE_TYPE_HIGH_RISK = 3;//高危场所
    public final static Integer CODE_TYPE_PUBLIC_INTEREST = 4;//公益
}
