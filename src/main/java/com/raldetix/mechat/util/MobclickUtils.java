/*
 * Sends analytics events to the Umeng MobclickAgent; each public static method builds a HashMap of
 * string attributes and passes it to MobclickAgent.onEvent with a fixed event name. Most
 * attributes encode the current user's gender, read from
 * Application.getInstance().getCurrentUser(): in most methods gender 0 becomes an "f" prefix and
 * any other value an "m" prefix, sometimes paired with the other person's gender. When the current
 * user or their gender is null, several methods still send the event with an empty map, while the
 * two match-notice methods return without sending. The methods share no state and can be called in
 * any order.
 */
package com.raldetix.mechat.util;

import android.content.Context;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.model.PersonalInfoModel;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.model.Friend;

import java.util.HashMap;

/****
 * 
 *  友盟数据记录
 * 
 * */
public class MobclickUtils {

	/**
	 * 
	 * 首页卡片划动
	 * @param type
	 * 0.代表划动
	 * 1.代表点击
	 * @param context
	 */
	public static void swipeContent(int type,Context context){
		HashMap<String, String> map = new HashMap<String, String>();
		// Any type other than 0 is recorded as a touch.
		if(type==0){
			map.put("gesture", "swipe");
		}else{
			map.put("gesture", "touch");
		}
		
		MobclickAgent.onEvent(context, " SwitchViewBySwipingOrBtn",map);
	}
	
	/**
	 * 匹配条件中，年龄范围的变化
	 * @param maxage
	 * @param minage
	 * @param context
	 */
	public static void Age(String maxage   ,String minage ,Context context){
		HashMap<String, String> map = new HashMap<String, String>(); 
		// Gender 0 stores the range under the f_ keys and any other gender under the m_ keys; with
		// no current user or gender, the event carries no attributes.
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			if(Application.getInstance().getCurrentUser().getGender()==0){
				
				map.put("f_max_age", maxage);
				map.put("f_min_age", minage);
			}else{
				map.put("m_max_age", maxage);
				map.put("m_min_age", minage);
			}
		}
		MobclickAgent.onEvent(context, " UpdatePreferenceOfAge", map);
		
	}
	
	/**
	 * 匹配条件中，距离范围的变化
	 * @param distance
	 */
	public static void Distance(String distance,Context context){
		HashMap<String, String> map = new HashMap<String, String>(); 
		// Same gender split as Age: f_distance for gender 0, m_distance otherwise.
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			if(Application.getInstance().getCurrentUser().getGender()==0){
				map.put("f_distance", distance);
			}else{
				map.put("m_distance", distance);
			}
		}
		
		MobclickAgent.onEvent(context, " UpdatePreferenceOfDistance", map);
	}
	
	/**
	 * 设置匹配条件中，其实是对性别的变化
	 * @param type
	 * 0 .代表对男性感兴趣
	 * 
	 * 1. 代表对女性感兴趣
	 * 
	 * 2.代表双性通吃
	 * @param context
	 */
	public static void Sex(int type ,Context context){
		HashMap<String, String> map = new HashMap<String, String>(); 
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			// Unlike the other methods, this one checks male as gender 1 explicitly. A gender
			// other than 0 or 1, or a type outside 0 to 2, leaves the map empty. Example: gender 1
			// with type 1 gives sex=m_f.
			if(Application.getInstance().getCurrentUser().getGender()==1){
				if(type ==0){
					map.put("sex", "m_m");
				}else if(type ==1){
					map.put("sex", "m_f");
				}else if(type ==2){
					map.put("sex", "m-b");
				}
			}else if(Application.getInstance().getCurrentUser().getGender()==0){
				if(type ==0){
					map.put("sex", "f_m");
				}else if(type ==1){
					map.put("sex", "f_f");
				}else if(type ==2){
					map.put("sex", "f-b");
				}
			}
		}
		
		
		MobclickAgent.onEvent(context, " UpdatePreferenceOfSex", map);
	}
	
	/**
	 * 发消息
	 * @param friend
	 * @param context
	 * @param messtype
	 */
	public static void SendMessage(Friend friend  ,Context context     ,int messtype){
		
		// Returns without sending when the friend or its gender is missing, since the sex
		// attribute depends on it.
		if(friend==null||friend.getGender()==null) return;
		
		int totype = friend.getGender();
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		 
		// Example: a gender-0 user sending a voice message (messtype 1) to a friend of gender 1
		// records sex=f_m and type=f_voice; a messtype outside 0 to 2 records only sex.
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			if(Application.getInstance().getCurrentUser().getGender()==0){
				//代表是女生发的消息
				if(totype==0){//对方是女生
					map.put("sex", "f_f");
					
				}else{
					map.put("sex", "f_m");
				}
				
				
				if(messtype==0){
					map.put("type", "f_text");
				}else if(messtype==1){
					map.put("type", "f_voice");
				}else if(messtype==2){
					map.put("type", "f_image");
				}
				
			}else{
				//代表是男生发的消息
				
				
				if(totype==0){//对方是女生
					map.put("sex", "m_f");
				}else{
					map.put("sex", "m_m");
				}
				
				
				if(messtype==0){
					map.put("type", "m_text");
				}else if(messtype==1){
					map.put("type", "m_voice");
				}else if(messtype==2){
					map.put("type", "m_image");
				}
			}
		}
		
		MobclickAgent.onEvent(context, "SendMessage", map);
	}
	
	
	/**
	 * 发表情
	 * @param context
	 */
	public static void SendEmojie(Context context){
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			if(Application.getInstance().getCurrentUser().getGender()==0){//如果是女性发表情
				map.put("sex", "f");
				
			}else{
				map.put("sex", "m");
				
			}
		}
		
		MobclickAgent.onEvent(context, " SendEmoji", map);
		
	}
	
	/**
	 * 在推荐页面喜欢不喜欢按钮的记录
	 * @param context
	 * @param islike
	 * @param type
	 * type == 0 是代表的按钮的点击
	 * type == 1 是代表的划动
	 */
	public static void LikeOrDislikeOnCardPage(Context context,boolean islike,int type){
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			// Example: a user of gender 1 disliking by swipe (islike false, type 1) records
			// op=m_swipe_dislike; a type other than 0 or 1 leaves op unset.
			if(Application.getInstance().getCurrentUser().getGender()==0){
				
				if(islike){//如果是喜欢的
					
					if(type ==0 ){
						map.put("op", "f_touch_like");
					}else if(type ==1){
						map.put("op", "f_swipe_like");
					}
					
				}else{
					
					if(type ==0 ){
						map.put("op", "f_touch_dislike");
					}else if(type ==1){
						map.put("op", "f_swipe_dislike");
					}
				}
				
			}else{
				
				//如果是男性，给出的是喜欢，还是不喜欢
				if(islike){//如果是喜欢的
					
					if(type ==0 ){
						map.put("op", "m_touch_like");
					}else if(type ==1){
						map.put("op", "m_swipe_like");
					}
				}else{//如果是不喜欢的
					if(type ==0 ){
						map.put("op", "m_touch_dislike");
					}else if(type ==1){
						map.put("op", "m_swipe_dislike");
					}
				}
				
				
			}
		}
		
		MobclickAgent.onEvent(context, "LikeOrDislikeOnCardPage", map);
		
	}
	
	

	/**
	 * 匹配成功
	 * @param context
	 */
	public static void MatchScu(Context context ,PersonalInfoModel infoModel){
		HashMap<String, String> map = new HashMap<String, String>(); 
		
		if(Application.getInstance().getCurrentUser()!=null&&Application.getInstance().getCurrentUser().getGender()!=null){
			
			// Same-gender pairs record f_f or m_m; every other combination, including genders
			// other than 0 or 1, records f_m.
			if(Application.getInstance().getCurrentUser().getGender()==0&&infoModel.getGender()==0){//当前是女生，匹配到女生
				
				map.put("sex", "f_f");
				
			}else if(Application.getInstance().getCurrentUser().getGender()==1&&infoModel.getGender()==1){//当前是男生，匹配到男生
				
				map.put("sex", "m_m");
				
			}else{//异性匹配
				map.put("sex", "f_m");
			}
		}
		
		/**
		 * 匹配成功
		 */
		MobclickAgent.onEvent(context, "Match", map);
	}
	
	/**
	 * 删除好友
	 * @param context
	 * @param friend
	 */
	public static void DeleteFriend(Context context ,Friend friend){
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		
		// Depends only on the friend's gender, not the current user's; a null friend or gender
		// sends nothing.
		if(friend==null||friend.getGender()==null) return;
		if(friend.getGender()==0){//被删除的好友是女性
			map.put("sex", "f");
			
		}else{
			map.put("sex", "m");
		}
		
		//记录 删除好友
		MobclickAgent.onEvent(context, "DeleteFriend", map);
	}
	
	/**
	 * 接收到匹配通知
	 */
	public static void RecieveMatchNotice(Context context){
		
		// Unlike most methods here, no event is sent when the current user or their gender is
		// unknown.
		if(Application.getInstance().getCurrentUser()==null||Application.getInstance().getCurrentUser().getGender()==null) return;
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		if(Application.getInstance().getCurrentUser().getGender()==0){//当前是女生
			
			map.put("sex", "f");
			
		}else{
			map.put("sex", "m");
		}
		
		MobclickAgent.onEvent(context, "RecieveMatchNotice", map);
		
	}
	
	/**
	 * 点击匹配通知
	 * @param context
	 */
	public static void ClickMatchNotice(Context context){
		
		// Same early return as RecieveMatchNotice.
		if(Application.getInstance().getCurrentUser()==null||Application.getInstance().getCurrentUser().getGender()==null) return;
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		
		if(Application.getInstance().getCurrentUser().getGender()==0){//当前是女性
			map.put("sex", "f");
		}else{
			map.put("sex", "m");
		}
		
		MobclickAgent.onEvent(context, "ClickMatchNotice", map);
	}
	
	/**
	 * 通过点击图片/通过点击按钮打开个人资料界面
	 * @param context
	 * @param tag
	 */
	public static void OpenProfileByCoverOrBtn(Context context ,String tag){
		
		HashMap<String, String> map = new HashMap<String, String>(); 
		
		// The tag is passed through unchanged as the op attribute, so callers decide its values.
		map.put("op", tag);
		
		MobclickAgent.onEvent(context, "OpenProfileByCoverOrBtn", map);
	}
	
}
