/*
 * Base class for actors placed in an animation scene. It covers their stats, animation, tile
 * movement, skill hits and drawing. Each actor keeps a 25-entry short array props (position at
 * 7/8, state 9, animation id 10, current sequence 11, facing 14, speed 15, move side 16, flag bits
 * 18/19, height offset 20) and an int array propValues of combat stats. initFromData loads the
 * per-animation tables, and setState and setMoveDirection pick a sequence through refreshFrame.
 * tryMove, tryStep and advanceFrame each follow the same order: compute a candidate inherited
 * prevX/prevY, test it against the map, other actors and the clip rect, then commit through
 * setPosition. releaseTile runs before each move and occupyTile after it. applySkillHits finds the
 * targets of an attack frame and passes each hit to applyHitEffect and calcDamage.
 */
package com.fennorix.engine.actor;

import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.core.effect.particle.ParticleEffect;
import com.fennorix.core.effect.particle.EffectCallback;
import com.fennorix.core.effect.particle.Camera;
import com.fennorix.base.util.Collision;
import com.fennorix.base.geom.shape.Rect;
import com.fennorix.ui.action.AnimationState;
import com.fennorix.ui.action.MouseEvent;
import com.fennorix.engine.core.action.ActionSet;
import com.fennorix.engine.data2.GameData;
import com.fennorix.engine.data2.TextRenderer;
import com.fennorix.engine.sprite.TileMap;
import com.fennorix.engine.particle.ParticleBatch;
import com.fennorix.engine.path.PathPoints;
import com.fennorix.engine.script.RuleList;
import com.fennorix.engine.script.ScriptContext;
import com.fennorix.engine.script.ScriptNode;
import com.fennorix.engine.data.FrameListener;
import com.fennorix.engine.data.model.paint.ModelPainter;
import com.fennorix.engine.data.FrameSequence;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpriteFrame;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.data.SpriteSource;
import com.fennorix.engine.data.StatBlock;
import com.fennorix.engine.animation.AnimationScene;
import com.fennorix.engine.animation.SceneManager;
import com.fennorix.engine.debug.DebugFlags;
import com.fennorix.engine.image.ImageFrame;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.platform.resource.BitmapFontManager;
import com.fennorix.platform.util.IntMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public abstract class AnimatedEntity extends ScriptContext implements Camera, FrameListener, ModelPainter,
		Cloneable {

	public static final byte[] DEFAULT_ORDER = { 18, 19, 9, 2, 13, 11, 7, 8, 20, 14, 15, 16, 21, 22, 23 };
	/**
	 * Static scratch rectangle shared by every instance. findDodgeStep resets it and sets it to
	 * tile size, tryMoveBlockedStep and findBlockingTarget then fill it with the blocking cell,
	 * and tryStep reads it to snap prevY. tryMove overwrites it with the map bounds. Its contents
	 * are only meaningful until the next movement check.
	 */
	private static StatBlock scratchRect = new StatBlock();
	/**
	 * Holds a copy of the mover's own cell during findBlockingTarget, so the scan keeps a fixed
	 * rectangle while scratchRect can be overwritten with the blocker's area.
	 */
	private static Rect scratchRect2 = new StatBlock();
	/**
	 * Callback handed to the particle batch only for effects attached as active in attachEffect.
	 */
	private static EffectCallback defaultCallback = new ActorDragPolicy();
	private ExpListener hitListener;
	/**
	 * Sequence index by [state][direction]. Its outer length also bounds the state numbers
	 * accepted by setBaseInfo and by the hurt, resist and death states in applyHitEffect.
	 */
	private short[][] frameIndexTable;
	/**
	 * Per-state flag bits tested by matchesState; a state whose entry has bit 1 set is refused by
	 * setState.
	 */
	private short[] stateFrameIds;
	/**
	 * Per-state group byte. setState keeps the animator's frame position when the old and new
	 * states share a group.
	 */
	private byte[] stateGroups;
	/**
	 * Path followed by advanceFrame. frameCounter indexes its offset arrays, and animationFinished
	 * reports reaching the last offset.
	 */
	private PathPoints currentPath;
	private int frameCounter;
	private boolean animationFinished;
	private ActionSet actionSet;
	private IntMap replaceMap;
	private IntMap subReplaceMap;
	/**
	 * Parallel to the animation's sequences. An entry is true once applyReplacements has rewritten
	 * that sequence for the current replaceMap.
	 */
	private boolean[] replacedFlags;
	/**
	 * Maps each rewritten ImageFrame part to its original image id, so later lookups always start
	 * from the original id and not from an earlier replacement.
	 */
	private HashMap replacedCache;
	/**
	 * Maps an original actor to its copy, filled by rememberClone and read by resolveClone.
	 */
	private HashMap cloneMap;
	/**
	 * Pool of ten emitters, created only by initEffects. An emitter whose isNumber() is false
	 * counts as free.
	 */
	private TextRenderer[] effectEmitters;
	/**
	 * Effect id applied to Graphics while drawing. overrideTimer holds a negative count of extra
	 * draws to keep it; restoreDrawState counts it toward zero and then clears the override.
	 */
	private int pendingOverride;
	private byte overrideTimer;
	private boolean active;
	/**
	 * Per-hit results that resetHitState or clearCombatState zero and getStat exposes by key.
	 */
	private int damageDealt;
	private int lastDamage;
	/**
	 * Vector from the target box centre to the attack area centre of the last hit. 32767 is stored
	 * when combat state is cleared.
	 */
	private short offsetX;
	private short offsetY;
	private short deltaX;
	private short deltaY;
	private int lifestealTotal;
	private int reflectedValue;
	private int drainTotal;
	private int linkedShare;
	private short skillId;
	private String nameText;
	private int nameId;
	private byte nameColor;
	private short nameOffsetX;
	private short nameOffsetY;
	/**
	 * Number of emitters in use. The actor is added to the scene's extras when this goes from 0 to
	 * 1 and removed when it returns to 0.
	 */
	private short activeEffects = 0;
	/**
	 * Layer passed to Graphics on each draw; -1 is the value restoreDrawState resets Graphics to.
	 */
	private int pendingLayer = -1;
	/**
	 * Reused output rectangle returned by getCellAt, getTileArea, getSpriteBounds and fillBounds.
	 * Each call overwrites what an earlier caller received.
	 */
	private StatBlock bounds;
	private SpritePlayer animator;
	protected GameData gameData;
	private Object tag;
	/**
	 * State queued by hit resolution and applied by resetHitState; -1 means none.
	 */
	private short queuedState;
	/**
	 * requestedState keeps the signed value passed to setState, and stateBefore keeps the state
	 * that was replaced. startAiScript resets both to -1 after running the rule list.
	 */
	private short requestedState;
	private short stateBefore;
	/**
	 * Movement outcome. Bit 1 means moved, 2 blocked by map or bounds, 4 blocked by an actor or
	 * tile check. 32/128/16/64 mark the up/down/left/right side. Example: moving right into an
	 * actor gives 4|64 = 68.
	 */
	private int resultFlags;
	/**
	 * Largest hit stun seen by raiseMaxStack, counted down one step per decayStack call.
	 */
	private short stackCount;
	private boolean disposed;
	/**
	 * Pointer state: 1 released, 0 pressed on the actor, 2 dragging; set by onMouseEvent.
	 */
	private byte mouseState;
	private ParticleBatch particleBatch;
	/**
	 * Always 25 entries after initFromData; null after freeResources.
	 */
	public short[] props;
	public int[] propValues;
	public int[] customValues;
	/**
	 * Values compared against another actor's props[10] in canTarget; a listed value makes this
	 * actor refuse to be targeted by that one.
	 */
	public List linkedIds;
	private SceneManager context;
	private AnimationScene scene;
	private SpriteSource animation;
	/**
	 * Speed used by tryMove, kept apart from props[15]. setBaseInfo(15) sets both, while
	 * setMoveStep and moveToward overwrite it temporarily.
	 */
	private short moveSpeed;
	private ScriptNode eventHandler;
	public short ownerId;

	/**
	 * props stays null until initFromData runs, so nearly every other method needs initFromData
	 * first. The context must already supply an archive for the SpritePlayer.
	 */
	protected AnimatedEntity(SceneManager context) {
		this.context = context;
		this.ownerId = -1;
		this.bounds = new StatBlock();
		this.animator = new SpritePlayer(context.getArchive());
		this.gameData = ScriptSystem.getInstance().getGameDataAddin();
		this.queuedState = -1;
		this.disposed = false;
		this.mouseState = 1;
	}

	/**
	 * Gives callers the static scratch rectangle; it holds a blocker only right after a movement
	 * check filled it.
	 */
	public static StatBlock sharedRect() {
		return scratchRect;
	}

	/**
	 * Returns 1 when the step is clear and 4 when blocked, checking only actors on the ground
	 * (props[20] == 0). The tile column or row next to inherited prevX/prevY in the direction of
	 * delta must exist on the map for any check to run. Example: tile width 16, prevX 40, delta -2
	 * gives column 2, then 1, which is ≥ 0 so the check runs. With flag 536870912 set, a tile or
	 * boundary block via tryMoveBlockedStep comes first, then actor blocking via
	 * findBlockingTarget. Side bytes 0/1/2/3 are up/down/left/right.
	 */
	private int findDodgeStep(boolean horizontal, boolean softBlock, int delta, Rect boundary) {
		int result = 1;
		// The tile-sized width and height set next let tryMoveBlockedStep turn a column and row
		// into a pixel position by multiplication.
		scratchRect.reset();
		if (this.props[20] == 0) {
			TileMap map = this.scene.getStage();
			short tileWidth = map.getTileWidth();
			short tileHeight = map.getTileHeight();
			scratchRect.width = tileWidth;
			scratchRect.height = tileHeight;
			int column = this.prevX / tileWidth;
			int row = this.prevY / tileHeight;
			short maxColumn = map.getColumns();
			if (horizontal) {
				if (delta < 0) {
					if (--column >= 0) {
						if (this.checkFlag(536870912) && this.tryMoveBlockedStep(map, boundary, (byte) 2)) {
							result = 4;
						} else if (this.findBlockingTarget(softBlock)) {
							result = 4;
						}
					}
				} else if (delta > 0 && ++column <= maxColumn) {
					if (this.checkFlag(536870912) && this.tryMoveBlockedStep(map, boundary, (byte) 3)) {
						result = 4;
					} else if (this.findBlockingTarget(softBlock)) {
						result = 4;
					}
				}
			} else if (delta < 0) {
				if (row - 1 >= 0) {
					if (this.checkFlag(536870912) && this.tryMoveBlockedStep(map, boundary, (byte) 0)) {
						result = 4;
					} else if (this.findBlockingTarget(softBlock)) {
						result = 4;
					}
				}
			} else if (delta > 0 && row + 1 <= map.getRows()) {
				if (this.checkFlag(536870912) && this.tryMoveBlockedStep(map, boundary, (byte) 1)) {
					result = 4;
				} else if (this.findBlockingTarget(softBlock)) {
					result = 4;
				}
			}
		}

		return result;
	}

	/**
	 * Uses the current frame's offset rectangle at the given point and facing, copied into the
	 * shared bounds field.
	 */
	private StatBlock computeTileBounds(SpriteFrame frame, short x, short y) {
		frame.acquireOffset(x, y, this.props[14]).copyTo(this.bounds);
		return this.bounds;
	}

	/**
	 * Paired with restoreDrawState around each frame draw, so the override and layer only affect
	 * this actor's sprite.
	 */
	private void applyDrawState(Graphics g) {
		if (this.pendingOverride != -1) {
			g.setEffect(this.pendingOverride);
		}

		g.setLayer(this.pendingLayer);
	}

	/**
	 * Facing 3 draws mirrored; the override and layer bracket the draw.
	 */
	private void drawFrame(Graphics g, AnimationState state, SpriteSource source, int index, int x, int y,
			float scaleX, float scaleY) {
		boolean mirrored = this.props[14] == 3;
		this.applyDrawState(g);
		state.drawSource(g, source, index, x, y, mirrored, scaleX, scaleY);
		this.restoreDrawState(g);
	}

	/**
	 * Advances the player only when the actor is visible (flag 16) unless force is set. Flag 16384
	 * is passed through as the player's last argument.
	 */
	private final void applyEffect(SpritePlayer player, SpriteSource source, int index, boolean force) {
		if (source != null && (force || this.checkFlag(16))) {
			player.update(source, index, this, this.checkFlag(16384));
		}

	}

	/**
	 * Returns true and leaves the blocker in scratchRect in one of two cases. First: the cell
	 * crosses a clip-boundary edge (intersects but is not contained). Then scratchRect becomes the
	 * boundary shifted by one boundary size toward side, and its width and height become the
	 * boundary's. Second: a tile in layer 2 under the cell has raw value 1 or 127. Then
	 * scratchRect moves onto the first such tile and phase becomes 0. Example: tile 16, cell x 30
	 * width 20 scans columns 1 to 3. Without a current frame or a matching tile it returns false.
	 */
	private boolean tryMoveBlockedStep(TileMap map, Rect boundary, byte side) {
		boolean result = true;
		Rect cell = this.getCellAt(this.prevX, this.prevY);
		if (cell != null) {
			if (boundary != null && !boundary.containsRect(cell) && boundary.intersects(cell)) {
				boundary.copyInto(scratchRect);
				switch (side) {
				case 0:
					scratchRect.y = boundary.y - boundary.height;
					return result;
				case 1:
					scratchRect.y = boundary.y + boundary.height;
					return result;
				case 2:
					scratchRect.x = boundary.x - boundary.width;
					return result;
				case 3:
					scratchRect.x = boundary.x + boundary.width;
					return result;
				default:
					return result;
				}
			}

			int firstColumn = cell.x / map.getTileWidth();
			int lastColumn = (cell.getRight() - 1) / map.getTileWidth();
			int row = cell.y / map.getTileHeight();
			int lastRow = (cell.getBottom() - 1) / map.getTileHeight();

			for (; row <= lastRow; ++row) {
				for (int column = firstColumn; column <= lastColumn; ++column) {
					byte tile = map.getRawValue((byte) 2, column, row);
					if (tile == 1 || tile == 127) {
						scratchRect.x = column * scratchRect.width;
						scratchRect.y = scratchRect.height * row;
						this.phase = 0;
						return result;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Tests flag bits in the stateFrameIds entry for the given state.
	 */
	private boolean matchesState(short state, int flag) {
		return MathUtil.hasFlag(this.stateFrameIds[state], flag);
	}

	/**
	 * Keeps current HP (propValues[0]) within 0 and maximum HP (propValues[1]).
	 */
	private void clampHp() {
		if (this.propValues[0] < 0) {
			this.propValues[0] = 0;
		} else if (this.propValues[0] > this.propValues[1]) {
			this.propValues[0] = this.propValues[1];
		}

	}

	/**
	 * Same rule for MP: propValues[2] within 0 and propValues[3].
	 */
	private void clampMp() {
		if (this.propValues[2] < 0) {
			this.propValues[2] = 0;
		} else if (this.propValues[2] > this.propValues[3]) {
			this.propValues[2] = this.propValues[3];
		}

	}

	/**
	 * Clears the map's occupancy mark at the current position, only for actors with flag 1. Every
	 * movement path calls this before changing props[7]/[8] and occupyTile after.
	 */
	private void releaseTile() {
		TileMap map = this.scene.getStage();
		if (this.checkFlag(1)) {
			map.clearFlag(this.props[7], this.props[8]);
		}

	}

	private ParticleBatch getParticleBatch() {
		if (this.particleBatch == null) {
			this.particleBatch = new ParticleBatch();
		}

		return this.particleBatch;
	}

	/**
	 * Writes occupant into the map at the current position for flag 1 actors. Callers pass the
	 * tile attribute read before the move, so the mark follows the actor.
	 */
	private void occupyTile(byte occupant) {
		TileMap map = this.scene.getStage();
		if (this.checkFlag(1)) {
			map.setFlag(this.props[7], this.props[8], occupant);
		}

	}

	/**
	 * Refreshes only when the facing really changes, so repeating the same direction leaves the
	 * animation running.
	 */
	private final void setAnimationIndex(byte direction, boolean resetAnimator) {
		if (this.props[14] != direction) {
			this.props[14] = (short) direction;
			this.refreshFrame(resetAnimator);
		}

	}

	/**
	 * Draws with a pending override count overrideTimer up toward 0; the first draw after it
	 * reaches 0 clears the override. Example: scheduleOverride(id, 3) sets -3; draws 1 to 3 step
	 * it to 0, and draw 4 still uses id and then clears it. Delay d therefore shows the override
	 * d+1 times.
	 */
	private void restoreDrawState(Graphics g) {
		if (this.overrideTimer < 0) {
			this.overrideTimer++;
		} else if (this.pendingOverride != -1) {
			this.pendingOverride = -1;
		}

		g.setEffect(-1);
		g.setLayer(-1);
	}

	/**
	 * Tile bounds of the current frame placed at an arbitrary point, returned in the shared bounds
	 * field; null without a frame.
	 */
	private StatBlock getCellAt(short x, short y) {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null ? this.computeTileBounds(frame, x, y) : null;
	}

	/**
	 * Picks frameIndexTable[state][facing] into props[11], e.g. state 2 facing 3 reads
	 * frameIndexTable[2][3]. Out-of-range state or facing leaves the old sequence. Replacements
	 * are applied lazily to the newly chosen sequence.
	 */
	private void refreshFrame(boolean resetAnimator) {
		short direction = this.props[14];
		short state = this.props[9];
		if (this.frameIndexTable != null && state >= 0 && state < this.frameIndexTable.length && direction >= 0
				&& direction < this.frameIndexTable[state].length) {
			short index = this.frameIndexTable[state][direction];
			this.props[11] = index;
			if (resetAnimator) {
				this.animator.reset();
			}

			this.applyReplacements(index);
		}

	}

	/**
	 * Actors of type 99 are never blocked. The scan runs from the end of the sprite list. A
	 * blocker must be visible (16), have flag 1024, be of type 1 to 98, not be a FixedActor, and
	 * not share this actor's faction when it carries flag 67108864. With softBlock, a blocker
	 * whose area flag is even lets the actor pass and sets phase 2. Otherwise its area goes to
	 * scratchRect, phase becomes 0 and true is returned.
	 */
	private boolean findBlockingTarget(boolean softBlock) {
		if (this.props[2] == 99) {
			return false;
		} else {
			SpriteList actors = this.scene.getSpriteList();
			Rect cell = this.getCellAt(this.prevX, this.prevY);
			if (cell != null) {
				cell.copyInto(scratchRect2);
				int index = actors.size();

				while (--index >= 0) {
					AnimatedEntity other = (AnimatedEntity) actors.get(index);
					if (other != null && other != this && other.checkFlag(16) && other.checkFlag(1024)
							&& !(other.checkFlag(67108864) && this.isSameFaction(other))
							&& !(other instanceof FixedActor) && other.props[2] != 0 && other.props[2] != 99
							&& other.props[2] < 100) {
						StatBlock area = other.getTileArea();
						if (area != null && scratchRect2.intersects(area)) {
							if (softBlock) {
								if (area.getFlag() % 2 == 0) {
									this.phase = 2;
									return false;
								}
							}

							area.copyTo(scratchRect);
							this.phase = 0;
							return true;
						}
					}
				}
			}

			return false;
		}
	}

	/**
	 * Runs only with flag 8192, the same flag that makes startAiScript skip, so an actor runs its
	 * event handler or its AI rule list but not both.
	 */
	public final void runEventHandler() {
		if (this.eventHandler != null && this.checkFlag(8192)) {
			this.eventHandler.onAttach(this);
		}

	}

	public final short getDirection() {
		return this.props[14];
	}

	public final short getState() {
		return this.props[9];
	}

	/**
	 * Keeps the largest stun value of the hits this actor was part of.
	 */
	private void raiseMaxStack(short value) {
		if (value > this.stackCount) {
			this.stackCount = value;
		}

	}

	public final void resetAnimator() {
		this.animator.reset();
	}

	/**
	 * -1 yields no source. Type 1 sources also hand their media to the animator, so loading has a
	 * side effect even when the caller only wants the source.
	 */
	private final SpriteSource loadAnimation(short animationId) {
		SpriteSource source;
		if (animationId != -1) {
			source = this.context.getArchive().getSprites()[animationId];
			if (source != null && source.getType() == 1) {
				this.animator.setMedia(source.getMedia());
			}
		} else {
			source = null;
		}

		return source;
	}

	/**
	 * Applies the state queued during hit resolution, then clears per-hit totals. resultFlags 9
	 * matches the starting value tryStep uses.
	 */
	public final void resetHitState() {
		if (this.queuedState != -1) {
			this.setState(this.queuedState);
			this.queuedState = -1;
		}

		this.damageDealt = 0;
		this.deltaY = 0;
		this.deltaX = 0;
		this.lifestealTotal = 0;
		this.drainTotal = 0;
		this.resultFlags = 9;
	}

	/**
	 * Detaches from the action set and clears combat results; 32767 in the offsets marks no hit
	 * vector.
	 */
	public void clearCombatState() {
		if (this.actionSet != null) {
			this.actionSet.detach(this);
		}

		this.reflectedValue = 0;
		this.lastDamage = 0;
		this.linkedShare = 0;
		this.skillId = 0;
		this.offsetY = 32767;
		this.offsetX = 32767;
	}

	/**
	 * Converts the world position to view-relative coordinates before testing the cull rect.
	 * Example: offset 100, margin 16 gives left 84, so x 150 is tested as 66.
	 */
	public final boolean isInViewport() {
		TileMap map = this.scene.getStage();
		if (map != null) {
			int left = TileMap.getOffsetX() - TileMap.getMarginX();
			int top = TileMap.getOffsetY() - TileMap.getMarginY();
			int x = this.props[7] - left;
			int y = this.props[8] - top;
			Rect area = map.getCullRect();
			if (area != null && area.containsPoint(x, y)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * For visible actors on a frame-sequence source (type 0), an extended frame fires its scene
	 * event and schedules its blend id for the next draw.
	 */
	public final void processCurrentFrame() {
		if (this.animation != null) {
			if (this.checkFlag(16)) {
				if (this.animation.getType() == 0) {
					SpriteFrame frame = this.getCurrentAnimation();
					if (frame != null && frame.isExtended()) {
						this.handleEvent(this.scene, frame);
						this.scheduleOverride(frame.getBlendId(), (byte) 0, false);
					}
				}
			}
		}

	}

	/**
	 * Rewrites each image part of the sequence once per replacement set. Lookups use the cached
	 * original id: part id 5 with map 5→9 caches 5 and becomes 9; after a new mapping 5→12 clears
	 * the flags, the cached 5 maps to 12. A replacement of -1 leaves the part alone, and the
	 * module map only applies to parts whose image was replaced. replacedFlags is always created
	 * together with replaceMap.
	 */
	private void applyReplacements(short index) {
		if (this.replaceMap != null && !this.replacedFlags[index]) {
			SpriteFrame[] frames = this.animation.getSequences()[index].getFrames();
			int frameCount = frames.length;

			for (int i = 0; i < frameCount; ++i) {
				ImageFrame[] parts = frames[i].getParts();

				for (int j = 0; j < parts.length; ++j) {
					ImageFrame part = parts[j];
					short replacement;
					Short cached = (Short) this.replacedCache.get(part);
					if (cached != null) {
						replacement = (short) this.replaceMap.get(cached.shortValue());
					} else {
						replacement = (short) this.replaceMap.get(part.getImageId());
						if (replacement != -1) {
							// remember the original image id before it is replaced
							this.replacedCache.put(part, part.getImageId());
						}
					}

					if (replacement != -1) {
						part.setImageId(replacement);
						if (this.subReplaceMap != null) {
							part.setModuleId((short) this.subReplaceMap.get(part.getModuleId()));
						}
					}
				}
			}

			this.replacedFlags[index] = true;
		}

	}

	/**
	 * Advances the animator on the current sequence, only while the actor is visible.
	 */
	public final void updateAnimation() {
		short index = this.props[11];
		this.applyEffect(this.animator, this.animation, index, false);
	}

	public final boolean isAnimationFinished() {
		return this.animator.isLooped();
	}

	public final boolean isOnLastFrame() {
		return this.animator.isLastFrame();
	}

	/**
	 * props[17] selects the scene layer holding this actor's AI rule list; a negative value, a
	 * pending script or flag 8192 skips it. The script runner runs the rule list at once. Returns
	 * true only when the script is still pending after that run.
	 */
	public final boolean startAiScript() {
		if (this.props[17] >= 0 && !super.isPending() && !this.checkFlag(8192)) {
			short aiIndex = this.props[17];
			this.startScript(this.scene.getLayers()[aiIndex]);
			this.context.getScriptRunner().run(this);
			this.requestedState = -1;
			this.stateBefore = -1;
			if (super.isPending()) {
				return true;
			}
		}

		return false;
	}

	// a new rule list is tried from its first rule; the same list goes on where it stopped
	private void startScript(RuleList ruleList) {
		if (super.getRuleList() != ruleList) {
			super.setRuleList(ruleList);
			super.setRuleIndex(0);
		}
	}

	/**
	 * The actor's step of each frame: its rule list, its event handler and the path it follows.
	 */
	public void updateLogic() {
		this.startAiScript();
		this.runEventHandler();
		this.advanceFrame();
	}

	/**
	 * A copy that was marked free (scene.markDetached) leaves the scene here, so that obtainSprite can reuse it.
	 *
	 * @return true when the actor left the scene
	 */
	public final boolean tryRemoveFromScene() {
		// Leaving means clearing flags 16 and 8 (and so releasing the tile); the active field
		// itself is left set.
		if (this.active) {
			this.resetActionFlags();
			return true;
		}

		return false;
	}

	/**
	 * Moves one step of moveSpeed toward side props[16] (0 up, 1 down, 2 left, 3 right) and
	 * reports success through resultFlags. Zero speed returns false with flags 1. Leaving the map
	 * or crossing into the clip rect's outside is refused with side|2, unless the start was
	 * already outside. Example: boundary.y 100, startY 104, speed 6 gives prevY 98 and result 34.
	 * From startY 90 the step is allowed.
	 */
	public final boolean tryMove() {
		this.resultFlags = 1;
		short speed = this.moveSpeed;
		boolean moved;
		if (speed == 0) {
			moved = false;
		} else {
			TileMap map = this.scene.getStage();
			short startX = this.props[7];
			this.prevX = startX;
			short startY = this.props[8];
			this.prevY = startY;
			boolean blockCheck = map.hasFlag(4);
			Rect boundary = this.scene.getClipRect();
			byte occupant = map.getTileAttribute((byte) 4, startX, startY);
			this.releaseTile();
			int side = 0;
			switch (this.props[16]) {
			case 0:
				side = 32;
				this.deltaY = (short) -speed;
				if (this.deltaY == 0) {
					this.deltaY = -1;
				}

				this.prevY += this.deltaY;
				if (this.prevY >= 0 && (boundary == null || this.prevY >= boundary.y || startY < boundary.y)) {
					break;
				}

				this.resultFlags = 34;
				return false;
			case 1:
				side = 128;
				this.deltaY = speed;
				if (this.deltaY == 0) {
					this.deltaY = 1;
				}

				this.prevY += this.deltaY;
				if (this.prevY < map.getPixelHeight()
						&& (boundary == null || this.prevY <= boundary.getBottom() || startY > boundary.getBottom())) {
					break;
				}

				this.resultFlags = 130;
				return false;
			case 2:
				side = 16;
				this.deltaX = (short) -speed;
				if (this.deltaX == 0) {
					this.deltaX = -1;
				}

				this.prevX += this.deltaX;
				if (this.prevX >= 0 && (boundary == null || this.prevX >= boundary.x || startX < boundary.x)) {
					break;
				}

				this.resultFlags = 18;
				return false;
			case 3:
				side = 64;
				this.deltaX = speed;
				if (this.deltaX == 0) {
					this.deltaX = 1;
				}

				this.prevX += this.deltaX;
				if (this.prevX < map.getPixelWidth()
						&& (boundary == null || this.prevX <= boundary.getRight() || startX > boundary.getRight())) {
					break;
				}

				this.resultFlags = 66;
				return false;
			default:
				break;
			}

			// With map flag 4, the cell at the candidate point must lie wholly inside the map's
			// pixel rectangle.
			if (blockCheck) {
				short checkX = this.prevX;
				short checkY = this.prevY;
				scratchRect.x = 0;
				scratchRect.y = 0;
				scratchRect.width = map.getPixelWidth();
				scratchRect.height = map.getPixelHeight();
				StatBlock cell = this.getCellAt(checkX, checkY);
				if (cell == null || !scratchRect.containsRect(cell)) {
					this.resultFlags = side | 2;
					return false;
				}
			}

			// Each axis is tested at the other axis's start coordinate. Move cost 1 means
			// passable, and type 99 also treats cost 4 as passable. With flag 4, findDodgeStep
			// then checks tiles and actors. Types of 100 and above skip these checks.
			int resultX = 1;
			int resultY = 1;
			if (this.props[2] < 100) {
				if (startX != this.prevX) {
					resultX = map.getMoveCost(this.prevX, startY);
					if (this.props[2] == 99 && resultX == 4) {
						resultX = 1;
					}

					if (blockCheck && resultX == 1) {
						resultX = this.findDodgeStep(true, this.phase == 2, this.prevX - startX, boundary);
					}
				}

				if (startY != this.prevY) {
					resultY = map.getMoveCost(startX, this.prevY);
					if (this.props[2] == 99 && resultY == 4) {
						resultY = 1;
					}

					if (blockCheck && resultY == 1) {
						resultY = this.findDodgeStep(false, this.phase == 2, this.prevY - startY, boundary);
					}
				}
			}

			// A PlayerInventory moving while the focus is not a PlayerInventory must stay on
			// screen. Map flags 16/32/64/128 lift the top/bottom/left/right edge.
			if (this instanceof PlayerInventory && !(this.scene.getFocusSprite() instanceof PlayerInventory)) {
				if (!map.hasFlag(16) && this.prevY < TileMap.getOffsetY()
						|| !map.hasFlag(32) && this.prevY > TileMap.getMaxY()) {
					resultY = 2;
				}

				if (!map.hasFlag(64) && this.prevX < TileMap.getOffsetX()
						|| !map.hasFlag(128) && this.prevX > TileMap.getMaxX()) {
					resultX = 2;
				}
			}

			// Each axis commits on its own, so a blocked X can still move Y. The last blocked axis
			// decides resultFlags. moved is true only when bit 1 survives.
			if (resultX == 1) {
				this.setPosition(this.prevX, this.props[8]);
			} else {
				this.resultFlags = resultX | side;
			}

			if (resultY == 1) {
				this.setPosition(this.props[7], this.prevY);
			} else {
				this.resultFlags = resultY | side;
			}

			this.occupyTile(occupant);
			moved = (this.resultFlags & 1) != 0;
		}

		return moved;
	}

	/**
	 * For flag 128 actors that stay fixed on screen. Outside a scroll the actor shifts by the last
	 * offset change. During a scroll it moves step pixels on each frame divisible by interval, and
	 * only while the view still has room in that direction. Example: interval 4 moves on paint
	 * counts 0, 4, 8.
	 */
	public final void scrollWithScreen() {
		if (this.checkFlag(128)) {
			if (!TileMap.isScrolling()) {
				this.releaseTile();
				this.props[7] += TileMap.getOffsetX() - TileMap.getPrevOffsetX();
				this.props[8] += TileMap.getOffsetY() - TileMap.getPrevOffsetY();
			} else {
				TileMap map = this.scene.getStage();
				short interval = TileMap.getMoveInterval();
				int step = TileMap.getScrollAmount();
				int frame = ScriptSystem.getInstance().paintCount;
				switch (TileMap.getScrollDirection()) {
				case 0:
					if (TileMap.getOffsetY() > 0 && interval > 0 && frame % interval == 0) {
						this.releaseTile();
						this.props[8] -= step;
					}
					break;
				case 1:
					if (TileMap.getMaxY() < map.getPixelHeight() && interval > 0 && frame % interval == 0) {
						this.releaseTile();
						this.props[8] += step;
					}
					break;
				case 2:
					if (TileMap.getOffsetX() > 0 && interval > 0 && frame % interval == 0) {
						this.releaseTile();
						this.props[7] -= step;
					}
					break;
				case 3:
					if (TileMap.getMaxX() < map.getPixelWidth() && interval > 0 && frame % interval == 0) {
						this.releaseTile();
						this.props[7] += step;
					}
					break;
				default:
					break;
				}
			}
		}

	}

	/**
	 * Asks the animator for its current frame within sequence props[11]; null before props, the
	 * source or the animator exist.
	 */
	public final SpriteFrame getCurrentAnimation() {
		if (this.props != null && this.animation != null && this.animator != null) {
			short index = this.props[11];
			FrameSequence[] sequences = this.animation.getSequences();
			if (sequences != null) {
				return this.animator.currentFrame(sequences[index]);
			}
		}

		return null;
	}

	/**
	 * Source rectangle at the position raised by the height offset props[20], with the facing
	 * passed for mirroring.
	 */
	public final Rect getHitBox() {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null
				? frame.acquireSrcRect(this.props[7], (short) (this.props[8] + this.props[20]), this.props[14])
				: null;
	}

	public final Rect getCollisionBox() {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null ? this.collisionBoxOf(frame) : null;
	}

	public final Rect getAttackBox() {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null
				? frame.acquireAtkRect(this.props[7], (short) (this.props[8] + this.props[20]), this.props[14])
				: null;
	}

	public final Rect getDamageBox() {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null
				? frame.acquireHitRect(this.props[7], (short) (this.props[8] + this.props[20]), this.props[14])
				: null;
	}

	/**
	 * Body rectangle copied into the shared bounds field, so a later call on this actor overwrites
	 * it.
	 */
	public final Rect getSpriteBounds() {
		SpriteFrame frame = this.getCurrentAnimation();
		short x = this.props[7];
		short y = (short) (this.props[8] + this.props[20]);
		StatBlock result;
		if (frame != null) {
			frame.acquireBodyRect(x, y, this.props[14]).copyInto(this.bounds);
			result = this.bounds;
		} else {
			result = null;
		}

		return result;
	}

	public final StatBlock getTileArea() {
		SpriteFrame frame = this.getCurrentAnimation();
		return frame != null ? this.computeTileBounds(frame, this.props[7],
				(short) (this.props[8] + this.props[20])) : null;
	}

	/**
	 * propValues[15] is a per-mille spread around base. Example: base 200 and spread value 100
	 * gives 20, so a random value from 180 to 220; negative bounds become 0.
	 */
	public final int randomizeDamage(int base) {
		int spread = this.propValues[15] * base / 1000;
		int low = base - spread;
		int high = spread + base;
		return Collision.randomBetween(low < 0 ? 0 : low, high >= 0 ? high : 0);
	}

	/**
	 * Rectangle held in props 3 to 6, returned in the shared bounds field.
	 */
	public final Rect fillBounds() {
		this.bounds.x = this.props[3];
		this.bounds.y = this.props[4];
		this.bounds.width = this.props[5];
		this.bounds.height = this.props[6];
		return this.bounds;
	}

	public final AnimationScene getScene() {
		return this.scene;
	}

	public final TileMap getMap() {
		return this.scene.getStage();
	}

	public final int getResultFlags() {
		return this.resultFlags;
	}

	/**
	 * Zero damage gives 0. percentOfMax returns percent of this actor's maximum HP and skips the
	 * rest. Otherwise the pipeline is: defense by damage type, lowered by the attacker's pierce
	 * stat; a critical raise of propValues[18] per 10000 (5000 gives 1.5×); reduction; level
	 * resistance; then a bonus of propValues[30]/[31] per 10000.
	 */
	protected int calcDamage(AnimatedEntity attacker, int damage, int percent, byte damageType,
			boolean ignoreDefense, boolean critical, boolean pierce, boolean percentOfMax, int levelGap) {
		int result;
		if (damage == 0) {
			result = 0;
		} else if (percentOfMax) {
			result = this.propValues[1] * percent / 100;
		} else {
			int defense;
			if (!ignoreDefense) {
				switch (damageType) {
				case 0:
					defense = this.propValues[6] - (pierce ? attacker.propValues[24] : 0);
					break;
				case 1:
					defense = this.propValues[8] - (pierce ? attacker.propValues[25] : 0);
					break;
				default:
					defense = 0;
					break;
				}
			} else {
				defense = 0;
			}

			if (critical) {
				damage = (attacker.propValues[18] + 10000) * damage / 10000;
			}

			if (defense != 0) {
				// Revision 0 subtracts defense flatly. Otherwise damage × 100f / (100f +
				// 6|defense|). Example: factor 1, damage 200, defense 50 gives 20000/400 = 50.
				// Defense -50 gives 400 - 50 = 350. A positive product never reduces below 1.
				int factor = this.gameData.getRevision();
				if (factor == 0) {
					damage -= defense;
					if (damage < 0) {
						damage = 0;
					}
				} else {
					int scaled = factor * 100;
					long product = (long) scaled * damage;
					int reduced = (int) (product / (scaled + Math.abs(defense) * 6));
					if (reduced == 0 && product > 0L) {
						reduced = 1;
					}

					// negative defense amplifies the damage instead of reducing it
					if (defense < 0) {
						damage = (damage << 1) - reduced;
					} else {
						damage = reduced;
					}
				}
			}

			if (levelGap > 0) {
				byte resistStep;
				switch (damageType) {
				case 0:
					resistStep = this.gameData.getLevelResistStep0();
					break;
				case 1:
					resistStep = this.gameData.getLevelResistStep1();
					break;
				default:
					resistStep = 0;
					break;
				}

				// Each level of gap removes resistStep percent. Example: step 5, gap 2 gives 90
				// percent. Damage that drops to zero or below becomes 1.
				damage = (100 - resistStep * levelGap) * damage / 100;
				if (damage <= 0) {
					damage = 1;
				}
			}

			int bonus;
			switch (damageType) {
			case 0:
				bonus = this.propValues[30];
				break;
			case 1:
				bonus = this.propValues[31];
				break;
			default:
				bonus = 0;
				break;
			}

			bonus += 10000;
			result = bonus * damage / 10000;
		}

		return result;
	}

	/**
	 * applySkillHits calls this on the candidate target with the attacker as other. It needs this
	 * actor visible and other's props[10] absent from linkedIds. Modes: 0 other faction, 1 same
	 * faction (self included), 2 self only, 3 same faction but not self, 4 anyone, 5 anyone except
	 * same-faction others, 6 anyone but self.
	 */
	public boolean canTarget(AnimatedEntity other, byte targetMode) {
		boolean result = false;
		if (this.checkFlag(16) && (this.linkedIds == null || this.linkedIds.size() == 0
				|| !this.linkedIds.contains(other.props[10]))) {
			switch (targetMode) {
			case 0:
				if (!this.isSameFaction(other)) {
					result = true;
				}
				break;
			case 1:
				result = this.isSameFaction(other);
				break;
			case 2:
				if (this == other) {
					result = true;
				}
				break;
			case 3:
				if (this != other && this.isSameFaction(other)) {
					result = true;
				}
				break;
			case 4:
				result = true;
				break;
			case 5:
				if (this != other && this.isSameFaction(other)) {
					break;
				}

				result = true;
				break;
			case 6:
				if (this != other) {
					result = true;
				}
				break;
			default:
				break;
			}
		}

		return result;
	}

	/**
	 * Destination rectangle of the frame at the raised position; also used as the attack area in
	 * applySkillHits.
	 */
	public final Rect collisionBoxOf(SpriteFrame frame) {
		return frame.acquireDstRect(this.props[7], (short) (this.props[8] + this.props[20]), this.props[14]);
	}

	@Override
	public final short getX() {
		return this.props[7];
	}

	public final void setAttackMode(byte mode) {
		this.props[16] = (short) mode;
	}

	/**
	 * Hits from the current frame at the current position and facing, with criticals allowed and
	 * targets allowed to turn.
	 */
	public final void launchSkill(byte targetMode, byte hitType, int damage, int percent, short verticalRange,
			ActorListener dispatcher, boolean evadable, boolean ignoreDefense, boolean lifesteal, boolean drain,
			boolean critLevelScaled, boolean pierce, boolean forceCritical, boolean forceLifesteal,
			boolean absorbReduction, boolean noHurtReaction, boolean percentMode) {
		SpriteFrame frame = this.getCurrentAnimation();
		if (frame != null) {
			this.applySkillHits(frame, targetMode, hitType, damage, percent, verticalRange, this.props[7],
					this.props[8], this.props[14], evadable, ignoreDefense, lifesteal, drain, critLevelScaled, pierce,
					forceCritical, forceLifesteal, noHurtReaction, absorbReduction, true, false, percentMode,
					dispatcher);
		}

	}

	/**
	 * 0 to 3 set the facing directly, 4 picks one of the four at random, 6 takes negateOperator of
	 * the current facing; 5 and any other value change nothing.
	 */
	public final void setMoveDirection(byte direction, boolean resetAnimator) {
		switch (direction) {
		case 0:
		case 1:
		case 2:
		case 3:
			this.setAnimationIndex(direction, resetAnimator);
			break;
		case 4:
			this.setAnimationIndex((byte) (int) (Math.random() * 4.0), resetAnimator);
			break;
		case 6:
			this.setAnimationIndex(MathUtil.negateOperator((byte) this.props[14]), resetAnimator);
			break;
		default:
			break;
		}

	}

	/**
	 * A running countdown (negative timer) is kept unless force is set. The delay is stored
	 * negated for restoreDrawState to count off.
	 */
	public final void scheduleOverride(int override, byte delay, boolean force) {
		if (this.overrideTimer >= 0 || force) {
			this.pendingOverride = override;
			this.overrideTimer = (byte) (-delay);
		}

	}

	/**
	 * Keys 1, 2 and 3 map to propValues 0, 2 and 16 with notification; other keys are ignored.
	 */
	public final void setPropertyByKey(int key, int value) {
		switch (key) {
		case 1:
			this.setProperty(0, value, true);
			break;
		case 2:
			this.setProperty(2, value, true);
			break;
		case 3:
			this.setProperty(16, value, true);
			break;
		default:
			break;
		}

	}

	/**
	 * Camera-relative drawing of visible actors. The particle batch is updated before and after
	 * the sprite, and the name is drawn at its offsets from the sprite's screen position.
	 */
	public void drawAt(Graphics g, int cameraX, int cameraY) {
		boolean mirrored = this.props[14] == 3;
		short index = this.props[11];
		if (this.animation != null) {
			short posX = this.props[7];
			short posY = this.props[8];
			int x = posX - cameraX;
			int y = posY - cameraY + this.props[20];
			if (this.checkFlag(16)) {
				if (this.particleBatch != null) {
					this.particleBatch.updateInactive(g);
				}

				this.applyDrawState(g);
				this.animator.drawSource(g, this.animation, index, x, y, mirrored, 1.0F, 1.0F);
				this.restoreDrawState(g);
				if (this.particleBatch != null) {
					this.particleBatch.update(g);
				}

				if (this.nameText != null) {
					g.setColor(this.nameId);
					Font font = BitmapFontManager.getInstance();
					font.setFontSize(this.nameColor);
					font.setScale(1.0F, 1.0F);
					g.drawString(this.nameText, this.nameOffsetX + x, this.nameOffsetY + y, 17);
				}
			}

		}
	}

	@Override
	public final void draw(Graphics g, AnimationState state, int x, int y, float scaleX, float scaleY) {
		this.drawAnimated(g, state, x, y, scaleX, scaleY, false);
	}

	/**
	 * state's data selects the sequence and its index acts as a hold delay. For type 0 sources, a
	 * delay of 0 with a positive first index jumps to the last frame, fires it with motion, and
	 * draws without advancing. A positive delay steps state.frame down while on the last frame;
	 * once it reaches 0 the last frame is drawn the same way. Every other case advances with force
	 * and draws. useBaseAnimation reloads props[10], which can also reset the animator's media.
	 */
	@Override
	public final void drawAnimated(Graphics g, AnimationState state, int x, int y, float scaleX, float scaleY,
			boolean useBaseAnimation) {
		short index = state.getData();
		int delay = state.getIndex();
		SpriteSource source;
		if (useBaseAnimation) {
			source = this.loadAnimation(this.props[10]);
		} else {
			source = this.animation;
		}

		if (source != null && index >= 0 && index < source.getLength()) {
			switch (source.getType()) {
			case 0:
				FrameSequence sequence = source.getSequences()[index];
				if (delay == 0) {
					if (state.getIndices()[0] > 0) {
						SpriteFrame frame = state.seekLast(sequence);
						if (frame.isExtended()) {
							this.onFrame(frame, false);
						}

						this.drawFrame(g, state, source, index, x, y, scaleX, scaleY);
						return;
					}
					break;
				}

				if (delay > 0) {
					if (state.isLastFrame()) {
						--state.frame;
					}

					if (state.frame <= 0) {
						SpriteFrame frame = state.seekLast(sequence);
						if (frame.isExtended()) {
							this.onFrame(frame, false);
						}

						this.drawFrame(g, state, source, index, x, y, scaleX, scaleY);
						return;
					}
				}
				break;
			default:
				break;
			}

			this.applyEffect(state, source, index, true);
			this.drawFrame(g, state, source, index, x, y, scaleX, scaleY);
		}

	}

	/**
	 * Takes the first free emitter and starts it; when all ten are busy nothing happens. offset
	 * needs at least two entries. The first emitter put into use registers this actor as a scene
	 * extra so drawEffects gets called.
	 */
	public final void spawnEffectWithMode(int type, short effectId, short x, short y, byte mode, short[] offset,
			short[] params) {
		if (this.effectEmitters != null && effectId != -1) {
			for (int i = 0; i < this.effectEmitters.length; ++i) {
				TextRenderer emitter = this.effectEmitters[i];
				if (!emitter.isNumber()) {
					if (this.activeEffects == 0) {
						this.scene.addExtra(this);
					}

					++this.activeEffects;
					emitter.reset();
					emitter.setAlign(mode);
					emitter.setOffsets(params);
					emitter.setAnimation(offset[0], offset[1]);
					emitter.setNumberAt(type, effectId, x, y);
					return;
				}
			}
		}
	}

	public final void spawnEffect(int type, short effectId, short x, short y, short[] offset, short[] params) {
		this.spawnEffectWithMode(type, effectId, x, y, (byte) 0, offset, params);
	}

	public final void removeEffect(ParticleEffect effect) {
		this.getParticleBatch().remove(effect);
	}

	/**
	 * Passes the default position to spawnEffect.
	 */
	public final void spawnDefaultEffect(int type, short effectId, short[] offset, short[] params) {
		// -32768 leaves the effect at its default position
		this.spawnEffect(type, effectId, (short) -32768, (short) -32768, offset, params);
	}

	/**
	 * Frames with hit type 0 do nothing, and an empty attack area does nothing. Only the first
	 * getActiveCount() sprites are examined. A target must accept this attacker through canTarget,
	 * have a non-empty hit box, lie within verticalRange rows (-1 means any) and overlap the
	 * attack area. Passive targets (4096) take no effect but still get the hit marker and
	 * callback. The hit counter only counts non-passive ones. A non-passive target whose switch
	 * gives applied 0 is skipped entirely.
	 */
	public final void applySkillHits(SpriteFrame frame, byte targetMode, byte hitType, int damage, int percent,
			short verticalRange, short x, short y, short direction, boolean evadable, boolean ignoreDefense,
			boolean lifesteal, boolean drain, boolean critLevelScaled, boolean pierce, boolean forceCritical,
			boolean forceLifesteal, boolean noHurtReaction, boolean absorbReduction, boolean canCritical,
			boolean keepFacing, boolean percentMode, ActorListener dispatcher) {
		if (frame.getHitType() != 0) {
			Rect attackArea = frame.acquireDstRect(x, y, direction);
			if (!attackArea.isEmpty()) {
				SpriteList actors = this.scene.getSpriteList();
				int count = this.scene.getActiveCount();
				int hits = 0;
				short stackValue = frame.getHitStun();

				for (int i = 0; i < count; ++i) {
					AnimatedEntity target = (AnimatedEntity) actors.get(i);
					if (target.canTarget(this, targetMode)) {
						Rect targetBox = target.getHitBox();
						if (targetBox != null && !targetBox.isEmpty()
								&& (verticalRange == -1
										|| Math.abs(this.props[8] - target.props[8]) <= verticalRange)
								&& attackArea.intersects(targetBox)) {
							boolean passive = target.checkFlag(4096);
							if (!passive) {
								int applied;
								switch (hitType) {
								case 0:
								case 1: {
									// Evade chance out of 10000 is target evasion minus attacker
									// accuracy, plus a fixed amount per level of gap. Example:
									// 1500 - 500 + 100×2 = 1200, so 12 percent.
									int evadeChance = target.propValues[10] - this.propValues[9];
									int levelGap = target.propValues[13] - this.propValues[13];
									if (levelGap > 0) {
										evadeChance += target.gameData.getWidth() * levelGap;
									}

									// In context modes 0 and 1, targets with flag 256 not in a
									// state flagged 8 turn to face the attacker before the evade
									// roll.
									if (!keepFacing) {
										switch (target.context.getMode()) {
										case 0:
										case 1:
											if (target.checkFlag(256) && !target.matchesStateFlag(8)) {
												if (target.props[7] < this.props[7]) {
													target.setMoveDirection((byte) 3, false);
													break;
												}

												target.setMoveDirection((byte) 2, false);
											}
											break;
										default:
											break;
										}
									}

									// An evaded hit queues the frame's guard state unless the
									// target has flag 262144 or its state is flagged 4, and counts
									// as not applied.
									if (evadable && Collision.chance(evadeChance, 10000)) {
										byte guardState = frame.pickVariantA();
										if (!target.checkFlag(262144) && guardState != -1
												&& !target.matchesStateFlag(4)) {
											target.queuedState = (short) guardState;
										}

										applied = 0;
										break;
									}

									// Critical odds out of 10000 are attacker propValues[11] minus
									// the target's propValues[17]. With critLevelScaled, a
									// per-level amount is added to the target's part.
									// forceCritical skips the roll, and canCritical false rules it
									// out.
									target.applyHitEffect(this, damage, percent, hitType, frame, ignoreDefense,
											forceCritical ? true
													: (canCritical ? Collision.chance(this.propValues[11]
															- (critLevelScaled ? (levelGap > 0
																	? target.propValues[17]
																			+ target.gameData.getHeight()
																					* levelGap
																	: target.propValues[17])
																	: 0),
															10000) : false),
											lifesteal, drain, pierce, forceLifesteal, noHurtReaction, percentMode,
											levelGap);
									if (target.checkFlag(256) && !target.matchesStateFlag(8)) {
										target.setAttackMode(MathUtil.negateOperator((byte) target.props[14]));
									}

									// Knockback uses the frame's hit damage value as a step,
									// unless the target has flag 512.
									if (!target.checkFlag(512)) {
										target.setMoveStep(frame.getHitDamage());
									}

									applied = 1;
									break;
								}
								case 2:
									if (frame.getHitType() == 1) {
										int reduced;
										// MP hit: percentMode sets target MP to percent of its
										// current MP; otherwise it becomes MP minus attacker
										// propValues[21]. With absorbReduction, the attacker gains
										// the full propValues[21], or only the target's whole MP
										// when that was smaller.
										if (percentMode) {
											reduced = target.propValues[2] * percent / 100;
										} else {
											reduced = target.propValues[2] - this.propValues[21];
										}

										if (absorbReduction) {
											if (reduced >= 0) {
												target.reflectedValue = this.propValues[21];
											} else {
												target.reflectedValue = target.propValues[2];
											}

											this.addProperty(2, target.reflectedValue, true);
										}

										target.setProperty(2, reduced, true);
										this.setFlag(2097152);
										target.setFlag(4194304);
										applied = 1;
										break;
									}

									applied = 0;
									break;
								case 3:
									if (frame.getHitType() == 1) {
										int amount;
										// HP gain on the target: percent of its maximum HP in
										// percentMode, otherwise the raw damage value; also
										// recorded as linkedShare.
										if (percentMode) {
											amount = target.propValues[1] * percent / 100;
										} else {
											amount = damage;
										}

										target.addProperty(0, amount, true);
										target.setFlag(16777216);
										target.linkedShare = amount;
										applied = 1;
										break;
									}

									applied = 0;
									break;
								default:
									applied = 0;
									break;
								}

								if (applied == 0) {
									continue;
								}
							}

							if (hitType == 0 || hitType == 1) {
								target.setFlag(131072);
								this.raiseMaxStack(stackValue);
								target.raiseMaxStack(stackValue);
								// Stores the centre difference of attack area and target box.
								// Example: area x 100 w 40 (centre 120), box x 110 w 20 (centre
								// 120) gives offsetX 0.
								int attackCenterX = attackArea.x + (attackArea.width >> 1);
								int attackCenterY = attackArea.y + (attackArea.height >> 1);
								int targetCenterX = targetBox.x + (targetBox.width >> 1);
								int targetCenterY = targetBox.y + (targetBox.height >> 1);
								target.offsetX = (short) (attackCenterX - targetCenterX);
								target.offsetY = (short) (attackCenterY - targetCenterY);
								hits = !passive ? hits + 1 : hits;
								if (dispatcher != null) {
									dispatcher.update(this, target);
								}
							}
						}
					}
				}

				// The listener receives the count of non-passive hits, including 0 when none
				// landed.
				if (this.hitListener != null) {
					this.hitListener.onHits(hits);
				}
			}
		}
	}

	/**
	 * Writes props[21] on the target only when canTarget from this actor's side accepts it.
	 */
	public final boolean setLinkedValue(AnimatedEntity target, int targetMode, short value) {
		if (this.canTarget(target, (byte) targetMode)) {
			target.props[21] = value;
			return true;
		} else {
			return false;
		}
	}

	public final boolean isSameGroup(AnimatedEntity other) {
		return this.props[0] == other.props[0];
	}

	/**
	 * Called by setProperty for indices 0, 2 and 16 when notifying, with the delta before the HP
	 * or MP clamp.
	 */
	public void onPropertyDelta(int index, int delta) {
	}

	public boolean isSameFaction(AnimatedEntity other) {
		return this.props[12] == other.props[12];
	}

	/**
	 * Clamps to [0, width-1] and [0, height-1] of the map in pixels and leaves the position
	 * unchanged without a map. Tile occupancy is left to the callers.
	 */
	public final void setPosition(int x, int y) {
		TileMap map = this.scene.getStage();
		if (map != null) {
			if (x < 0) {
				x = 0;
			} else if (x >= map.getPixelWidth()) {
				x = (short) (map.getPixelWidth() - 1);
			}

			if (y < 0) {
				y = 0;
			} else if (y >= map.getPixelHeight()) {
				y = (short) (map.getPixelHeight() - 1);
			}

			this.props[7] = (short) x;
			this.props[8] = (short) y;
		}

	}

	protected final SceneManager getSceneManager() {
		return this.context;
	}

	public void onPropertyChanged(int index) {
	}

	/**
	 * Draws every emitter in use at the actor's screen position, passing the camera as the emitter
	 * origin.
	 */
	public final void drawEffects(Graphics g, int cameraX, int cameraY) {
		if (this.effectEmitters != null) {
			boolean mirrored = this.props[14] == 3;
			int x = this.props[7] - cameraX;
			int y = this.props[8] - cameraY + this.props[20];
			TextRenderer[] emitters = this.effectEmitters;

			for (int i = 0; i < emitters.length; ++i) {
				TextRenderer emitter = emitters[i];
				if (emitter.isNumber()) {
					this.drawEffect(g, emitter, cameraX, cameraY, x, y, mirrored, true);
				}
			}

		}
	}

	/**
	 * A finished emitter is reset and so freed. When the last one finishes, the actor leaves the
	 * scene's extras.
	 */
	protected void drawEffect(Graphics g, TextRenderer emitter, int originX, int originY, int x, int y,
			boolean mirrored, boolean updateOrigin) {
		if (updateOrigin) {
			emitter.setPosition((short) originX, (short) originY);
		}

		emitter.drawText(g, x, y, mirrored);
		if (emitter.isDone()) {
			emitter.reset();
			--this.activeEffects;
			if (this.activeEffects == 0) {
				this.scene.removeExtra(this);
			}
		}

	}

	/**
	 * Teleport without clamping. prevX/prevY are synced so the next movement starts here, and the
	 * occupancy mark moves with the actor.
	 */
	public final void moveToTile(short x, short y) {
		byte occupant = this.scene.getStage().getTileAttribute((byte) 4, this.props[7], this.props[8]);
		this.releaseTile();
		this.props[7] = x;
		this.prevX = x;
		this.props[8] = y;
		this.prevY = y;
		this.occupyTile(occupant);
	}

	/**
	 * Duplicates are ignored; the list is created on first use.
	 */
	public final void addLinkedId(short id) {
		if (this.linkedIds == null) {
			this.linkedIds = new ArrayList<>();
		}

		if (!this.linkedIds.contains(id)) {
			this.linkedIds.add(Short.valueOf(id));
		}

	}

	/**
	 * frameCounter restarts at 0, so the first advanceFrame uses offset index 1.
	 */
	public final void setPath(short pathId, short index) {
		this.currentPath = this.context.getPathManager().getPath(pathId)[index];
		this.frameCounter = 0;
		this.animationFinished = false;
	}

	/**
	 * Mode 0 places the actor at absolute coordinates through setPosition, and (-1, -1) keeps the
	 * current spot. Mode 1 adds the view offset without clamping. Visibility follows the visible
	 * argument. Flag 8 is set, and the facing changes with an animator reset. The camera recenters
	 * on the focus actor, and the draw list is rebuilt when the active list changed.
	 */
	public final void moveTo(short x, short y, byte moveType, byte direction, boolean visible) {
		this.releaseTile();
		switch (moveType) {
		case 0:
			if (x == -1 && y == -1) {
				x = this.props[7];
				y = this.props[8];
			}

			this.setPosition(x, y);
			break;
		case 1:
			this.props[7] = (short) (TileMap.getOffsetX() + x);
			this.props[8] = (short) (TileMap.getOffsetY() + y);
			break;
		default:
			break;
		}

		if (visible) {
			this.setFlag(16);
		} else {
			this.clearFlag(16);
		}

		this.setFlag(8);
		this.setMoveDirection(direction, true);
		if (this == this.scene.getFocusSprite()) {
			this.scene.centerOnFocus();
		}

		if (this.scene.rebuildActiveList()) {
			this.scene.rebuildDrawList();
		}

	}

	/**
	 * After this props and propValues are null, so almost every accessor would fail; disposed is
	 * set true last.
	 */
	@Override
	public void freeResources() {
		super.freeResources();
		this.actionSet = null;
		this.nameText = null;
		this.props = null;
		this.propValues = null;
		this.animation = null;
		this.bounds = null;
		this.frameIndexTable = null;
		this.customValues = null;
		this.tag = null;
		if (this.animator != null) {
			this.animator.freeResources();
			this.animator = null;
		}

		this.stateGroups = null;
		this.stateFrameIds = null;
		this.frameIndexTable = null;
		if (this.replaceMap != null) {
			this.replaceMap.clear();
			this.replaceMap = null;
			this.replacedFlags = null;
		}

		if (this.subReplaceMap != null) {
			this.subReplaceMap.clear();
			this.subReplaceMap = null;
		}

		if (this.replacedCache != null) {
			this.replacedCache.clear();
			this.replacedCache = null;
		}

		if (this.cloneMap != null) {
			this.cloneMap.clear();
			this.cloneMap = null;
		}

		if (this.effectEmitters != null) {
			for (int i = 0; i < this.effectEmitters.length; ++i) {
				if (this.effectEmitters[i] != null) {
					this.effectEmitters[i].freeResources();
					this.effectEmitters[i] = null;
				}
			}

			this.effectEmitters = null;
		}

		if (this.particleBatch != null) {
			this.particleBatch.freeResources();
			this.particleBatch = null;
		}

		if (this.linkedIds != null) {
			this.linkedIds.clear();
			this.linkedIds = null;
		}

		this.disposed = true;
	}

	/**
	 * The 32-bit flag is split across two shorts. Example: 65536 sets bit 1 of props[19]. Only the
	 * exact values 1 and 2 trigger their side effect, which runs before the bits are stored; a
	 * combined mask skips them.
	 */
	public void setFlag(int flag) {
		switch (flag) {
		case 1:
			this.occupyTile((byte) 1);
			break;
		case 2:
			this.reset();
			break;
		default:
			break;
		}

		this.props[18] |= flag & 0xffff;
		this.props[19] |= flag >> 16 & 0xffff;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}

	/**
	 * The color is truncated to int for Graphics.setColor, and the style becomes the bitmap font
	 * size in drawAt.
	 */
	public void setName(String name, long color, byte style, short offsetX, short offsetY) {
		this.nameText = MathUtil.replacePlayerName(name);
		this.nameId = (int) color;
		this.nameColor = style;
		this.nameOffsetX = offsetX;
		this.nameOffsetY = offsetY;
	}

	/**
	 * A shorter info array is copied into props, creating 25 entries if needed, and entries past
	 * its length keep earlier values. A 25-entry array is adopted by reference, so the caller's
	 * array becomes props. customData is partly copied when an existing array differs in length,
	 * and adopted otherwise. stopMove zeroes props[20], so prevZ starts at 0.
	 */
	public void initFromData(short[] info, int[] customData) {
		this.ownerId = -1;
		if (info.length < 25) {
			if (this.props == null) {
				this.props = new short[25];
			}

			System.arraycopy(info, 0, this.props, 0, info.length);
		} else if (info.length == 25) {
			this.props = info;
		}

		if (this.customValues != null && customData.length != this.customValues.length) {
			System.arraycopy(customData, 0, this.customValues, 0, Math.min(customData.length, this.customValues.length));
		} else {
			this.customValues = customData;
		}

		short animationId = this.props[10];
		if (animationId != -1) {
			this.stateGroups = this.context.getActorFlags(animationId);
			this.stateFrameIds = this.context.getActorTypes(animationId);
			this.frameIndexTable = this.context.getActorFrames(animationId);
			this.actionSet = this.context.getActionSets().get(animationId);
			this.refreshFrame(true);
		}

		this.stopMove();
		this.prevX = this.props[7];
		this.prevY = this.props[8];
		this.prevZ = this.props[20];
	}

	/**
	 * Commits a vertical step to inherited prevY and returns whether it was blocked. landing puts
	 * the actor on the ground when prevZ ≥ 0, or keeps it airborne at prevZ with phase 1.
	 * Otherwise the same map and clip checks as tryMove apply (34 up, 130 down). The map's
	 * collision type becomes phase, where 0 means blocked with result 2. A clear map can still be
	 * blocked by findDodgeStep, which gives result 4.
	 */
	@Override
	public final boolean tryStep(byte fallMode, boolean softBlock, boolean landing) {
		int adjust = 0;
		boolean blocked = true;
		this.resultFlags = 9;
		TileMap map = this.scene.getStage();
		if (landing) {
			if (this.prevZ >= 0) {
				this.props[20] = 0;
				this.prevZ = 0;
				this.phase = 0;
			} else {
				this.props[20] = this.prevZ;
				this.phase = 1;
				blocked = false;
			}
		} else {
			Rect boundary = this.scene.getClipRect();
			byte occupant = map.getTileAttribute((byte) 4, this.props[7], this.props[8]);
			this.releaseTile();
			if (this.prevY >= 0 && (boundary == null || this.prevY >= boundary.y || this.props[8] < boundary.y)) {
				if (this.prevY < map.getPixelHeight() && (boundary == null || this.prevY <= boundary.getBottom()
						|| this.props[8] > boundary.getBottom())) {
					this.phase = map.getCollisionType(this.props[7], this.prevY, true, fallMode, softBlock);
					if (this.phase == 0) {
						blocked = true;
					} else {
						blocked = false;
					}

					int result = blocked ? 2 : 1;
					if (map.hasFlag(4) && !blocked) {
						int dodge = this.findDodgeStep(false, softBlock, this.prevY - this.props[8], boundary);
						if (dodge != 1) {
							result = dodge;
							blocked = true;
						}
					}

					if (this instanceof PlayerInventory && !(this.scene.getFocusSprite() instanceof PlayerInventory)
							&& (!map.hasFlag(16) && this.prevY < TileMap.getOffsetY()
									|| !map.hasFlag(32) && this.prevY > TileMap.getMaxY()
									|| !map.hasFlag(64) && this.prevX < TileMap.getOffsetX()
									|| !map.hasFlag(128) && this.prevX > TileMap.getMaxX())) {
						result = 2;
						blocked = true;
					}

					// When findDodgeStep blocked the step, scratchRect holds the blocker. State 1
					// moves prevY below it, and states 3, 4 and 6 move the cell's bottom onto its
					// top. Example: blocker y 160, cell bottom 170, prevY 150 gives 140. A map
					// block (result 2) instead aligns prevY to the tile edge at row+adjust when
					// that tile is not 1 or 127.
					if (blocked) {
						this.resultFlags = (this.prevY > this.props[8] ? 128 : 32) | result;
						switch (this.state) {
						case 1: {
							if (result == 2) {
								adjust = 1;
								break;
							}

							Rect cell = this.getCellAt(this.prevX, this.prevY);
							if (cell != null) {
								int bottom = scratchRect.getBottom();
								this.prevY = (short) (cell.height + bottom);
							}
							break;
						}
						case 3:
						case 4:
						case 6:
							if (result == 2) {
								adjust = -1;
								break;
							}

							if ((result & 0x80) == 0) {
								Rect cell = this.getCellAt(this.prevX, this.prevY);
								if (cell != null) {
									this.prevY = (short) (scratchRect.y - cell.getBottom() + this.prevY);
								}
							}
							break;
						default:
							break;
						}

						if (result == 2) {
							int column = this.prevX / map.getTileWidth();
							int row = this.prevY / map.getTileHeight() + adjust;
							byte tile = map.getRawValue((byte) 2, column, row);
							if (tile != 1 && tile != 127) {
								int top = map.getTileHeight() * row;
								this.prevY = (short) (map.getTileHeight() + adjust + top);
							}
						}
					}

					this.setPosition(this.props[7], this.prevY);
					this.occupyTile(occupant);
				} else {
					this.resultFlags = 130;
				}
			} else {
				this.resultFlags = 34;
			}
		}

		return blocked;
	}

	/**
	 * Tests only the position point, not a box.
	 */
	public final boolean isPositionInRect(int x, int y, int width, int height) {
		return Collision.overlaps(this.props[7], this.props[8], x, y, width, height);
	}

	/**
	 * The batch is created lazily; defaultCallback is attached only when active is true.
	 */
	public final boolean attachEffect(ParticleEffect effect, int x, int y, boolean active, boolean useActiveList,
			boolean relative) {
		return this.getParticleBatch().add(effect, this, x, y, active, useActiveList, relative,
				active ? defaultCallback : null);
	}

	/**
	 * Press (0) needs flag 8 and a hit on the sprite bounds in view coordinates. This shifts the
	 * shared bounds field. Flag 268435456 also marks the event clicked. Release (1) is always
	 * handled. Drag (2) is handled only for a flag 8 actor that is pressed or dragging. Everything
	 * else returns false.
	 */
	public final boolean onMouseEvent(MouseEvent event) {
		boolean handled = true;
		switch (event.getMouseType()) {
		case 0:
			if (this.checkFlag(8)) {
				Rect box = this.getSpriteBounds();
				if (box != null) {
					box.x -= TileMap.getOffsetX();
					box.y -= TileMap.getOffsetY();
					if (box.containsPoint(event.getX(), event.getY())) {
						if (this.checkFlag(268435456)) {
							event.markClicked();
						}

						this.mouseState = (byte) event.getMouseType();
						return handled;
					}
				}

				return false;
			}
			break;
		case 1:
			this.mouseState = 1;
			return handled;
		case 2:
			if (this.mouseState != 0 && this.mouseState != 2 || !this.checkFlag(8)) {
				break;
			}

			this.mouseState = 2;
			return handled;
		default:
			break;
		}

		return false;
	}

	/**
	 * Damage only applies for frames with hit type 1. HP is set without notification, and
	 * setProperty raises a negative result to 0. Lifesteal heals the attacker propValues[20] per
	 * 10000 of the damage: 300 dealt at 2000 heals 60. Drain costs the attacker propValues[23] per
	 * 10000 when the target's chance propValues[22] succeeds. Returns whether HP stays above 0.
	 */
	protected boolean applyHitEffect(AnimatedEntity attacker, int damage, int percent, byte damageType,
			SpriteFrame frame, boolean ignoreDefense, boolean critical, boolean lifesteal, boolean drain,
			boolean pierce, boolean forceLifesteal, boolean noHurtReaction, boolean percentOfMax, int levelGap) {
		this.skillId = frame.getHitTop();
		if (frame.getHitType() == 1) {
			int dealt = this.calcDamage(attacker, damage, percent, damageType, ignoreDefense, critical, pierce,
					percentOfMax, levelGap);
			// A target carrying flag 65536 credits the dealt amount to the attacker's damageDealt.
			if (this.checkFlag(65536)) {
				attacker.damageDealt += dealt;
			}

			this.lastDamage = dealt;
			this.setProperty(0, this.propValues[0] - dealt, false);
			if ((forceLifesteal || lifesteal)
					&& Collision.chance(forceLifesteal ? 10000 : attacker.propValues[19], 10000)) {
				attacker.setFlag(1048576);
				int healed = attacker.propValues[20] * dealt / 10000;
				attacker.addProperty(0, healed);
				attacker.lifestealTotal = healed + attacker.lifestealTotal;
			}

			if (drain && Collision.chance(this.propValues[22], 10000)) {
				attacker.setFlag(8388608);
				int drained = this.propValues[23] * dealt / 10000;
				attacker.addProperty(0, -drained);
				attacker.drainTotal = drained + attacker.drainTotal;
			}
		}

		boolean alive;
		if (this.propValues[0] > 0) {
			// A hurt reaction happens unless noHurtReaction is set or the attacker's
			// propValues[28] roll succeeds. It forces the frame's tag override for the frame's
			// layer count and queues the hurt state, except with flag 262144, when out of range,
			// or when the current state is flagged 2. The other branch queues the resist state
			// unless the current state is flagged 16.
			if (!noHurtReaction && !Collision.chance(attacker.propValues[28], 10000)) {
				short hurtState = (short) frame.pickVariantB();
				this.scheduleOverride(frame.getTagId(), frame.getLayer(), true);
				if (!this.checkFlag(262144) && hurtState != -1 && hurtState < this.frameIndexTable.length
						&& !this.matchesStateFlag(2)) {
					this.queuedState = hurtState;
				}
			} else {
				short resistState = (short) frame.pickVariantC();
				if (!this.checkFlag(262144) && resistState != -1 && resistState < this.frameIndexTable.length
						&& !this.matchesStateFlag(16)) {
					this.queuedState = resistState;
				}
			}

			alive = true;
		} else {
			// The death state is queued whenever in range, regardless of flags.
			short deathState = (short) frame.pickVariantD();
			if (deathState != -1 && deathState < this.frameIndexTable.length) {
				this.queuedState = deathState;
			}

			alive = false;
		}

		return alive;
	}

	/**
	 * Only grounded, visible actors with flags 1 and 1024 and of type 1 to 98 can overlap; all
	 * others return false.
	 */
	public final boolean overlapsRect(short x, short y, short width, short height) {
		boolean result = true;
		if (this.props[20] == 0 && this.checkFlag(16) && this.checkFlag(1) && this.checkFlag(1024)
				&& this.props[2] != 0 && this.props[2] != 99 && this.props[2] < 100) {
			StatBlock area = this.getTileArea();
			if (area != null && area.intersects(x, y, width, height)) {
				return result;
			}
		}

		return false;
	}

	/**
	 * Integer.MIN_VALUE means no centre: the frame is missing, not extended, or has an empty box.
	 */
	public final int getCenterX() {
		int center = Integer.MIN_VALUE;
		SpriteFrame frame = this.getCurrentAnimation();
		if (frame != null && frame.isExtended()) {
			Rect box = this.collisionBoxOf(frame);
			if (!box.isEmpty()) {
				center = box.x + (box.width >> 1);
			}
		}

		return center;
	}

	public final int getCenterY() {
		int center = Integer.MIN_VALUE;
		SpriteFrame frame = this.getCurrentAnimation();
		if (frame != null && frame.isExtended()) {
			Rect box = this.collisionBoxOf(frame);
			if (!box.isEmpty()) {
				center = box.y + (box.height >> 1);
			}
		}

		return center;
	}

	public final boolean isActive() {
		return this.active;
	}

	/**
	 * Goes through setBaseInfo so clamping and side effects apply; the short sum wraps on
	 * overflow.
	 */
	public void addBaseInfo(int index, short delta) {
		this.setBaseInfo(index, (short) (this.props[index] + delta));
	}

	public void addCustomData(int index, int delta) {
		this.setCustomData(index, this.customValues[index] + delta);
	}

	/**
	 * Index 7 clamps to [0, width] and index 8 to [0, height], with negatives becoming 0,
	 * releasing the tile first. 9, 14 and 16 are range-checked and routed through setState,
	 * setMoveDirection and setAttackMode. 15 sets both speeds. 20 and 21 place the actor relative
	 * to the view. 22 accepts only zero or negative height offsets. 23 to 25 store into props 21
	 * to 23. Other indices are ignored except 2.
	 */
	public void setBaseInfo(int index, short value) {
		short clamped = 0;
		switch (index) {
		case 2:
			this.props[index] = value;
			break;
		case 7: {
			TileMap map = this.scene.getStage();
			if (value < 0) {
				value = 0;
			} else if (value > map.getPixelWidth()) {
				value = (short) map.getPixelWidth();
			}

			this.releaseTile();
			this.props[index] = value;
			break;
		}
		case 8: {
			TileMap map = this.scene.getStage();
			if (value >= 0) {
				if (value > map.getPixelHeight()) {
					clamped = (short) map.getPixelHeight();
				} else {
					clamped = value;
				}
			}

			this.releaseTile();
			this.props[index] = clamped;
			break;
		}
		case 9:
			if (value >= 0 && value < this.frameIndexTable.length) {
				this.setState(value);
			}
			break;
		case 14:
			if (value >= 0 && value <= 6) {
				this.setMoveDirection((byte) value, false);
			}
			break;
		case 15:
			this.moveSpeed = value;
			this.props[15] = value;
			break;
		case 16:
			if (value >= 0 && value < 4) {
				this.setAttackMode((byte) value);
			}
			break;
		case 20:
			this.scene.getStage().clearFlag(this.props[7], this.props[8]);
			this.setPosition((short) (TileMap.getOffsetX() + value), this.props[8]);
			break;
		case 21:
			this.scene.getStage().clearFlag(this.props[7], this.props[8]);
			this.setPosition(this.props[7], (short) (TileMap.getOffsetY() + value));
			break;
		case 22:
			this.props[20] = value <= 0 ? value : clamped;
			break;
		case 23:
			this.props[21] = value;
			break;
		case 24:
			this.props[22] = value;
			break;
		case 25:
			this.props[23] = value;
			break;
		default:
			break;
		}

	}

	/**
	 * The tip starts at the position raised by the height offset.
	 */
	public void addTipsText(String text, long outlineColor, long color, byte fontId, short offsetX, short offsetY,
			short steps, short maxRise) {
		this.context.getTipPool().spawn(this.props[7], this.props[8] + this.props[20], text, outlineColor, color,
				fontId, offsetX, offsetY, steps, maxRise);
	}

	public void setCustomData(int index, int value) {
		this.customValues[index] = value;
	}

	public int getCustomData(int index) {
		return this.customValues[index];
	}

	/**
	 * Flags 1 and 16 release the tile while bit 1 is still set, so releaseTile still sees it.
	 * Clearing flag 2 while it is set moves the inherited state to 6.
	 */
	public void clearFlag(int flag) {
		switch (flag) {
		case 1:
		case 16:
			this.releaseTile();
			break;
		case 2:
			if (this.checkFlag(2)) {
				this.state = 6;
			}
			break;
		default:
			break;
		}

		this.props[18] &= ~(flag & 0xffff);
		this.props[19] &= ~(flag >> 16 & 0xffff);
	}

	/**
	 * Example: checkFlag(131072) tests bit 1 of props[19].
	 */
	public final boolean checkFlag(int flag) {
		// flags are stored as two shorts: low half in props[18], high half in props[19]
		return ((this.props[18] & 0xffff | this.props[19] << 16 & ~0xffff) & flag) != 0;
	}

	public short getBaseInfo(int index) {
		return this.props[index];
	}

	/**
	 * Keys 13 and 14 give a percentage of maximum HP or MP, e.g. maximum 500 with propValues[26]
	 * 20 gives 100. Unknown keys give 0, as do the stat keys after freeResources.
	 */
	public final int getStat(int key) {
		int value = 0;
		switch (key) {
		case 0:
			value = this.damageDealt;
			break;
		case 1:
			if (this.propValues != null) {
				value = this.propValues[0];
			}
			break;
		case 2:
			if (this.propValues != null) {
				value = this.propValues[2];
			}
			break;
		case 3:
			if (this.propValues != null) {
				value = this.propValues[16];
			}
			break;
		case 4:
			value = this.lastDamage;
			break;
		case 5:
			value = this.offsetX;
			break;
		case 6:
			value = this.offsetY;
			break;
		case 7:
			value = this.deltaX;
			break;
		case 8:
			value = this.deltaY;
			break;
		case 9:
			value = this.lifestealTotal;
			break;
		case 10:
			value = this.reflectedValue;
			break;
		case 11:
			value = this.drainTotal;
			break;
		case 12:
			value = this.linkedShare;
			break;
		case 13:
			if (this.propValues != null) {
				value = this.propValues[1] * this.propValues[26] / 100;
			}
			break;
		case 14:
			if (this.propValues != null) {
				value = this.propValues[3] * this.propValues[27] / 100;
			}
			break;
		case 15:
			value = this.skillId;
			break;
		default:
			break;
		}

		return value;
	}

	/**
	 * Returns -1 once propValues has been freed.
	 */
	public int getProperty(int index) {
		return this.propValues != null ? this.propValues[index] : -1;
	}

	public void setProperty(int index, int value) {
		this.setProperty(index, value, false);
	}

	/**
	 * Negative values become 0 before the delta is computed. The HP and MP clamps come after, so
	 * the reported delta can exceed the real change. Example: HP 80 of 100 set to 150 reports 70
	 * but stores 100. Lowering a maximum also clamps the current value.
	 */
	public void setProperty(int index, int value, boolean notify) {
		if (value < 0) {
			value = 0;
		}

		int previous = this.propValues[index];
		switch (index) {
		case 0:
			if (notify) {
				this.onPropertyDelta(index, value - previous);
			}

			this.propValues[index] = value;
			this.clampHp();
			break;
		case 1:
			this.propValues[index] = value;
			this.clampHp();
			break;
		case 2:
			if (notify) {
				this.onPropertyDelta(index, value - previous);
			}

			this.propValues[index] = value;
			this.clampMp();
			break;
		case 3:
			this.propValues[index] = value;
			this.clampMp();
			break;
		case 16:
			if (notify) {
				this.onPropertyDelta(index, value - previous);
			}

			this.propValues[index] = value;
			break;
		default:
			this.propValues[index] = value;
			break;
		}

		this.onPropertyChanged(index);
	}

	public void addProperty(int index, int delta) {
		this.addProperty(index, delta, false);
	}

	/**
	 * Adds through setProperty, so the zero floor and HP/MP clamps apply to the sum.
	 */
	public void addProperty(int index, int delta, boolean notify) {
		this.setProperty(index, this.propValues[index] + delta, notify);
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public Object getTag() {
		return this.tag;
	}

	@Override
	public abstract Object clone();

	// fills a new actor made by clone(): same scene and data, not placed, its animation loaded
	protected final <T extends AnimatedEntity> T initCopy(T copy) {
		// props and customValues are cloned, so the copy does not share arrays with this actor.
		// The 25-entry clone is adopted directly by initFromData.
		copy.setScene(this.getScene());
		copy.initFromData((short[]) this.props.clone(), (int[]) this.customValues.clone());
		copy.clearFlag(32);
		copy.props[24] = -1;
		copy.loadCurrentAnimation();
		return copy;
	}

	/**
	 * Returns the remembered copy for original, or original itself when none is mapped.
	 */
	public final AnimatedEntity resolveClone(AnimatedEntity original) {
		if (this.cloneMap != null) {
			AnimatedEntity copy = (AnimatedEntity) this.cloneMap.get(original);
			if (copy != null) {
				original = copy;
			}
		}

		return original;
	}

	public final void rememberClone(AnimatedEntity original, AnimatedEntity copy) {
		if (this.cloneMap == null) {
			this.cloneMap = new HashMap<>();
		}

		this.cloneMap.put(original, copy);
	}

	public final void forgetClone(AnimatedEntity original) {
		if (this.cloneMap != null) {
			this.cloneMap.remove(original);
		}

	}

	public final void setHitListener(ExpListener listener) {
		this.hitListener = listener;
	}

	public final void setScene(AnimationScene scene) {
		this.scene = scene;
	}

	public final void setEventHandler(ScriptNode handler) {
		this.eventHandler = handler;
	}

	public final short getRequestedState() {
		return this.requestedState;
	}

	public final short getStackCount() {
		return this.stackCount;
	}

	public final void removeLinkedId(short id) {
		if (this.linkedIds != null) {
			this.linkedIds.remove(Short.valueOf(id));
		}

	}

	public final void setMoveSpeed(short speed) {
		this.moveSpeed = speed;
	}

	public final short getMoveSpeed() {
		return this.moveSpeed;
	}

	public final boolean matchesStateFlag(int flag) {
		return this.matchesState(this.props[9], flag);
	}

	public final void clearLinkedIds() {
		if (this.linkedIds != null) {
			this.linkedIds.clear();
		}

	}

	/**
	 * The absolute value indexes the tables, while the signed value is compared with the current
	 * state. Example: current 3, setState(-3) re-enters state 3 and resets the animator;
	 * setState(3) does nothing. A state flagged 1 is refused without recording anything.
	 */
	public final void setState(short state) {
		boolean resetAnimator = true;
		short stateIndex = (short) Math.abs(state);
		if (stateIndex < this.stateFrameIds.length) {
			if (DebugFlags.verbose) {
				System.out.println(this + " setState=" + (int) state);
			}

			if (!this.matchesState(stateIndex, 1)) {
				this.requestedState = state;
				this.stateBefore = this.props[9];
				if (this.stateBefore != state) {
					this.props[9] = stateIndex;
					if (this.stateBefore < this.stateFrameIds.length) {
						byte previousGroup = this.stateGroups[this.stateBefore];
						byte nextGroup = this.stateGroups[stateIndex];
						// a negative state forces an animator reset even within the same group
						this.refreshFrame(state >= 0 && previousGroup == nextGroup ? false : resetAnimator);
					}
				}
			}
		}
	}

	/**
	 * Splits props[15] along the angle to the target. Example: speed 10, dx 30, dy 40 gives steps
	 * 6 and 8. Within one step on both axes the actor snaps by moveToTile. Otherwise it runs two
	 * tryMove calls, one per axis, and leaves moveSpeed at |stepY| and props[16] at the vertical
	 * side. Returns true if either axis moved.
	 */
	public final boolean moveToward(int targetX, int targetY) {
		boolean moved = false;
		int dx = targetX - this.props[7];
		int dy = targetY - this.props[8];
		if (dx != 0 || dy != 0) {
			double angle = Math.atan2(dy, dx);
			if (angle < 0.0) {
				angle += 6.283185307179586;
			}

			int stepX = (int) (this.props[15] * Math.cos(angle));
			int stepY = (int) (this.props[15] * Math.sin(angle));
			if (Math.abs(dx) <= Math.abs(stepX) && Math.abs(dy) <= Math.abs(stepY)) {
				this.moveToTile((short) targetX, (short) targetY);
			} else {
				this.moveSpeed = (short) Math.abs(stepX);
				this.props[16] = stepX > 0 ? (short) 3 : (short) 2;
				boolean movedX = this.tryMove();
				this.moveSpeed = (short) Math.abs(stepY);
				this.props[16] = stepY > 0 ? (short) 1 : (short) 0;
				boolean movedY = this.tryMove();
				if (movedX || movedY) {
					moved = true;
				}
			}
		}

		return moved;
	}

	/**
	 * Group 0 reads props: keys below 17 directly, 17/18 give the right and bottom of the props
	 * 3–6 rectangle, 20/21 give view-relative coordinates as in isInViewport, and 22–25 give props
	 * 20–23. Groups 1, 2 and 5 read propValues, customValues and getStat; any other group gives 0.
	 */
	public final int getStatValue(int group, int key) {
		int value = 0;
		switch (group) {
		case 0:
			if (key < 17) {
				value = this.props[key];
				break;
			}

			switch (key) {
			case 17:
				value = this.props[3] + this.props[5];
				break;
			case 18:
				value = this.props[4] + this.props[6];
				break;
			case 19:
				if (this instanceof PlayerInventory) {
					value = ((PlayerInventory) this).getComboCount();
				}
				break;
			case 20: {
				int left = TileMap.getOffsetX() - TileMap.getMarginX();
				value = this.props[7] - left;
				break;
			}
			case 21: {
				int top = TileMap.getOffsetY() - TileMap.getMarginY();
				value = this.props[8] - top;
				break;
			}
			case 22:
				value = this.props[20];
				break;
			case 23:
				value = this.props[21];
				break;
			case 24:
				value = this.props[22];
				break;
			case 25:
				value = this.props[23];
				break;
			default:
				break;
			}
			break;
		case 1:
			value = this.propValues[key];
			break;
		case 2:
			value = this.customValues[key];
			break;
		case 5:
			value = this.getStat(key);
			break;
		default:
			break;
		}

		return value;
	}

	public final void setLayer(int layer) {
		this.pendingLayer = layer;
	}

	public void copyNameFrom(AnimatedEntity other) {
		this.nameText = other.nameText;
		this.nameId = other.nameId;
		this.nameColor = other.nameColor;
		this.nameOffsetX = other.nameOffsetX;
		this.nameOffsetY = other.nameOffsetY;
	}

	public final void releaseEffects(short effectId) {
		if (this.effectEmitters != null) {
			for (int i = 0; i < this.effectEmitters.length; ++i) {
				// only the emitters showing this effect are stopped and counted off
				if (this.effectEmitters[i].isNumber() && this.effectEmitters[i].matchesFont(effectId)) {
					this.effectEmitters[i].reset();
					--this.activeEffects;
					// The count is floored at zero before the scene registration is dropped.
					if (this.activeEffects <= 0) {
						this.activeEffects = 0;
						if (this.scene != null) {
							this.scene.removeExtra(this);
						}
					}
				}
			}

		}
	}

	@Override
	public final void stopMove() {
		// Also drops the height offset so the actor stands on the ground.
		super.stopMove();
		this.props[20] = 0;
	}

	@Override
	public final void start(int delta) {
		// Skipped entirely while flag 2 is set.
		if (!this.checkFlag(2)) {
			super.start(delta);
		}
	}

	@Override
	public final void onFinish() {
		// Marks every other non-fixed sprite lacking flag 1073741824 with flag 32768.
		for (AnimatedEntity other : (ArrayList<AnimatedEntity>) this.scene.getSprites()) {
			if (other != null && other != this && !(other instanceof FixedActor) && !other.checkFlag(1073741824)) {
				other.setFlag(32768);
			}
		}
	}

	public final void initEffects() {
		// Emitters exist only for actors with flag 64; without them spawnEffect and drawEffects do
		// nothing.
		if (this.checkFlag(64)) {
			this.effectEmitters = new TextRenderer[10];

			for (int i = 0; i < 10; ++i) {
				this.effectEmitters[i] = new TextRenderer();
			}

		}
	}

	@Override
	public final boolean isLoaded() {
		return this.disposed;
	}

	public final void ensureAnimation() {
		if (this.animation == null) {
			this.loadCurrentAnimation();
		}

	}

	public final void loadCurrentAnimation() {
		this.animation = this.loadAnimation(this.props[10]);
	}

	public final void registerSelfIfActive() {
		if (this.actionSet != null) {
			this.actionSet.attach(this);
		}

	}

	@Override
	public final SpriteArchive getStyle() {
		return this.context != null ? this.context.getArchive() : null;
	}

	/**
	 * Counts down by one, never below zero.
	 */
	public final void decayStack() {
		if (this.stackCount > 0) {
			--this.stackCount;
		}

	}

	@Override
	public final short getY() {
		return this.props[8];
	}

	@Override
	public final short getBaseZ() {
		return this.props[20];
	}

	@Override
	public final void onFrame(SpriteFrame frame, boolean skipMotion) {
		// Unless skipMotion, the frame's left value becomes a step in the facing direction and its
		// scene event fires; the blend override is scheduled in both cases.
		if (!skipMotion) {
			this.setMoveStep(frame.getHitLeft());
			this.handleEvent(this.scene, frame);
		}

		this.scheduleOverride(frame.getBlendId(), (byte) 0, false);
	}

	/**
	 * Runs one tryMove with step as speed and the facing as move side, then restores moveSpeed.
	 * props[16] keeps the chosen side afterwards. Example: step -5 facing 3 moves 5 pixels toward
	 * negateOperator(3).
	 */
	private void setMoveStep(short step) {
		byte direction = (byte) this.props[14];
		short savedSpeed = this.moveSpeed;
		// a negative step pushes the entity the opposite way of its facing
		if (step < 0) {
			step = (short) (-step);
			direction = MathUtil.negateOperator(direction);
		}

		this.moveSpeed = step;
		this.setAttackMode(direction);
		this.tryMove();
		this.moveSpeed = savedSpeed;
	}

	public final short getType() {
		return this.props[2];
	}

	@Override
	public final void update(TileMap map, float speed, byte direction, byte fallMode, boolean alongZ) {
		// props[23] slows movement in hundredths. Example: speed 4.0 with 150 gives 2.5.
		super.update(map, this.props[23] == 0 ? speed : speed - this.props[23] / 100.0F, direction, fallMode, alongZ);
	}

	public final boolean isFrameFinished() {
		return this.animationFinished;
	}

	/**
	 * Path offsets are added to the current position, one index per call. With five offsets the
	 * counter runs 1, 2, 3, 4, marking finished at 4, then wraps to 1, so index 0 is used only
	 * once. Type 100 skips tile occupancy. Types below 100 stop on blocked map cells. A
	 * PlayerInventory that is not the focus moves only inside the view.
	 */
	public final void advanceFrame() {
		if (this.currentPath != null) {
			this.animationFinished = false;
			short[] xs = this.currentPath.getXs();
			short[] ys = this.currentPath.getYs();
			++this.frameCounter;
			if (this.frameCounter == xs.length - 1) {
				this.animationFinished = true;
			} else if (this.frameCounter == xs.length) {
				this.frameCounter = 1;
			} else if (this.frameCounter > xs.length) {
				return;
			}

			short startX = this.prevX = this.props[7];
			short startY = this.prevY = this.props[8];
			TileMap map = this.scene.getStage();
			byte occupant = map.getTileAttribute((byte) 4, startX, startY);
			if (this.props[2] != 100) {
				this.releaseTile();
			}

			short baseX = this.prevX;
			this.prevX = (short) (xs[this.frameCounter] + baseX);
			this.prevY += ys[this.frameCounter];
			boolean blocked;
			if (this.props[2] < 100) {
				blocked = map.isBlocked(this.prevX, this.prevY, true);
			} else {
				if (!(this instanceof PlayerInventory)) {
					Collision.overlaps(this.prevX, this.prevY, 0, 0, map.getPixelWidth(), map.getPixelHeight());
				}

				blocked = false;
			}

			if (this instanceof PlayerInventory && this.scene.getFocusSprite() != this
					&& !Collision.overlaps(this.prevX, this.prevY, TileMap.getOffsetX(), TileMap.getOffsetY(),
							TileMap.getViewWidth(), TileMap.getViewHeight()) ? false : !blocked) {
				this.props[7] = this.prevX;
				this.props[8] = this.prevY;
			}

			if (this.props[2] != 100) {
				this.occupyTile(occupant);
			}
		}
	}

	public final SpriteSource getAnimation() {
		return this.animation;
	}

	public final short getMode() {
		return this.props[16];
	}

	/**
	 * The first mapping creates the map, the cache and one flag per sequence. Later mappings clear
	 * the flags so each sequence is rewritten again when next chosen. The current sequence is
	 * rewritten at once.
	 */
	public void replaceMLG(int from, int to) {
		if (from != -1 && to != -1) {
			if (this.replaceMap == null) {
				this.replaceMap = new IntMap();
				this.replacedCache = new HashMap<>();
				this.replacedFlags = new boolean[this.animation.getSequences().length];
			} else {
				Arrays.fill(this.replacedFlags, false);
			}

			this.replaceMap.put(from, to);
			this.applyReplacements(this.props[11]);
		}

	}

	/**
	 * Same as the single mapping, with an extra module-id mapping applied to parts whose image is
	 * replaced.
	 */
	public void replaceMLG(int from, int subFrom, int to, int subTo) {
		if (from != -1 && subFrom != -1 && to != -1 && subTo != -1) {
			if (this.replaceMap == null) {
				this.replaceMap = new IntMap();
				this.replacedCache = new HashMap<>();
				this.replacedFlags = new boolean[this.animation.getSequences().length];
			} else {
				Arrays.fill(this.replacedFlags, false);
			}

			if (this.subReplaceMap == null) {
				this.subReplaceMap = new IntMap();
			}

			this.replaceMap.put(from, to);
			this.subReplaceMap.put(subFrom, subTo);
			this.applyReplacements(this.props[11]);
		}

	}

	/**
	 * Clears the mappings and flags but keeps replacedCache. It reloads the state tables and
	 * resets the animator, while props[11] stays as it was until the next refreshFrame.
	 */
	public final void setAnimationId(short animationId) {
		this.animation = this.loadAnimation(animationId);
		if (this.replaceMap != null) {
			this.replaceMap.clear();
			if (this.subReplaceMap != null) {
				this.subReplaceMap.clear();
			}

			Arrays.fill(this.replacedFlags, false);
		}

		this.stateGroups = this.context.getActorFlags(animationId);
		this.stateFrameIds = this.context.getActorTypes(animationId);
		this.frameIndexTable = this.context.getActorFrames(animationId);
		this.animator.reset();
	}

	/**
	 * Clearing flag 16 also releases the occupied tile.
	 */
	public final void resetActionFlags() {
		this.clearFlag(16);
		this.clearFlag(8);
	}

	@Override
	public final boolean isMirrored() {
		return this.props[14] == 3;
	}

	@Override
	public String toString() {
		return super.toString();
	}

	public final void resetMouseState() {
		this.mouseState = 1;
	}

	public abstract byte[][] getFrameData();
}
