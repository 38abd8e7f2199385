/*
 * Singleton that loads ten raw sound resources into one SoundPool and plays them by name, with
 * every play gated by the isOpenVoice setting from LocalShared. The constructor pairs
 * soundNameArray[i] from the array_sound_name resource with soundRes[i]. That means the string
 * array must list its names in the same order and hold no more than ten entries. The play methods
 * then pick a name by index and look up its loaded sound id.
 */
package com.raldetix.mechat.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.raldetix.mechat.application.R;
import com.raldetix.mechat.util.LocalShared;

import java.util.Calendar;
import java.util.HashMap;

public class SoundManager {
	private static SoundManager mSoundManager;
	private int[] soundRes = {R.raw.welcome_back,R.raw.open_morning,R.raw.open_noon,
			R.raw.open_afternoon,R.raw.open_night,R.raw.close,R.raw.pair_one,
			R.raw.pair_two,R.raw.new_msg,R.raw.delete_friend};
	private HashMap<String, Integer> soundMap = new HashMap<String, Integer>();
	private SoundPool mSoundPool;
	private AudioManager am;
	private String[] soundNameArray;
	private LocalShared mShared;

	private SoundManager(Context context) {
		if(mSoundPool == null){
			// Allows up to 12 streams at once on the music stream; the context passed to the first
			// getInstance call is the one used for loading.
			mSoundPool = new SoundPool(12, AudioManager.STREAM_MUSIC, 5);
			am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			mShared = LocalShared.getInstance();
			soundNameArray = context.getResources().getStringArray(R.array.array_sound_name);
			for(int i = 0; i < soundNameArray.length; i++){
				soundMap.put(soundNameArray[i], mSoundPool.load(context, soundRes[i], 1));
			}
	}
}
	public static SoundManager getInstance(Context context) {
		if (mSoundManager == null) {
			mSoundManager = new SoundManager(context);

		}

		return mSoundManager;
	}

	public void playWelcomeVoice() {
		if (mShared.isOpenVoice()) {
			String soundName;
			int currentHour = getCurrentHour();
			// Hours 4–9, 10–17 and 18–22 each pick, with about equal odds, either index 0 or a
			// sound for that time of day (index 1, 2 or 3). Hours 23 through 3 always play index
			// 4. For example, at 14:00 either index 0 or index 2 plays.
			if(currentHour>=4&&currentHour<10){
				soundName = Math.random() > 0.5 ? soundNameArray[0]:soundNameArray[1];
			}else if(currentHour>=10&&currentHour<18){
				soundName = Math.random() > 0.5 ? soundNameArray[0]:soundNameArray[2];
			}else if(currentHour>=18&&currentHour<23){
				soundName = Math.random() > 0.5 ? soundNameArray[0]:soundNameArray[3];
			}else{
				soundName = soundNameArray[4];
			}
			// Full volume on both channels, priority 0, no loop, normal rate.
			mSoundPool.play( soundMap.get(soundName), 1f, 1f, 0, 0, 1f);
		}
	}
	public int getCurrentHour(){
		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		return hour;
	}
	public void playCloseVoice(){
		if (mShared.isOpenVoice()) {
			String soundName = soundNameArray[5];
			mSoundPool.play( soundMap.get(soundName), 1f, 1f, 0, 0, 1f);
		}
	}
	public void playPairVoice(){
		if (mShared.isOpenVoice()) {
			// Picks one of the two pair sounds with about equal odds.
			String soundName = Math.random() > 0.5 ? soundNameArray[6]:soundNameArray[7];
			mSoundPool.play( soundMap.get(soundName), 1f, 1f, 0, 0, 1f);
		}
	}
	public void playNewMsgVoice(){
		if (mShared.isOpenVoice()) {
			String soundName = soundNameArray[8];
			mSoundPool.play( soundMap.get(soundName), 1f, 1f, 0, 0, 1f);
		}
	}
	public void playDeleteFriendVoice(){
		if (mShared.isOpenVoice()) {
			String soundName = soundNameArray[9];
			mSoundPool.play( soundMap.get(soundName), 1f, 1f, 0, 0, 1f);
		}
	}


}
