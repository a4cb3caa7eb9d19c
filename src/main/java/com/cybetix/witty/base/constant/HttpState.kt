package com.cybetix.witty.base.constant

/**
 * Http 请求状态
 */
enum class HttpState(val state: Int) {
    /**操作成功 */
    STATUS_200(200),

    /**操作成功,但是没有返回数据*/
    STATUS_204(204),

    /**
     * 请求部分操作成功
     * （用于Range 在断点下载时，
     * 只下载部分内容时服务端返回的状态）
     * */
    STATUS_206(206),

    /**Moved Permanently 请求的资源已被转移到新的URL*/
    STATUS_301(301),

    /**Moved temporarily 暂时转移*/
    STATUS_302(302),

    /** Method Not Allowed 请求的方法不允许*/
    STATUS_405(405),

    /**
     * 服务器内部错误
     * (服务器遇到了意外的情况，
     * 导致它无法完成对请求的处理)
     */
    STATUS_500(500),

    /**
     * 服务不用
     * （服务器暂时过载或者维护，
     * 无法处理请求。
     * 延时的长度可包含在服务器的Retry-After头信息中）
     */
    STATUS_503(503),
}
