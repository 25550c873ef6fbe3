/*
 * Holds the server endpoint addresses used by the app's requests as static strings. The base
 * address and show_url can be replaced at launch through the system properties sixteen.head and
 * sixteen.show_url. Every other constant is HEAD followed by a fixed path and query string.
 */
package cn.com.brirovio.sixteen.qz.utli;

/**
 * 请求地址
 */

public class UrlUtil {
    /**
     * Read once when the class initializes; setting the property after that has no effect on this
     * field.
     */
    public static String show_url = System.getProperty("sixteen.show_url", "http://203.0.113.106/api/live/aggregation?uid=133825214&interest=1");
    /**
     * Static fields initialize in textual order, so this must stay above every constant built from
     * it. Those constants are concatenated once at class initialization, so reassigning HEAD later
     * does not change them.
     */
    public static String HEAD = System.getProperty("sixteen.head", "http://app-server.example");

    /*注册*/
    public static String REGISTER = HEAD+"/index.php?m=Api&c=User&a=reg";
    /*获取服务器时间*/
    public static String GET_SERVER_TIME = HEAD+"/index.php?m=Api&c=Base&a=getServerTime";
    /*发送验证码*/
    public static String SEND_CODE = HEAD+"/index.php?m=Api&c=User&a=send_sms_reg_code";
    /*发送找回密码验证码*/
    public static String SEND_CODE_FIND = HEAD+"/index.php?m=Api&c=User&a=send_sms_findPassword_code";
    /*登录*/
    public static String LOGIN = HEAD+"/index.php?m=Api&c=User&a=login";
    /*请求设置性别*/
    public static String SEX_SELECT = HEAD+"/index.php?m=Api&c=User&a=selSex";
    /* 请求上传头像*/
    public static String UOLOAD_HEAD = HEAD+"/index.php?m=Api&c=User&a=uploadAnchorPic";
    /*请求设置标签*/
    public static String SELECT_TYPE = HEAD+"/index.php?m=Api&c=User&a=selAnchorTag";
    /*请求设置视频*/
    public static String UPLOAD_VIDEO = HEAD+"/index.php?m=Api&c=User&a=selAnchorVideo";
    /*第三方登录*/
    public static String THIRD_LOGIN = HEAD+"/index.php?m=Api&c=User&a=thirdLogin";
    /*获取用户信息*/
    public static String USER_INFON = HEAD+"/index.php?m=Api&c=User&a=userInfo";
    /*获取频道列表*/
    public static String CHANNEL_LIST = HEAD+"/index.php?m=Api&c=Channel&a=channelList";
    /*修改密码*/
    public static String CHANGE_PASSWORD = HEAD+"/index.php?m=Api&c=User&a=password";
    /*获取用户频道*/
    public static String ALL_CHANNEL_LIST=HEAD+"/index.php?m=Api&c=Channel&a=channelAllList";
    /*关注用户*/
    public static String FOLLOW=HEAD+"/index.php?m=Api&c=Follow&a=followUser";
    /*取消关注用户*/
    public static String CANCEL_FOLLOW=HEAD+"/index.php?m=Api&c=Follow&a=cancelFollow";
    /*获取关注人列表*/
    public static String GET_ALL_FOLLOW=HEAD+"/index.php?m=Api&c=Follow&a=getAllFollow";
    /*获取粉丝列表*/
    public static String GET_ALL_FANS=HEAD+"/index.php?m=Api&c=Follow&a=getAllFans";
    /*表达礼物券兑换list*/
    public static String EXCHANGE_SHOW_MONEY=HEAD+"/index.php?m=Api&c=ShowTicket&a=showTicketToShowMoneyList";
    /*表达礼物券list*/
    public static String EXCHANGE_SHOW_TICKE=HEAD+"/index.php?m=Api&c=ShowTicket&a=ShowTicketList";
    /*表达礼物券直接兑换*/
    public static String EXCHANGE_SHOW_EXCHANGE=HEAD+"/index.php?m=Api&c=ShowTicket&a=showTicketExchange";
    /*创建频道*/
    public static String CHANNEL_CREATE=HEAD+"/index.php?m=Api&c=Channel&a=channelCreate";
    /*创建聊天室*/
    public static String CREATE_CHAT_ROOM=HEAD+"/index.php?m=Api&c=Chatroom&a=createChatroom";
    /**
     * None of these fields are final, so any class can reassign one, and callers read whatever
     * value is current at the time of the request.
     */
    public static String show_Ticket_To_Money=HEAD+"/index.php?m=Api&c=ShowTicket&a=showTicketToMoney";
    public static String TICKET_TO_SHOWMONEY=HEAD+"/index.php?m=Api&c=ShowTicket&a=showTicketToShowMoney";
    public static String UPDATE_USER_INFO=HEAD+"/index.php?m=Api&c=User&a=updateuserInfo";
    public static String PRAVITE_CHAT_LIST=HEAD+"/index.php?m=Api&c=Yunxin&a=YunxinAllList";
    /*礼物list*/
    public static String CHANNEL_GIFT_LIST=HEAD+"/index.php?m=Api&c=Gift&a=channelGiftList";
    public static String CHAT_GIFT_LIST=HEAD+"/index.php?m=Api&c=Gift&a=chatGiftList";
    /*发送礼物*/
    public static String SEND_GIFT=HEAD+"/index.php?m=Api&c=Gift&a=sendGift";
    /*查询表达币数量*/
    public static String FIND_SHOW_MONEY=HEAD+"/index.php?m=Api&c=User&a=findShowMoney";
    public static String SEND_PRIVATE_CHAT=HEAD+"/index.php?m=Api&c=Yunxin&a=sendPrivateChat";
    public static String SHOW_MONEY_LIST=HEAD+"/index.php?m=Api&c=ShowMoney&a=showMoneyList";
    public static String FIND_PASSWORD=HEAD+"/index.php?m=Api&c=User&a=findPassword";
    public static String LEVEL_INFO=HEAD+"/index.php?m=Api&c=User&a=getLevelInfo";
    public static String CITY_ANCHOR_COUNT=HEAD+"/index.php?m=Api&c=Channel&a=getByCityAnchorCount";
    public static String BUY_SHOW_MONEY=HEAD+"/index.php?m=Api&c=payment&a=buyShowMoney";
    public static String YUNXIN_USER_INFO=HEAD+"/index.php?m=Api&c=yunxin&a=getUserInfo";
    public static String SET_MEMBER_ROLE=HEAD+"/index.php?m=Api&c=Chatroom&a=setChatRoomAdmin";
    public static String CHATROOM_ADMIN_LIST=HEAD+"/index.php?m=Api&c=Chatroom&a=chatroomAdminList";
    public static String DEL_CHAT_ADMIN=HEAD+"/index.php?m=Api&c=Chatroom&a=delChatAdmin";
    public static String TEMPORARY_MUTE=HEAD+"/index.php?m=Api&c=Chatroom&a=temporaryMute";
    public static String REPORT=HEAD+"/index.php?m=Api&c=Report&a=report";
    public static String GET_ALL_MESSAGE=HEAD+"/index.php?m=Api&c=Message&a=getAllMessage";

}
