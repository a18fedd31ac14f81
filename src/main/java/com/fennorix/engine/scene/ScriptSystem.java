package com.fennorix.engine.scene;

import com.fennorix.core.media.AudioClip;
import com.fennorix.core.view.ViewConfig;
import com.fennorix.base.util.Collision;
import com.fennorix.engine.actor.PlayerInventory;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.platform.resource.AudioHandle;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.platform.resource.CpuFrequencyReader;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Properties;

/**
 * 游戏中的公共接口
 */
public final class ScriptSystem extends GameEngine {
    private static ScriptSystem instance;

    public ScriptSystem() {
        instance = this;
    }

    public static ScriptSystem getInstance() {
        if (instance == null) {
            instance = new ScriptSystem();
        }
        return instance;
    }

    public final long combineLong(int high, int low) {
        return Collision.combine(high, low);
    }

    public final HashMap createHashMap() {
        return new HashMap();
    }

    public final AudioClip createMusic(String resourceName) {
        AudioClip music;
        try {
            music = AudioHandle.loadMusic(resourceName);
        } catch (Exception e) {
            e.printStackTrace();
            music = null;
        }
        return music;
    }

    public final AudioClip createSound(String resourceName) {
        AudioClip sound;
        try {
            sound = AudioHandle.loadSound(resourceName);
        } catch (Exception e) {
            e.printStackTrace();
            sound = null;
        }
        return sound;
    }

    public final long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public final void debugPrint(String message) {
        System.out.println(message);
    }

    public final int getCpuMaxMhz() {
        return CpuFrequencyReader.readMaxCpuFrequency();
    }

    public final PlayerInventory getCurHero() {
        return AnimationScene.getCurrentPlayer();
    }

    public final void getCurrentDayFromLocal(String componentKey) {
        ViewConfig component = dataBridge.createMessageCallback(componentKey);
        new Thread(new LocalDayTask(this, component)).start();
    }

    public final void getCurrentDayFromNetwork(String textComponentKey) {
        ViewConfig textComponent = dataBridge.createMessageCallback(textComponentKey);
        new Thread(new NetworkDayTask(this, textComponent)).start();
    }

    public final void getCurrentMillionSecondsFromLocal(String componentKey) {
        ViewConfig component = dataBridge.createMessageCallback(componentKey);
        new Thread(new LocalMillisTask(this, component)).start();
    }

    public final void getCurrentMillionSecondsFromNetwork(String textComponentKey) {
        ViewConfig textComponent = dataBridge.createMessageCallback(textComponentKey);
        new Thread(new NetworkMillisTask(this, textComponent)).start();
    }

    public final int getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int day = calendar.get(5);
        return day;
    }

    public final PlayerInventory[] getHeros() {
        return AnimationScene.getSharedSprites();
    }

    public final int getHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int hour = calendar.get(11);
        return hour;
    }

    public final int getMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int minute = calendar.get(12);
        return minute;
    }

    public final int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int month = calendar.get(2) + 1;
        return month;
    }

    public final int getRandomInt(int min, int max) {
        return Collision.randomBetween(min, max);
    }

    public final int getSecond(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int second = calendar.get(13);
        return second;
    }

    public final int getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int week = calendar.get(7) - 1;
        return week;
    }

    public final int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        int year = calendar.get(1);
        return year;
    }

    public final DataInputStream newDataInputStream(String recordName) {
        FileInputStream fis = null;
        DataInputStream result = null;
        String recordPath = getApplication().getDataPath() + "record/";

        File recordFile = new File(recordPath + recordName);
        if (recordFile.exists())
            try {
                fis = new FileInputStream(recordFile);
                result = new DataInputStream(fis);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throw throwable;
            }
        return result;
    }

    public final DataOutputStream newDataOutputStream(String recordName) {
        DataOutputStream result = null;
        FileOutputStream fos = null;
        String recordPath = getApplication().getDataPath() + "record/";

        File recordDir = new File(recordPath);
        boolean ok = recordDir.exists();
        if (!ok) {
            ok = recordDir.mkdirs();
        }
        if (ok) {
            File recordFile = new File(recordPath + recordName);
            try {
                fos = new FileOutputStream(recordFile);
                result = new DataOutputStream(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable throwable) {
                throw throwable;
            }
        }
        return result;
    }

    public final Properties newProperties(String config) {
        Properties prop = new Properties();
        try {
            FileInputStream in = new FileInputStream(config);
            try {
                prop.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return prop;
    }

    @Override
    public final void dispose() {
        super.dispose();
        instance = null;
    }

    public final String replace(String str, String target, String replacement) {
        return str.replace(target, replacement);
    }

    public final int separateLongHigh(long value) {
        return Collision.high(value);
    }

    public final int separateLongLow(long value) {
        return Collision.low(value);
    }

    public final void setVolume(int volume) {
        AudioHandle.setGlobalVolume(volume);
    }

    public final String[] split(String str, String regex) {
        return str.split(regex);
    }

    public final int stringWidth(String str) {
        return BitmapFontManager.getInstance().measureWidth(str);
    }
}
