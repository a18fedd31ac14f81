/*
 * Loads a skeleton and its animations from JSON, poses a SkinData for one animation at a time, and
 * draws its bones as lines. The constructor builds the setup pose (model), the bone lengths and
 * one Motion per animation, all indexed by the bone order of the file. update writes each
 * timeline's interpolated value on top of the matching setup bone and recomputes world transforms,
 * which draw then reads. After release the set cannot be used.
 */
package com.fennorix.platform.animation;

import com.fennorix.core.graphics.Graphics;
import com.fennorix.platform.anim.AffineTransform;
import com.fennorix.platform.anim.SkinData;
import com.fennorix.platform.io.AppPaths;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 骨骼动画文件 (Spine JSON): 初始骨架和它的动画
 */
public final class AnimationSet {
	/**
	 * Timeline kinds stored in Motion.kinds; any other timeline name in the file is skipped.
	 */
	private static final int ROTATE = 0;
	private static final int TRANSLATE = 1;
	private static final int SCALE = 2;

	// setup pose skeleton, the model of every SkinData drawn with this set
	private SkinData model;
	// bone lengths, drawn along each bone's x axis
	private float[] lengths;
	private Motion[] animations;

	/**
	 * One animation: per timeline the bone, the kind, the key times and the key values (1 or 2 per key).
	 */
	public static final class Motion {
		public final String name;
		private float duration;
		private int[] bones;
		private int[] kinds;
		private float[][] times;
		private float[][] values;

		private Motion(String name) {
			this.name = name;
		}
	}

	public AnimationSet(String path) {
		try {
			JSONObject root = new JSONObject(new String(AppPaths.readBytes(path), "UTF-8"));

			JSONArray boneList = root.getJSONArray("bones");
			HashMap<String, Integer> boneIndex = new HashMap<String, Integer>();
			model = new SkinData();
			lengths = new float[boneList.length()];
			for (int i = 0; i < boneList.length(); i++) {
				JSONObject data = boneList.getJSONObject(i);
				String parent = data.optString("parent", null);
				// A parent must appear earlier in the bone list, since it is looked up by name in
				// boneIndex; an unknown parent gives null, the unboxing throws, and the catch
				// rethrows it.
				AffineTransform bone = new AffineTransform(parent == null ? null : model.getBones().get(boneIndex.get(parent)));
				bone.x = (float) data.optDouble("x", 0);
				bone.y = (float) data.optDouble("y", 0);
				bone.rotation = (float) data.optDouble("rotation", 0);
				bone.scaleX = (float) data.optDouble("scaleX", 1);
				bone.scaleY = (float) data.optDouble("scaleY", 1);
				lengths[i] = (float) data.optDouble("length", 0);
				model.getBones().add(bone);
				boneIndex.put(data.getString("name"), i);
			}
			// Runs after every bone is added, so the setup pose has world transforms before any
			// skin is posed.
			model.updateWorldTransform();

			List<Motion> motions = new ArrayList<Motion>();
			JSONObject animationMap = root.optJSONObject("animations");
			if (animationMap != null) {
				for (Iterator<String> names = animationMap.keys(); names.hasNext();) {
					String name = names.next();
					motions.add(readMotion(name, animationMap.getJSONObject(name).optJSONObject("bones"), boneIndex));
				}
			}
			animations = motions.toArray(new Motion[motions.size()]);
		} catch (Exception e) {
			throw rethrow(e);
		}
	}

	private static Motion readMotion(String name, JSONObject boneMap, HashMap<String, Integer> boneIndex) throws Exception {
		Motion motion = new Motion(name);
		List<Integer> bones = new ArrayList<Integer>();
		List<Integer> kinds = new ArrayList<Integer>();
		List<float[]> times = new ArrayList<float[]>();
		List<float[]> values = new ArrayList<float[]>();
		if (boneMap != null) {
			for (Iterator<String> boneNames = boneMap.keys(); boneNames.hasNext();) {
				String boneName = boneNames.next();
				JSONObject timelines = boneMap.getJSONObject(boneName);
				for (Iterator<String> kindNames = timelines.keys(); kindNames.hasNext();) {
					String kindName = kindNames.next();
					int kind = kindName.equals("rotate") ? ROTATE : kindName.equals("translate") ? TRANSLATE
							: kindName.equals("scale") ? SCALE : -1;
					if (kind == -1) {
						continue;
					}
					JSONArray keys = timelines.getJSONArray(kindName);
					float[] keyTimes = new float[keys.length()];
					// Two slots per key even for rotation, whose second slot stays 0; translate
					// defaults a missing x or y to 0 and scale to 1.
					float[] keyValues = new float[keys.length() * 2];
					float fallback = kind == SCALE ? 1 : 0;
					for (int k = 0; k < keys.length(); k++) {
						JSONObject key = keys.getJSONObject(k);
						keyTimes[k] = (float) key.optDouble("time", 0);
						if (kind == ROTATE) {
							keyValues[k * 2] = (float) key.optDouble("angle", 0);
						} else {
							keyValues[k * 2] = (float) key.optDouble("x", fallback);
							keyValues[k * 2 + 1] = (float) key.optDouble("y", fallback);
						}
						// Keys at 0.5 and 1.2 in one timeline and 2.0 in another give the motion a
						// duration of 2.0.
						motion.duration = Math.max(motion.duration, keyTimes[k]);
					}
					bones.add(boneIndex.get(boneName));
					kinds.add(kind);
					times.add(keyTimes);
					values.add(keyValues);
				}
			}
		}
		motion.bones = new int[bones.size()];
		motion.kinds = new int[bones.size()];
		for (int i = 0; i < motion.bones.length; i++) {
			motion.bones[i] = bones.get(i);
			motion.kinds[i] = kinds.get(i);
		}
		motion.times = times.toArray(new float[times.size()][]);
		motion.values = values.toArray(new float[values.size()][]);
		return motion;
	}

	// value j (0 or 1) of a timeline at time, linear between keys
	private static float valueAt(float[] times, float[] values, int j, float time) {
		// Needs at least one key with ascending times; update skips timelines with no keys. Before
		// the first key the first value holds, after the last key the last one.
		int last = times.length - 1;
		if (time <= times[0]) {
			return values[j];
		}
		if (time >= times[last]) {
			return values[last * 2 + j];
		}
		int k = 1;
		// Stops before passing the last key, because time is below times[last] here; times[k-1] <
		// time <= times[k] keeps the divisor above 0.
		while (times[k] < time) {
			k++;
		}
		// With times {0, 1}, values {0, 0, 90, 0}, j 0 and time 0.25, k stops at 1, t is 0.25 and
		// the result is 22.5.
		float t = (time - times[k - 1]) / (times[k] - times[k - 1]);
		float from = values[(k - 1) * 2 + j];
		return from + (values[k * 2 + j] - from) * t;
	}

	public final SkinData getModel() {
		return model;
	}

	public final int getAnimationCount() {
		return animations.length;
	}

	public final Motion getAnimation(int index) {
		return animations[index];
	}

	/**
	 * Poses skin for animation anim at time (seconds, looping).
	 */
	public final void update(SkinData skin, int anim, float time) {
		// init() runs before the range check, so an out-of-range anim returns with only init()
		// applied.
		skin.init();
		if (anim < 0 || anim >= animations.length) {
			return;
		}
		Motion motion = animations[anim];
		if (motion.duration > 0) {
			// Loops the time: with duration 2.0, a time of 5.5 becomes 1.5. A duration of 0 leaves
			// the time as given.
			time %= motion.duration;
		}
		for (int i = 0; i < motion.bones.length; i++) {
			if (motion.times[i].length == 0) {
				continue;
			}
			AffineTransform bone = skin.getBones().get(motion.bones[i]);
			AffineTransform setup = model.getBones().get(motion.bones[i]);
			float a = valueAt(motion.times[i], motion.values[i], 0, time);
			float b = valueAt(motion.times[i], motion.values[i], 1, time);
			// Values are relative to the setup bone of model, not to the skin's previous pose:
			// rotation and translation add, scale multiplies.
			switch (motion.kinds[i]) {
			case ROTATE:
				bone.rotation = setup.rotation + a;
				break;
			case TRANSLATE:
				bone.x = setup.x + a;
				bone.y = setup.y + b;
				break;
			case SCALE:
				bone.scaleX = setup.scaleX * a;
				bone.scaleY = setup.scaleY * b;
			}
		}
		skin.updateWorldTransform();
	}

	/**
	 * Draws the posed bones of skin with the skeleton origin at (x, y); y of the skeleton points up.
	 */
	public final void draw(Graphics g, SkinData skin, int x, int y, boolean flip) {
		int sign = flip ? -1 : 1;
		for (int i = 0; i < lengths.length; i++) {
			AffineTransform bone = skin.getBones().get(i);
			// World position of the bone; the line runs lengths[i] along the bone's rotated x axis
			// (m00, m10).
			float bx = bone.getM02();
			float by = bone.getM12();
			float tx = bx + lengths[i] * bone.getM00();
			float ty = by + lengths[i] * bone.getM10();
			// Screen y grows down, so skeleton y is subtracted, and flip mirrors x around the
			// origin. A bone at (10, 20) with length 5, m00 1 and m10 0 draws from (x+10, y-20) to
			// (x+15, y-20), or from x-10 to x-15 when flipped.
			g.drawLine(x + sign * (int) bx, y - (int) by, x + sign * (int) tx, y - (int) ty);
		}
	}

	public final void release() {
		model = null;
		lengths = null;
		animations = null;
	}

	// Rethrows checked exceptions without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// T is inferred as an unchecked type at the call, so the original exception leaves
		// unchanged and no value is ever returned; callers write throw rethrow(e) to end the
		// block.
		throw (T) thrown;
	}
}
