package com.cybetix.witty.base.manager

/**
 * 笑话操作
 */
enum class VideoOperate(val value:Int){
    //评论
    COMMENT(1),
    //点赞
    THUMB_UP(2),
    //分享
    SHARE(3)
}
