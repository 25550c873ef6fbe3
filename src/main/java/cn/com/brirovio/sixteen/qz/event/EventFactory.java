/*
 * Plain event payload classes, each a nested static class with public fields or none;
 * ShowMainFragment receives UpdateShowList through EventBus.
 */
package cn.com.brirovio.sixteen.qz.event;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import java.util.List;

public class EventFactory {
	//更新主页的列表
	public static class UpdateShowList{
		public String sex;
		public String city;
	}
	
	public static class ChatRoomChange{
		public List<ChatRoomMember> result;
	}
	
	public static class showMonyChange{
	}
	
	
	public static class CloseActivity{
	}
	
	
}
