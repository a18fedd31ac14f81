/*
 * Loads particle effects by numeric id or by name. `attach` reads the name table from
 * `particleeffect.bin`, mapping each name to its position. Prototypes are then built lazily from
 * `scene/particleeffect/<id>.p` and cached. `obtainEffect` hands out copies of a prototype,
 * reusing one that has stopped playing, while `loadEffectByName` returns the cached prototype
 * itself. `dispose` releases prototypes and copies alike.
 */
package com.fennorix.engine.particle;

import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.engine.core.ResourceLoader;
import com.fennorix.engine.scene.GameEngine;
import com.fennorix.platform.effect.particle.EffectFactory;
import com.fennorix.platform.io.AppPaths;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ParticleEffectManager extends ResourceLoader {

    /**
     * One prototype per id, sized from the table count. A slot stays null until first requested,
     * and a null factory result is retried on the next request.
     */
    private ParticleEffect[] effects;
    /**
     * Every copy handed out, kept for reuse and for `dispose`.
     */
    private List loadedEffects;
    private HashMap indexByName;

    public ParticleEffectManager() {
        this.loadedEffects = new ArrayList();
        this.indexByName = new HashMap();
    }

    private ParticleEffect loadEffect(int id) {
        if (this.effects[id] == null) {
            this.effects[id] = EffectFactory.create("scene/particleeffect/" + id + ".p", "scene/particleeffect/");
        }
        return this.effects[id];
    }

    public final ParticleEffect obtainEffect(int id) {
        ParticleEffect particleEffect = loadEffect(id);
        if (particleEffect != null) {
            Iterator loadedIterator = this.loadedEffects.iterator();
            while (loadedIterator.hasNext()) {
                ParticleEffect effect = (ParticleEffect) loadedIterator.next();
                // A copy is reused only when it is not playing and equals the prototype. Otherwise
                // a new copy is made and tracked, so the pool grows with the number of effects
                // playing at once.
                if (!effect.isPlaying() && effect.equals(particleEffect)) {
                    effect.restart();
                    return effect;
                }
            }
            ParticleEffect copy = EffectFactory.copy(particleEffect);
            this.loadedEffects.add(copy);
            return copy;
        }
        return null;
    }

    public final ParticleEffect getEffectByName(String name) {
        Integer indexObj = (Integer) this.indexByName.get(name);
        // Unknown names yield null.
        if (indexObj != null) {
            return obtainEffect(indexObj.intValue());
        }
        return null;
    }

    @Override
    public final void attach(GameEngine engine) {
        try {
            InputStream inputStream = AppPaths.open("scene/particleeffect/particleeffect.bin");
            DataInputStream dis = new DataInputStream(inputStream);
            int effectCount = dis.readInt();
            // With a zero or negative count, no array is created and no names are mapped.
            if (effectCount > 0) {
                this.effects = new ParticleEffect[effectCount];
                for (int i = 0; i < effectCount; i++) {
                    String name = dis.readUTF();
                    this.indexByName.put(name, i);
                }
            }
            dis.close();
            inputStream.close();
        } catch (Exception e) {
            // Read failures are only printed; `publish` still runs below.
            e.printStackTrace();
        }
        super.publish(this);
    }

    @Override
    public final void receive(Object result) {
    }

    public final ParticleEffect loadEffectByName(String name) {
        Integer indexObj = (Integer) this.indexByName.get(name);
        if (indexObj != null) {
            return loadEffect(indexObj.intValue());
        }
        return null;
    }

    @Override
    public final void dispose() {
        if (this.effects != null) {
            for (ParticleEffect effect : this.effects) {
                if (effect != null) {
                    effect.dispose();
                }
            }
            this.effects = null;
        }
        Iterator it = this.loadedEffects.iterator();
        while (it.hasNext()) {
            ParticleEffect effect = (ParticleEffect) it.next();
            if (effect != null) {
                effect.dispose();
            }
        }
        this.loadedEffects.clear();
        this.loadedEffects = null;
        this.indexByName.clear();
        this.indexByName = null;
    }
}
