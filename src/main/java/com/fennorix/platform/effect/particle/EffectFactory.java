/*
 * Estimates how long a particle effect runs and whether it loops by scanning a ParticleEditor text
 * file, then creates a ParticleEffect holding just those two facts. copy builds a further effect
 * from an effect's prototype, with the prototype's duration and looping flag. No emitter images
 * are loaded here.
 */
package com.fennorix.platform.effect.particle;

import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.platform.io.AppPaths;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Loads libGDX ParticleEditor files (.p) and makes pooled copies of them.
 */
public final class EffectFactory {

    private EffectFactory() {
    }

    // reads the emitters' delay, duration, particle life and continuous option; null when the file cannot be read
    public static ParticleEffect create(String effectFile, String imagesDir) {
        try {
            InputStream in = AppPaths.open(effectFile);
            BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String section = "";
            boolean delayActive = false;
            float delay = 0, duration = 0, life = 0, longest = 0;
            boolean looping = false;
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.trim();
                // Section headers look like "- Delay -", which gives the section name Delay; other
                // lines are read as key: value.
                if (line.startsWith("- ") && line.endsWith("-")) {
                    section = line.substring(2, line.length() - 1).trim();
                    if (section.equals("Delay")) {
                        // a new emitter starts with its delay
                        longest = Math.max(longest, delay + duration + life);
                        delay = duration = life = 0;
                        delayActive = false;
                    }
                    continue;
                }
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String key = line.substring(0, colon).trim();
                String value = line.substring(colon + 1).trim();
                if (section.equals("Delay")) {
                    if (key.equals("active")) {
                        delayActive = Boolean.parseBoolean(value);
                    } else if (key.equals("lowMax") && delayActive) {
                        delay = Float.parseFloat(value);
                    }
                } else if (section.equals("Duration") && key.equals("lowMax")) {
                    duration = Float.parseFloat(value);
                } else if (section.equals("Life") && key.equals("highMax")) {
                    life = Float.parseFloat(value);
                } else if (section.equals("Options") && key.equals("continuous")) {
                    // OR-ed, so one continuous emitter makes the whole effect loop.
                    looping |= Boolean.parseBoolean(value);
                }
            }
            reader.close();
            // Folds in the last emitter, which no later Delay header closes.
            longest = Math.max(longest, delay + duration + life);
            // The longest span is truncated to int, so 1500.9 becomes 1500.
            return new ParticleEffect(null, (int) longest, looping);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing file or an unparsable number prints the trace and yields null, so callers
            // must check the result.
            return null;
        }
    }

    public static ParticleEffect copy(ParticleEffect effect) {
        ParticleEffect prototype = effect.getPrototype();
        return new ParticleEffect(prototype, prototype.getDuration(), prototype.isLooping());
    }
}
