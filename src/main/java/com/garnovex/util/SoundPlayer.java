/*
 * Plays short status sounds through one shared SoundPool, which getInstance creates with at most
 * five simultaneous streams on the music stream. The load methods store pool sound IDs in soundIds
 * under fixed slot keys, and the play methods look those IDs up, so a slot must be loaded before
 * it can play. Objects made with the public constructor have no pool and no map; only getInstance
 * sets them.
 */
package com.garnovex.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {

    private static SoundPlayer instance;
    private SoundPool soundPool;
    private Map<Integer, Integer> soundIds;

    private MediaPlayer mediaPlayer = null;
    private MediaRecorder mediaRecorder = null;

    /**
     * These are keys into soundIds. slotNone holds the sound from loadSecondarySound, slotFirst
     * the primary sound, and slotSecond to slotSixth the five sounds from loadSoundSet.
     */
    final private int slotNone = 0;
    final private int slotFirst = 1;
    final private int slotSecond = 2;
    final private int slotThird = 3;
    final private int slotFourth = 4;
    final private int slotFifth = 5;
    final private int slotSixth = 6;

    public SoundPlayer() {
    }

    public static SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
            instance.soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
            instance.soundIds = new HashMap<>();
        }
        return instance;
    }

    public void playSound(int fixState) {
        if (soundIds == null) return;
        // Only slot 2 is checked; loadSoundSet fills slots 2 to 6 together, so its presence
        // indicates the whole set.
        if (!soundIds.containsKey(slotSecond) ) return;

        int soundId = 0;
        // State 0 plays slot 2, 1 plays slot 3, 2 plays slot 4, 5 plays slot 5, and 4 and 8 both
        // play slot 6; any other state plays nothing.
        switch (fixState) {
            case 0:
                soundId = soundIds.get(slotSecond);
                break;
            case 1:
                soundId = soundIds.get(slotThird);
                break;
            case 2:
                soundId = soundIds.get(slotFourth);
                break;
            case 4:
            case 8:
                soundId = soundIds.get(slotSixth);
                break;
            case 5:
                soundId = soundIds.get(slotFifth);
                break;
            default:
                return;
        }
        if (soundId <= 0) {
            return;
        }

        //play(int soundID, float leftVolume, float rightVolume, int priority, int loop, float rate)
        soundPool.play(soundId, 1,1,0,0,1);
    }

    public void loadPrimarySound(Context context, int soundResID) {
        // SoundPool.load is asynchronous, so a play issued right after loading may be silent until
        // the sample is ready.
        soundIds.put(slotFirst, soundPool.load(context, soundResID, 1));
    }

    public void loadSoundSet(Context context, int zeroSoundResID, int oneSoundResID, int twoSoundResID, int threeSoundResID, int fourSoundResID) {
        soundIds.put(slotSecond, soundPool.load(context, zeroSoundResID, 1));
        soundIds.put(slotThird, soundPool.load(context, oneSoundResID, 1));
        soundIds.put(slotFourth, soundPool.load(context, twoSoundResID, 1));
        soundIds.put(slotFifth, soundPool.load(context, threeSoundResID, 1));
        soundIds.put(slotSixth, soundPool.load(context, fourSoundResID, 1));
    }

    public void playPrimarySound() {
        if (soundIds == null) return;
        if (!soundIds.containsKey(slotFirst)) return;
        int soundId = soundIds.get(slotFirst);
        soundPool.play(soundId, 1,1,0,0,1);
    }

    public void loadSecondarySound(Context context, int soundResID) {
        soundIds.put(slotNone, soundPool.load(context, soundResID, 1));
    }

}
