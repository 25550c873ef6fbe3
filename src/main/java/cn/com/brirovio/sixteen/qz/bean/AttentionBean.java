package cn.com.brirovio.sixteen.qz.bean;

/**
 * Reply of Follow/followUser, Follow/cancelFollow and Chatroom/delChatAdmin.
 */
public class AttentionBean extends BaseBean {
}
