/*
 * Script-facing layer over the engine that adds helpers for date fields, random numbers, packing
 * two ints into one long, audio loading, record files kept in the record folder under the data
 * path, and string utilities. The time queries that take a callback name build the callback
 * through dataBridge and run the lookup on a new thread, so the result arrives later through
 * setTime and is not returned. Each construction stores the new object in a static field;
 * getInstance falls back on that field, and dispose clears it.
 */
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
    /**
     * Holds the last constructed instance; each constructor call replaces it, and dispose sets it
     * to null.
     */
    private static ScriptSystem instance;

    /**
     * Constructing one directly replaces the shared instance, so getInstance afterwards returns
     * the newest object.
     */
    public ScriptSystem() {
        instance = this;
    }

    /**
     * Creates an instance lazily when none exists, which includes the state after dispose has
     * cleared it.
     */
    public static ScriptSystem getInstance() {
        if (instance == null) {
            instance = new ScriptSystem();
        }
        return instance;
    }

    /**
     * Delegates to Collision.combine; separateLongHigh and separateLongLow below delegate to
     * Collision.high and Collision.low.
     */
    public final long combineLong(int high, int low) {
        return Collision.combine(high, low);
    }

    public final HashMap createHashMap() {
        return new HashMap();
    }

    /**
     * Returns null instead of throwing when the music cannot be loaded, after printing the stack
     * trace, so scripts must check the result; createSound behaves the same.
     */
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

    /**
     * Returns at once; the named callback receives midnight of today's local date later, from a
     * separate thread.
     */
    public final void getCurrentDayFromLocal(String callbackName) {
        ViewConfig callback = dataBridge.createMessageCallback(callbackName);
        new Thread(new LocalDayTask(this, callback)).start();
    }

    /**
     * Returns at once; the callback later receives the start of the network day, or 0 when the
     * network clock gives 0.
     */
    public final void getCurrentDayFromNetwork(String callbackName) {
        ViewConfig callback = dataBridge.createMessageCallback(callbackName);
        new Thread(new NetworkDayTask(this, callback)).start();
    }

    public final void getCurrentMillionSecondsFromLocal(String callbackName) {
        ViewConfig callback = dataBridge.createMessageCallback(callbackName);
        new Thread(new LocalMillisTask(this, callback)).start();
    }

    public final void getCurrentMillionSecondsFromNetwork(String callbackName) {
        ViewConfig callback = dataBridge.createMessageCallback(callbackName);
        new Thread(new NetworkMillisTask(this, callback)).start();
    }

    /**
     * Reads the day of month in the default time zone: for example, 23:30 local time on the 5th
     * gives 5 even if it is already the 6th in UTC.
     */
    public final int getDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    public final PlayerInventory[] getHeros() {
        return AnimationScene.getSharedSprites();
    }

    public final int getHour(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public final int getMinute(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * Calendar months count from 0, so 1 is added: January gives 1 and December gives 12.
     */
    public final int getMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * The meaning of the bounds is decided by Collision.randomBetween; nothing here checks that
     * min is not greater than max.
     */
    public final int getRandomInt(int min, int max) {
        return Collision.randomBetween(min, max);
    }

    public final int getSecond(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.SECOND);
    }

    /**
     * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday; subtracting 1 gives 0 for Sunday
     * through 6 for Saturday.
     */
    public final int getWeek(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.DAY_OF_WEEK) - 1;
    }

    public final int getYear(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Returns null when the record file is missing or cannot be opened; the caller owns the
     * returned stream and must close it.
     */
    public final DataInputStream newDataInputStream(String recordName) {
        FileInputStream fis = null;
        DataInputStream result = null;
        // The path is built by plain concatenation, so getDataPath must end with a separator for
        // the record folder to sit inside it.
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

    /**
     * Creates the record folder first if it is missing, and returns null when the folder cannot be
     * made or the file cannot be opened; an existing file is opened for overwrite, so its old
     * content is truncated.
     */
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

    /**
     * Reads from the given file path, not from the record folder; on any error it prints the trace
     * and returns whatever was loaded, which may be nothing.
     */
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
        // The shared instance is cleared after the engine's own disposal, so the next getInstance
        // builds a fresh object.
        super.dispose();
        instance = null;
    }

    /**
     * Every occurrence is replaced literally; unlike split, target is not a regular expression.
     */
    public final String replace(String str, String target, String replacement) {
        return str.replace(target, replacement);
    }

    public final int separateLongHigh(long value) {
        return Collision.high(value);
    }

    public final int separateLongLow(long value) {
        return Collision.low(value);
    }

    /**
     * Sets the volume for all audio at once through AudioHandle, not for a single clip.
     */
    public final void setVolume(int volume) {
        AudioHandle.setGlobalVolume(volume);
    }

    /**
     * The regex argument is a regular expression, so "." or "|" must be escaped; trailing empty
     * strings are dropped, for example splitting "a,b,," on "," gives [a, b].
     */
    public final String[] split(String str, String regex) {
        return str.split(regex);
    }

    /**
     * The width is measured by the shared BitmapFontManager in that font's units.
     */
    public final int stringWidth(String str) {
        return BitmapFontManager.getInstance().measureWidth(str);
    }
}
