package com.cybetix.witty.base.constant

/**
 * 登录 Enum
 */
enum class LoginEnum(val state: String) {
    /**
     * The code tells which screen started the login, and so what to refresh once login succeeds;
     * codes step by 100.
     */
    TYPE_FABU_DLCG("100"),//发布页登录状态 成功后刷新发布列表
    TYPE_LIEBIAO_DAINZAN_DLCG("200"),//列表页点赞登录成功，刷新列表
    TYPE_LIEBIAO_DAVGZ_DLCG("300"),//列表页关注登录成功，刷新列表
    TYPE_LIEBIAO_GUANZHUAN_DLCG("400"),//列表页关转发登录成功，刷新列表
    TYPE_XIANGQINGY_FABU_DLCG("500"),//详情页发布登录成功，回到详情首页
    TYPE_XIANGQINGY_GUANZHU_DLCG("600"),//详情页关注登录成功
    TYPE_XIANGQINGY_DAINZAN_DLCG("700"),//详情页点赞登录成功，刷新点赞数
    TYPE_GERENZHUYE_GUANZHU_DLCG("800"),//个人主页关注登录成功，刷新个人信息
    TYPE_GERENZHUYE_DAINZAN_DLCG("900"),//个人主页点赞登录成功，刷新个人主页点赞列表
    TYPE_WOYE_DLCG("1000"),//我页登录成功，刷新个人主页基本信息
    TYPE_XIAOXI_DLCG("1100"),//消息页登录成功，刷新消息页
    TYPE_GUANZHULIU_DLCG("1200");//关注留登录成功，刷新关注列表
}
