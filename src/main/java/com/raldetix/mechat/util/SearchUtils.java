/*
 * Supplies the match-search filter for the logged-in user. The filter is cached in a static field
 * shared by all instances; it is loaded from the database by Application.userId, or built with
 * defaults when none is stored.
 */
package com.raldetix.mechat.util;

import android.text.TextUtils;

import com.raldetix.mechat.Application;
import com.raldetix.mechat.Constants;
import com.raldetix.mechat.db.DataBaseUtils;

import de.greenrobot.model.Serach;
import de.greenrobot.model.User;

public class SearchUtils {

	
	public static Serach mSerach;
	
	public Serach getSerachModel(){
		
		// Once cached, the same object is returned without rereading the database.
		if(mSerach==null)
			mSerach = DataBaseUtils.getInstance().getSerach(Application.userId);
		
		
		// Defaults target the opposite gender (user 0 gives 1, user 1 gives 0), use "-1" for both
		// maxima and Constants values for both minima; the object is not saved here.
		if(mSerach==null){//如果为空，则此条数据并没有保存
			
			mSerach  = new Serach(Application.userId);
			
			User user = DataBaseUtils.getInstance().getUser(Application.userId);
			
			if(mSerach.getGender()==null||mSerach.getGender()==-1){
				if(user!=null&&user.getGender()!=null&&user.getGender()==0){//如果当前是女生
					mSerach.setGender(1);
				}else if(user!=null&&user.getGender()!=null&&user.getGender()==1){
					mSerach.setGender(0);//如果当前是男生
				}
			}
			
			if(TextUtils.isEmpty(mSerach.getMax_distance()))
				mSerach.setMax_distance("-1");
			
			if(TextUtils.isEmpty(mSerach.getMin_distance()))
				mSerach.setMin_distance(Constants.MIN_DISTANCE);
			
			if(TextUtils.isEmpty(mSerach.getMax_age()))
				mSerach.setMax_age("-1");
			
			if(TextUtils.isEmpty(mSerach.getMin_age()))
				mSerach.setMin_age(Constants.MIN_AGE);
		}
		
		return mSerach;
	}
	
}
