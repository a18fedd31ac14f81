/*
 * Shows a dialog of text, optionally with a speaker name, a speaker sprite and a choice list. show
 * looks up the data, creates and shows the dialog form and leaves finished true. start, given the
 * dialog's controls, removes the colour markup into tags, splits the text into lines that fit the
 * window width, wires the paint, click and closing handlers, and clears finished. Lines are shown
 * two at a time. drawLines paints lineIndex and the line after it, and advance, driven by clicks
 * or the confirm key, moves on two lines and closes the dialog after the last pair.
 */
package com.fennorix.engine.c.scene;

import com.fennorix.core.graphics.Font;
import com.fennorix.core.graphics.Graphics;
import com.fennorix.engine.action.DialogAction;
import com.fennorix.engine.data.SpriteArchive;
import com.fennorix.engine.data.SpritePlayer;
import com.fennorix.engine.data2.DescriptionData;
import com.fennorix.engine.data2.GameRecord;
import com.fennorix.engine.data2.TextRecord;
import com.fennorix.engine.form.Form;
import com.fennorix.engine.form.LeafControl;
import com.fennorix.engine.form.ListItem;
import com.fennorix.engine.form.PlainNotice;
import com.fennorix.engine.form.ScrollList;
import com.fennorix.engine.form.UiManager;
import com.fennorix.engine.util.CompareHelper;
import com.fennorix.engine.operation.MathUtil;
import com.fennorix.engine.scene.ScriptSystem;
import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.MouseEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TextScene extends InputScene {

	/**
	 * Origin of the window's client area, where the name and the first text row are drawn.
	 */
	int textX;
	int textY;
	String text;
	List tags;
	List lines;
	/**
	 * Total length of the lines already advanced past, used to map a line position to a position
	 * in the tag list.
	 */
	private int charOffset;
	private int lineIndex;
	Form dialog;
	LeafControl view;
	PlainNotice window;
	LeafControl nameView;
	ScrollList list;
	DescriptionData choice;
	DialogAction textData;
	SpritePlayer player;
	private SpriteArchive spriteArchive;
	/**
	 * True while no text is in progress; it blocks key advancing and both paint handlers.
	 */
	boolean finished;
	/**
	 * A single listener instance is added to every clickable control, so any click advances the
	 * same text.
	 */
	MouseEventListener clickListener = new TextUpdateListener(this);

	/**
	 * Moves i by step until the first i characters fit width and the first i+1 do not, then
	 * returns i; it stops if i reaches the text length, and returns a start index at or beyond the
	 * length unchanged.
	 */
	private int findBreak(String text, int width, int i, int step) {
		if (i < text.length()) {
			do {
				if (textRenderer.measureWidth(text.substring(0, i)) > width
						|| textRenderer
								.measureWidth(text.substring(0, i + 1)) <= width) {
					i += step;
				} else {
					break;
				}
			} while (i != text.length());
		}
		return i;
	}

	/**
	 * Returns the first tag whose range start to start+length-1 covers i, or null.
	 */
	private TextTag tagAt(int i) {
		for (Iterator it = tags.iterator(); it.hasNext();) {
			TextTag item = (TextTag) it.next();
			if (i >= item.start
					&& i < item.start + item.length) {
				return item;
			}
		}
		return null;
	}

	/*
	 * Removes the colour markup ([0X, eight hex digits and one more character,
	 * closed by [\]) from the text and records each tagged run in tags.
	 */
	private String extractTags(String text, List tags) {
		int i = 0;
		StringBuffer sb = new StringBuffer(text);
		int start = text.indexOf("[0X");
		for (int offset = 0; start != -1; offset++) {
			// The eight hex digits are parsed as a long and narrowed to int, keeping all 32 bits
			// as the tag's colour.
			int rgb = (int) Long.parseLong(text.substring(start + 3,
					start + 11), 16);
			int end = text.indexOf("[\\]");
			if (end != -1) {
				// The closing marker is deleted first so the opening's index in sb stays valid. i
				// grows by end+2 per pair, one less than the end+3 cut from text, so subtracting
				// 14 per earlier pair removes 15 in total, the 12 opening and 3 closing
				// characters.
				sb.delete(i + end - (offset * 14), i + end - (offset * 14) + 3);
				sb.delete(i + start - (offset * 14), i + start + 12
						- (offset * 14));
				// The tag length is the run between the markers; an opening at 0 and a closing at
				// 14 give start 0 and length 2.
				tags.add(new TextTag(this, rgb, i + start - (offset * 14), end
						- (start + 11) - 1));
				i += end + 2;
			}
			text = text.substring(end + 3);
			start = text.indexOf("[0X");
		}
		return sb.toString();
	}

	/**
	 * Each pass takes the text up to a newline if it fits, otherwise the longest prefix that fits.
	 * findBreak searches from the previous line's length, lastBreakpoint, so lines of similar
	 * length need few steps. Tags go into the tags field before splitting.
	 */
	private List splitLines(String text, Font font, int width,
			String breakpoint) {
		int lastBreakpoint = 1;
		List lines = new ArrayList();
		text = extractTags(text, tags);
		try {
			while (!text.equals("")) {
				int next = text.indexOf("\n");
				// A newline ends the line only when the text before it, minus its last character,
				// fits; otherwise the line is broken by width.
				if (next > 0
						&& font.measureWidth(text.substring(0, next - 1)) >= width) {
					next = -1;
				}
				if (next == -1) {
					// When the rest is shorter than the last break, it is taken whole unless it is
					// wider than the previous line, in which case the search restarts at 1.
					if (lastBreakpoint > text.length()) {
						if (font.measureWidth(text) > font
								.measureWidth((CharSequence) lines.get(lines.size() - 1))) {
							next = findBreak(text, width, 1, 1);
						} else {
							next = text.length();
						}
					} else {
						// The search shrinks (step -1) when the previous length is already too
						// wide and grows otherwise.
						int step = font.measureWidth(text.substring(0,
								lastBreakpoint)) > width ? -1 : 1;
						next = findBreak(text, width, lastBreakpoint, step);
					}
					// Moves the break back to just after the nearest breakpoint character; start
					// passes an empty string, so this does not run from start.
					if (!breakpoint.equals("") && next < text.length()) {
						int i = next;
						do {
							if (breakpoint
									.indexOf(text.substring(i - 1, i)) != -1) {
								next = i;
								break;
							}
						} while (--i != 0);
					}
				}
				lines.add(text.substring(0, next));
				if (next == text.length()) {
					text = "";
				} else {
					text = text.substring(next);
					// A newline that ended the line is dropped so it does not begin the next one.
					if (text.substring(0, 1).equals("\n")) {
						text = text.substring(1);
					}
				}
				lastBreakpoint = next;
			}
		} catch (Exception ex) {
			System.out.println("getSubsection:" + ex);
		}
		return lines;
	}

	/**
	 * Paints up to two lines at rows start and start+1. With tags, each line is drawn in runs:
	 * tagged runs in the tag's colour, and untagged runs in the window's fore colour up to the
	 * next tagged character. x advances by each run's measured width.
	 */
	void drawLines(Graphics g, int start) {
		if (lines == null) {
			return;
		}
		if (tags == null) {
			return;
		}
		textRenderer.setFontSize(window.getFontSize());
		textRenderer.setScale(window.getScaleX(), window.getScaleY());
		int lineHeight = textRenderer.getLineHeight();
		int total = 0;

		for (int i = 0; i < 2; i++) {
			int x = textX;
			int idx = lineIndex + i;
			if (idx >= lines.size()) {
				break;
			}
			String line = (String) lines.get(idx);
			int y = textY + (start + i) * lineHeight;
			if (tags.size() > 0) {
				if (i > 0) {
					// Adds the previous line's length so positions on the second line map to text
					// positions; i is 1 here.
					total += ((String) lines.get(lineIndex + i - 1)).length()
							* i;
				}
				int j = 0;
				while (j < line.length()) {
					TextTag tag = tagAt(charOffset + j + total);
					int len = 0;
					String s;
					if (tag != null) {
						g.setColor(tag.code);
						// A tag that overflowed the previous line keeps the remainder in extra and
						// resumes with it. A 10-character tag starting at index 14 of a
						// 20-character line draws 6 characters, stores 4 in extra, and draws 4 on
						// the next line.
						int cnt = tag.extra > 0 && tag.start < charOffset + j + total
								? tag.extra + j : tag.length + j;
						if (cnt > line.length()) {
							tag.extra = cnt - line.length();
							cnt = line.length();
						}
						s = line.substring(j, cnt);
						// len ends as the index of the last character drawn, so j continues right
						// after the run.
						len = cnt - 1;
					} else {
						g.setColor(window.getForeColor());
						for (int k = j + 1; k < line.length(); k++) {
							if (tagAt(charOffset + k + total) != null) {
								break;
							}
							len++;
						}
						s = line.substring(j, j + len + 1);
						len = j + len;
					}
					g.drawString(s, x, y, 20);
					x += textRenderer.measureWidth(s);
					j = len + 1;
				}
			} else {
				g.setColor(window.getForeColor());
				g.drawString(line, x, y, 20);
			}
		}
	}

	/**
	 * Adds the lengths of the two lines just shown to charOffset, skipping indexes past the end,
	 * and moves lineIndex on by two. Once no line remains, it marks the scene finished and closes
	 * the dialog; with 5 lines, the third call reaches index 6 and closes.
	 */
	final void advance() {
		if (lines == null) {
			return;
		}
		for (int i = lineIndex; i < lineIndex + 2; i++) {
			if (i >= lines.size()) {
				continue;
			}
			charOffset += ((String) lines.get(i)).length();
		}
		lineIndex += 2;
		if (lineIndex < lines.size()) {
			return;
		}
		finished = true;
		dialog.close();
	}

	public final void start(Form dialog, PlainNotice dialogView,
			LeafControl textView) {
		start(dialog, dialogView, textView, null, null);
	}

	public final void start(Form dialog, PlainNotice dialogView,
			LeafControl textView, LeafControl nameView) {
		start(dialog, dialogView, textView, nameView, null);
	}

	/**
	 * Must run after show, which sets textData and choice.
	 */
	public final void start(Form dialog, PlainNotice dialogView,
			LeafControl textView, LeafControl nameView,
			ScrollList list) {
		this.dialog = dialog;
		this.dialog.removeBasePaintEvent();
		this.dialog.addClosingHandler(new TextResetListener(this));
		view = textView;
		if (view != null) {
			view.removeBasePaintEvent();
			view.addInputListener(new TextPaintListener(this, textView));
		}
		window = dialogView;
		this.nameView = nameView;

		GameRecord[] data = ScriptSystem.getInstance().getGameDataAddin()
				.getActors();
		short speaker = textData.getSpeakerId();
		// A speaker id of -1 means no name; otherwise the actor record's name is used with the
		// player name substituted.
		if (speaker != -1) {
			text = MathUtil.replacePlayerName(((TextRecord) data[speaker]).getName());
		} else {
			text = null;
		}
		// With a choice, list and nameView must be non-null: nameView shows the prompt, and
		// confirming an item ends the text. Without a choice, clicks on the window, view and
		// dialog advance the text.
		if (textData.hasChoice()) {
			this.list = list;
			this.list.registerSelectedIndexListener(new ChoiceConfirmListener(
					this, list));
			nameView.setText(choice.getText());
			int[] items = choice.getValues();
			for (int i = 0; i < items.length; i++) {
				ListItem item = (ListItem) this.list.getSrcListItem().clone();
				item.setText(ScriptSystem.getInstance().getText(items[i]));
				this.list.add(item);
			}
		} else {
			window.addClickListener(clickListener);
			if (view != null) {
				view.addClickListener(clickListener);
			}
			this.dialog.addClickListener(clickListener);
			if (nameView != null) {
				nameView.setForeColor(textData.getNameColor());
				nameView.setFontSize(textData.getNameFontSize());
				nameView.addStateChangeListener(new TextSetupListener(this));
			}
		}
		window.addStateChangeListener(new TextOpenListener(this));
		lineIndex = 0;
		textX = window.getClientRectangle().x;
		textY = window.getClientRectangle().y;
		int width = window.getClientRectangle().width;
		String t = MathUtil.replacePlayerName(textData.getText());
		tags = new ArrayList();
		// Font size and scale are set before splitting so widths are measured as drawLines will
		// draw them.
		textRenderer.setFontSize(window.getFontSize());
		textRenderer.setScale(window.getScaleX(), window.getScaleY());
		// An empty breakpoint set means lines break by width alone.
		lines = splitLines(t, textRenderer, width, "");
		charOffset = 0;
		finished = false;
	}

	/**
	 * Creates the sprite player on first use and resets it on every call; locked text pauses
	 * sprite updates. finished stays true until start runs, so keys and paint do nothing during
	 * setup.
	 */
	public final void show(DialogAction textData) {
		if (player == null) {
			spriteArchive = scene.getContext().getArchive();
			player = new SpritePlayer(spriteArchive);
		}
		player.reset();
		setPaused(textData.isLocked());
		if (textData.hasChoice()) {
			choice = (DescriptionData) ScriptSystem.getInstance()
					.getGameDataAddin().getDescriptions()[textData
					.getChoiceId()];
		}
		this.textData = textData;
		Form dialog = UiManager.getInstance().createDialog(
				(int) this.textData.getFormId() + ".u");
		dialog.showDialog();
		attachCloseListener(dialog);
		finished = true;
	}

	/**
	 * Lets extra controls advance the text on click through the shared listener.
	 */
	public final void attach(Control... controls) {
		for (Control control : controls) {
			control.addClickListener(clickListener);
		}
	}

	@Override
	public final void update() {
		super.update();
		// The confirm key advances only text in progress.
		if (!finished && CompareHelper.isPressed(CompareHelper.KEY_CONFIRM)) {
			advance();
		}
	}

	@Override
	public final void freeResources() {
		super.freeResources();
		text = null;
		dialog = null;
		window = null;
		view = null;
		spriteArchive = null;
		if (player != null) {
			player.freeResources();
			player = null;
		}
		if (lines != null) {
			lines.clear();
			lines = null;
		}
		if (tags != null) {
			tags.clear();
			tags = null;
		}
	}
}
