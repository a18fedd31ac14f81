package com.fennorix.engine.form;

import com.fennorix.ui.action.Control;
import com.fennorix.ui.action.ListItemCallback;
import com.fennorix.ui.action.ListItemHolder;
import com.fennorix.ui.action.MouseEventListener;
import com.fennorix.ui.action.RenderContext;
import com.fennorix.ui.event.Callback;

import java.io.DataInputStream;
import java.util.Iterator;
import java.util.List;

/**
 * Scrolls ListItem controls by drag speed with friction and overscroll bounce-back, or one cell at
 * a time through fixedMove.
 */
public final class ScrollList extends FormEventKeys {
	// SelectedIndexChanged 이벤트를 등록하는 키
	private static final Object SELECTED_INDEX_CHANGED = new Object();
	// chained = true가 되면, 각각의 item크기를 규격화한채 사용하지 않고 서로 단단히 붙인다
	private boolean chained = false;
	// autoFill = true일때는, srcItem의 크기로 화면크기를 채우게 됨(기본값 true)
	private boolean autoFill = true;
	// srcItem의 left, top값. 첫 item의 최소 위치와 fixedMove의 이동 간격에 사용
	private int srcLeft = 0;
	private int srcTop = 0;
	// 각 list 아이템 사이의 margin간격
	private int itemMarginX = 0;
	private int itemMarginY = 0;
	// scrollSpeed를 매 프레임마다 sub 또는 add하여 정지시키는 값
	private float friction = 0.5f;
	// fixedMove로 이동 중인지 여부
	private boolean fixedMoving = false;
	// 스크롤을 시작하기 위한 최소 드래그 변화량(기본 3)
	int sensitivity = 3;
	// fixedMove가 끝났을때 호출할 핸들러 이름
	String fixedMoveTag;
	// false일때는 enabled = false인 item을 클릭해도 선택되지 않는다
	boolean canClickDisabled = true;
	// 클릭되어진 item의 index. -1일때는 선택된 item이 없다.
	int selectedIndex = -1;
	// 스크롤의 overscrolling상태인지를 확인하기 위해 사용된다.
	boolean overscrolling;
	// 드래그로 항목이 움직여졌는지를 알 수 있음
	boolean moved;
	
	// 세로,가로 정렬방향. vertical, horizontal둘다 true인 경우는 없게 해야 함
	boolean vertical = true;
	private boolean horizontal = false;

	// 현재 스크롤 속도
	float scrollSpeed;
	// 0이 아니면 드래그 시 이 속도로 fixedMove한다
	float fixedSpeed;
	private DirectionalEventHandler fixedMoveListener;
	// fixedMove의 방향이력(0, 1 = 세로, 2, 3 = 가로)
	private DirectionalSprite fixedMoveHistory;
	
	
	/**
	 * Both listeners are attached to every item and its descendants, so a drag or click anywhere
	 * inside an item reaches the list.
	 */
	private MouseEventListener moveListener = new ScrollMoveListener(this);
	private MouseEventListener clickListener = new ScrollClickListener(this);
	// SelectedIndexChanged 이벤트에 전달되는 선택 정보
	ListItemHolder selectionEvent;

	// 복제 기준이 되는 item
	private ListItem srcItem;
	private ImageControl srcTemplate;
	
	

	public ScrollList() {
		super();
		selectionEvent = new ListItemHolder();
		
		// The list itself also takes drags, so dragging empty space scrolls too.
		addOverListener(this.moveListener);
	}

	// SelectedIndexChanged 이벤트를 발생시킨다
	protected final void fireSelectedIndexChanged(ListItemHolder source) {
		super.fireEvent(SELECTED_INDEX_CHANGED, source);
	}
	public final void registerSelectedIndexListener(ListItemCallback cb) {
		super.getListeners().add(SELECTED_INDEX_CHANGED, cb);
	}
	


	// index번째 control부터 위치를 다시 배치한다
	// top값은 횟수가 아닌, 배치 시작의 offset값으로 사용
	private void layoutItems(int index, int top) {
		int x, y, count, perLine;
		List list;
		Control c;

		list = getControls();
		count = list.size();
		
		if (count == 0) {
			return;
		}
		
		if(vertical) {
			for (; index < count; index++) {
				c = (Control) list.get(index);
				y = c.getHeight();
				if (chained) {
					// chained : 이전 item의 bottom 아래에 붙인다
					x = itemMarginX;
					if (index == 0) {
						// y * index is zero here, so the first chained item sits at top +
						// itemMarginY.
						y = y * index + top + itemMarginY;
					} else {
						// Each chained item hangs off the previous item's bottom, so layout must
						// run in index order from or before the first changed item.
						y = ((Control) list.get(index - 1)).getBounds().getBottom() + itemMarginY;
					}
				} else {
					x = c.getWidth();
	
					// perLine : 한줄에 들어가는 개수(perLine이 1보다 작은 경우는 없어야 한다)
					perLine = getWidth() / (itemMarginX + x);
					
					// 컨트롤별 column, row를 계산(0, 1, 2, 3...)
					x = index % perLine;
					// Example: list width 320, item width 100 and margin 5 give perLine 3. Index 4
					// is then column 1, row 1, with x = 1*100 + 5*2 = 110.
					y = index / perLine;
					
					// column, row값을 이용해서, 다시 x, y값을 구함
					x = x * c.getWidth() + itemMarginX * (1 + x);
					y = y * (c.getHeight() + itemMarginY) + top + itemMarginY;
				}
								
				c.setLeft(x);
				// 첫 item은 srcTop + top보다 위로 가지 않는다
				if (index == 0) {
					if (y < srcTop + top) {
						y = srcTop + top;
					}
				}
				c.setTop(y);
			}
		} else if (horizontal) {
			for(;index < count; index++) {
				c = (Control)list.get(index);
				x = c.getWidth();
				if (chained) {
					if (index == 0) {
						// This product is zero, so the first chained item starts at top. The
						// shared margin is added below.
						x = (x + itemMarginX)*index + top;
					} else {
						x = ((Control)list.get(index - 1)).getBounds().getRight();
					}
					y = itemMarginY;
				} else {
					y = c.getHeight();
					// perLine : 한줄에 들어가는 개수(perLine이 1보다 작은 경우는 없어야 한다)
					perLine = getHeight() / (itemMarginY + y);
					
					// 컨트롤별 column, row를 계산(0, 1, 2, 3...)
					x = index / perLine;
					y = index % perLine;
					
					// column, row값을 이용해서, 다시 x, y값을 구함
					x = x * (c.getWidth() + itemMarginX) + top;
					y = y * c.getHeight() + itemMarginY*(1 + y);
				}			
				
				// Added to every item. Chained items are spaced by itemMarginX, and grid columns
				// get one leading margin.
				x = x + itemMarginX;
				// 첫 item은 srcLeft + top보다 왼쪽으로 가지 않는다
				if (index == 0) {
					if (x < srcLeft + top) {
						x = srcLeft + top;
					}
				}
				c.setLeft(x);
				c.setTop(y);
			}
		}
	}
	/**
	 * Moves every control by step pixels, without bounds checks.
	 */
	private static void shiftLeft(List controls, int step) {
		int index;
		Control c;
		
		for(index = 0; index < controls.size(); index++) {
			c = (Control)controls.get(index);
			c.setLeft(c.getLeft() + step);
		}
	}
	private static void shiftTop(List controls, int step) {
		int index;
		Control c;
		
		for(index = 0; index < controls.size(); index++) {
			c = (Control)controls.get(index);
			c.setTop(c.getTop() + step);
		}
	}
	
	private void attachListeners(Control target) {
		List list;
		Control c;
		
		// Recurses into children. detachListeners must remove exactly this same set.
		target.setTouchMode((byte) 1);
		target.addOverListener(moveListener);
		target.addTouchListener(clickListener);
		target.addFocusLostListener(moveListener);
		target.addLeaveListener(clickListener);
		
		list = target.getControls();
		
		if (list != null) {
			for (Iterator ite = list.iterator(); ite.hasNext();) {
				c = (Control) ite.next();
				attachListeners(c);
			}
		}
	}
	
	private void detachListeners(Control target) {
		List list;
		Control c;
		
		target.removeOverListener(moveListener);
		target.removeTouchListener(clickListener);
		target.removeFocusLostListener(moveListener);
		target.removeLeaveListener(clickListener);
		
		list = target.getControls();
		
		if (list != null) {
			for (Iterator ite = list.iterator(); ite.hasNext();) {
				c = (Control) ite.next();
				detachListeners(c);
			}
		}
	}

	public final void insertControl(int index, Control c) {
		// Controls that are not ListItem are ignored without notice.
		if (c instanceof ListItem) {
			attachListeners(c);
			super.insertControl(index, c);
			// Only items from index onward are repositioned.
			layoutItems(index, 0);
		}
	}

	public final void render(RenderContext g) {
		// scrollSpeed값만큼 item들을 이동시키고, 양 끝에 닿으면 되돌리거나 정지시킨다
		List controls;
		Control cN;

		int border, itemTop, itemLeft;
		int next;

		scroll:
		if (scrollSpeed != 0f) {
			controls = getControls();
			next = controls.size();
			// 리스트가 없다면,
			if (next == 0) {
				scrollSpeed = 0f;
				this.overscrolling = false;
				break scroll;
			}
			
			if (vertical) {
				cN = (Control) controls.get(next - 1);
				// itemTop : 첫 item이 srcTop보다 내려간 정도
				// border : 끝 item이 아래 경계를 벗어난 정도
				itemTop = ((Control) controls.get(0)).getTop() - srcTop;
				border = cN.getTop();
				border = border + cN.getHeight() - (getHeight() - srcTop);
				
				// 모든 item이 경계 안에 있으면 정지
				if (itemTop >= 0 && border <= 0) {
					// Reached when the first item is at or below srcTop and the last item ends
					// inside the far edge. A list shorter than the view therefore stops at once.
					this.scrollSpeed = 0f;
					this.overscrolling = false;
					// A running fixedMove reports completion once, then clears the flag.
					if (this.fixedMoving && this.fixedMoveListener != null) {
						this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
						this.fixedMoving = false;
					}
					break scroll;
				}

				if (scrollSpeed > 0f) {
					if (itemTop > 0) {
						// 넘어간 거리의 1/4씩 되돌린다
						border = -itemTop >> 2;
						// Example: 20 pixels past the start gives -20 >> 2 = -5, which returns 5
						// pixels this frame.
						if (border == 0) {
							border = -1;
						}
						this.overscrolling = true;
						shiftTop(controls, border);
						break scroll;
					} else if (itemTop == 0) {
						// 아이템을 이동시킬 필요없음. 다 온 상태이므로
						this.scrollSpeed = 0f;
						this.overscrolling = false;
						if (this.fixedMoving && this.fixedMoveListener != null) {
							this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
							this.fixedMoving = false;
						}
						break scroll;
					}
				} else if (scrollSpeed < 0f) {
					if (border < 0) {
						// 넘어간 거리의 1/4씩 되돌린다
						border = -border >> 2;
						// Example: 3 pixels short gives 3 >> 2 = 0, so the step is forced to 1 and
						// still converges.
						if (border == 0) {
							border = 1;
						}
						this.overscrolling = true;
						shiftTop(controls, border);
						break scroll;
					} else if (border == 0) {
						// 아이템을 이동시킬 필요없음. 다 온 상태이므로
						this.scrollSpeed = 0f;
						this.overscrolling = false;
						if (this.fixedMoving && this.fixedMoveListener != null) {
							this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
							this.fixedMoving = false;
						}
						break scroll;
					}
				}
				// Neither edge is reached in the current direction. Items move by the truncated
				// speed, so a speed between -1 and 1 moves nothing but still decays.
				shiftTop(controls, (int) scrollSpeed);

			} else if (horizontal) {
				cN = (Control) controls.get(next - 1);
				// itemLeft : 첫 item이 srcLeft보다 오른쪽으로 간 정도
				// border : 끝 item이 오른쪽 경계를 벗어난 정도
				itemLeft = ((Control) controls.get(0)).getLeft() - srcLeft;
				border = cN.getLeft();
				border = border + cN.getWidth() - (getWidth() - srcLeft);
				
				// 모든 item이 경계 안에 있으면 정지
				if (itemLeft >= 0 && border <= 0) {
					this.scrollSpeed = 0f;
					this.overscrolling = false;
					if (this.fixedMoving && this.fixedMoveListener != null) {
						this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
						this.fixedMoving = false;
					}
					break scroll;
				}

				if (this.scrollSpeed > 0) {
					if (itemLeft > 0) {
						// 넘어간 거리의 1/4씩 되돌린다
						itemLeft = -itemLeft >> 2;
						if (itemLeft == 0) {
							itemLeft = -1;
						}
						this.overscrolling = true;
						shiftLeft(controls, itemLeft);
						break scroll;
					} else if (itemLeft == 0) {
						// 아이템을 이동시킬 필요없음. 다 온 상태이므로
						this.scrollSpeed = 0f;
						this.overscrolling = false;
						if (this.fixedMoving && this.fixedMoveListener != null) {
							this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
							this.fixedMoving = false;
						}
						break scroll;
					}
				} else if (this.scrollSpeed < 0) {
					if (border < 0) {
						// 넘어간 거리의 1/4씩 되돌린다
						border = -border >> 2;
						if (border == 0) {
							border = 1;
						}
						this.overscrolling = true;
						shiftLeft(controls, border);
						break scroll;
					} else if (border == 0) {
						// 아이템을 이동시킬 필요없음. 다 온 상태이므로
						this.scrollSpeed = 0f;
						this.overscrolling = false;
						if (this.fixedMoving && this.fixedMoveListener != null) {
							this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
							this.fixedMoving = false;
						}
						break scroll;
					}
				}
				shiftLeft(controls, (int) scrollSpeed);
			}

			if (!this.overscrolling) {
				// speed의 부호별로 friction만큼 감속
				if (scrollSpeed > 0f) {
					// Friction applies only while not overscrolling. A speed is never driven past
					// zero.
					this.scrollSpeed = Math.max(0f, this.scrollSpeed - this.friction);
				} else if (scrollSpeed < 0f) {
					this.scrollSpeed = Math.min(0f, this.scrollSpeed + this.friction);
				}
			}
		} else if (this.fixedMoving) {
			// fixedMoving이면서 scrollSpeed = 0이 되었다면, 각 item을 목표 위치로 옮긴다
			if (vertical) {
				for (int i = 0; i < getControls().size(); i++) {
					ListItem sp = (ListItem) this.getControl(i);
					// itemCount holds the target top recorded by fixedMove. Items snap exactly
					// onto it once friction has stopped them.
					sp.setTop(sp.itemCount);
				}

				if (this.fixedMoveListener != null) {
					this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
				}
			} else if (horizontal) {
				for (int i = 0; i < getControls().size(); i++) {
					ListItem sp = (ListItem) this.getControl(i);
					// itemIndex holds the target left recorded by fixedMove.
					sp.setLeft(sp.itemIndex);
				}

				if (this.fixedMoveListener != null) {
					this.fixedMoveListener.handleDirection(this, this.fixedMoveHistory);
				}
			}
			this.fixedMoving = false;
		}
		
		super.render(g);
	}

	public final void copyFrom(Control source) {
		ScrollList c = (ScrollList) source;

		// super.copyFrom runs first. The layout flags copied afterwards are then used to lay out
		// whatever items it copied.
		super.copyFrom(source);
		
		// 배치정책(vertical, horizontal, chained)는 복사해야 한다
		this.chained = c.chained;
		this.vertical = c.vertical;
		this.horizontal = c.horizontal;
		
		// srcList dimension
		this.autoFill = c.autoFill;
		this.srcLeft = c.srcLeft;
		this.srcTop = c.srcTop;
		this.itemMarginX = c.itemMarginX;
		this.itemMarginY = c.itemMarginY;
		
		if(c.srcItem != null) {
			// Cloned so the copy never shares a template with its source.
			this.srcItem = (ListItem)c.srcItem.clone();
		}
		if(c.srcTemplate != null) {
			this.srcTemplate = (ImageControl)c.srcTemplate.clone();
		}
		// 복제된 item들을 복사한 배치정책으로 다시 배치한다
		layoutItems(0, 0);
	}

	// 기본배치 방식(chained, vertical, horizontal)값과 autoFill값을 읽는다
	protected final void readProperties(DataInputStream dis) {
		try {
			super.readProperties(dis);
			
			// Stream order is chained, vertical, horizontal, autoFill.
			this.chained = dis.readBoolean();
			this.vertical = dis.readBoolean();
			this.horizontal = dis.readBoolean();
			this.autoFill = dis.readBoolean();
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	// 하위 control들을 읽어 srcItem과 srcTemplate으로 사용한다
	protected final void readControls(DataInputStream dis) {
		try {
			int listCount = dis.readInt(), i;
			ThemedControl source;

			for (i = 0; i < listCount; i++) {
				source = UiManager.readWidget(dis);
				// With several entries of one kind, the last one wins.
				if(source instanceof ListItem) {
					this.srcItem = (ListItem)source;
					this.srcLeft = this.srcItem.getLeft();
					this.srcTop = this.srcItem.getTop();
					// The template's own left and top also serve as the item margins.
					this.itemMarginX = srcLeft;
					this.itemMarginY = srcTop;
				} else if(source instanceof ImageControl) {
					srcTemplate = (ImageControl)source;
				}
			}
			
			// chained일때는 autoFill이 쓰이지 않음
			if (!this.chained && this.autoFill) {
				// A ListItem must have been read by now. Example: a 320x240 list with a 100x50
				// item at 10,10 gives 320/110 = 2 columns and 240/60 = 4 rows, so 8 clones.
				i = getWidth()/(srcItem.getWidth() + srcLeft);
				i *= getHeight()/(srcItem.getHeight() + srcTop);
				// 화면을 채울 만큼 srcItem을 복제해 추가한다
				for (; i > 0; i--) {
					ListItem item = (ListItem) srcItem.clone();
					attachListeners(item);
					super.addControl(item);
				}
				// 추가된 각 item의 위치를 부여해야 하므로 layoutItems넣어야 함
				layoutItems(0, 0);
			}
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	public final void add(ListItem item) {
		addControl(item);
	}

	public final void addControl(Control c) {
		if (c instanceof ListItem) {
			attachListeners(c);
			super.addControl(c);
			// Only the new last item is positioned.
			layoutItems(getControls().size() - 1, 0);
		}
	}

	public final void addRange(ListItem[] items) {
		for (ListItem item : items) {
			attachListeners(item);
			super.addControl(item);
		}
		// All items are added first, then laid out once.
		layoutItems(0, 0);
	}

	public final void addSelectedIndexChanged(String name) {
		// Callbacks are cached by name so removeSelectedIndexChanged can unregister the same
		// instance.
		Callback callback = (Callback) cache.get(name);
		if (callback == null) {
			callback = UiManager.getInstance().getCallback(name);
			cache.put(name, callback);
		}
		registerSelectedIndexListener((ListItemCallback) callback);
	}

	public final void clear() {
		this.removeAllControls();
	}
	
	public final Object clone() {
		ScrollList copy = new ScrollList();
		
		copy.copyFrom(this);
		
		return copy;
	}

	public final boolean contains(ListItem item) {
		return super.containsControl(item);
	}
	
	public final void fixedMove(float speed, String name) {
		ListItem sp;

		// Ignored while any scroll runs, for a zero speed, during another fixedMove, or on an
		// empty list.
		if (this.scrollSpeed != 0f || speed == 0f || this.fixedMoving || getControls().isEmpty()) {
			return;
		}
		
		int itemCount;
		int pos;
		
		this.overscrolling = false;
		this.fixedMoving = true;
		this.scrollSpeed = speed;
		
		if (name != null) {
			this.fixedMoveListener = lookupFormHandler(name);
		}else {
			this.fixedMoveListener = null;
		}

		if (fixedMoveHistory == null) {
			this.fixedMoveHistory = new DirectionalSprite();
		}
		
		itemCount = getControls().size();
		// A negative speed is refused when the last item already sits at the template position.
		// Its direction is recorded as 3 horizontally or 1 vertically; a positive speed records 2
		// or 0.
		if (speed < 0f) {
			// 끝 item이 이미 srcItem 위치에 있으면 이동하지 않는다
			sp = (ListItem) this.getControl(itemCount - 1);
			if (horizontal) {
				if (sp.getLeft() == this.srcItem.getLeft()) {
					speed = 0f;
				} else {
					this.fixedMoveHistory.setDirection((byte) 3);
				}
			} else if (vertical) {
				if (sp.getTop() == srcItem.getTop()) {
					speed = 0f;
				}else {
					fixedMoveHistory.setDirection((byte)1);
				}
			}
		} else if (speed > 0f) {
			// 첫 item이 이미 srcItem 위치에 있으면 이동하지 않는다
			sp = (ListItem) this.getControl(0);
			if (horizontal) {
				if (sp.getLeft() == this.srcItem.getLeft()) {
					speed = 0f;
				} else {
					this.fixedMoveHistory.setDirection((byte) 2);
				}
			} else if (vertical) {
				if (sp.getTop() == srcItem.getTop()) {
					speed = 0f;
				}else {
					fixedMoveHistory.setDirection((byte)0);
				}
			}
		}
		// Undoes the state set above. The listener and history stay assigned but are not notified.
		if (speed == 0f) {
			// 이동할 수 없으므로 fixedMove를 취소한다
			this.scrollSpeed = 0f;
			this.overscrolling = false;
			this.fixedMoving = false;
			return;
		} else {
			// 각 item의 목표 위치를 한 칸 이동한 위치로 기록
			for (int i = 0; i < itemCount; i++) {
				sp = (ListItem) this.getControl(i);
				if (horizontal) {
					pos = sp.getLeft();
					if (speed > 0f) {
						// Example: left 10, width 100 and srcLeft 10 give a target of 120 for a
						// positive move, or -100 for a negative one.
						sp.itemIndex = pos + (sp.getWidth() + srcLeft);
					} else {
						sp.itemIndex = pos - (sp.getWidth() + srcLeft);
					}
				} else if (vertical) {
					pos = sp.getTop();
					if (speed > 0f) {
						sp.itemCount = pos + (sp.getHeight() + srcTop);
					} else {
						sp.itemCount = pos - (sp.getHeight() + srcTop);
					}
				}
			}
		}
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}
	
	public final ListItem getSrcListItem() {
		return srcItem;
	}

	public final void insert(int index, ListItem item) {
		insertControl(index, item);
	}

	// 보유한 item과 리스너를 해제한다
	public final void release() {
		super.release();
		
		if (this.srcItem != null) {
			this.srcItem.release();
			this.srcItem = null;
		}
		if(this.srcTemplate != null) {
			this.srcTemplate.release();
			this.srcTemplate = null;
		}

		// The listeners become null, so the list must not be used after release.
		this.selectionEvent = null;
		this.fixedMoveListener = null;
		this.moveListener = null;
		this.clickListener = null;
	}

	public final void relayout() {
		this.layoutItems(0, 0);
	}

	public final void remove(ListItem source) {
		removeControl(source);
	}

	public final void removeAt(int index) {
		Control c;
		
		// 제거 전 리스너를 해제한다
		c = getControl(index);
		detachListeners(c);
		super.removeControl(c);
		layoutItems(0, 0);
	}

	public final void removeControl(Control source) {
		// 제거 전 리스너를 해제한다
		detachListeners(source);
		super.removeControl(source);
		layoutItems(0, 0);
	}
	
	public final void removeMoveEvent() {
		Control c;
		
		// Removes only drag handling. Clicks still select.
		this.removeOverListener(this.moveListener);
		
		for(Iterator ite = getControls().iterator(); ite.hasNext();) {
			c = (Control)ite.next();
			c.removeOverListener(this.moveListener);
		}
	}
	
	public final void removeSelectedIndexChanged(String name) {
		Callback m;

		m = (Callback)cache.remove(name);
		if (m != null) {
			super.getListeners().remove(SELECTED_INDEX_CHANGED, (ListItemCallback)m);
		}
	}
	
	/**
	 * Also true in the frame before a fixedMove snaps its items.
	 */
	public final boolean scrollStop() {
		return scrollSpeed == 0f;
	}
	
	// enabled = false인 item도 클릭으로 선택할 수 있는지를 설정
	public final void setCanClickUnenabledItem(boolean value) {
		this.canClickDisabled = value;
	}
	
	// 드래그 시 사용할 fixedMove 속도와 핸들러 이름을 설정
	public final void setFixedMouseMove(float speed, String actionName)  {
		fixedSpeed = speed;
		fixedMoveTag = actionName;
	}
	
	// itemMarginX나 itemMarginY값 수정시 호출하여 이미 만들어진 itemList의 배치를 일단 재배치
	public final void setItemMarginValue(int x, int y) {
		itemMarginX = x;
		itemMarginY = y;
		layoutItems(0, 0);
	}

	// 선택된 item이 화면 밖에 있다면 보이도록 리스트를 다시 배치한다
	public final void setSelectedIndex(int value) {
		Control c;
		int count;

		// Values past the end or below -1 are ignored. -1 clears the selection without relayout.
		if (value >= this.getControls().size()) {
			return;
		}
		if (value < -1) {
			return;
		}
		this.selectedIndex = value;
		
		if (selectedIndex != -1) {
			c = this.getControl(selectedIndex);
			
			if (this.vertical) {
				// 선택된 item의 top이 영역밖을 나가는 경우
				if (c.getTop() < 0 || c.getTop() >= this.getHeight()) {
					// Example: item width 100, margin 5 and list width 320 give 3 per row. Index 7
					// is then row 2, and items shift up by 2 * (height + margin).
					count = c.getWidth();
					// count : 선택된 item이 있는 줄의 번호
					count = selectedIndex / (getWidth() / (count + itemMarginX));
				
					// 그 줄이 맨 위에 오도록 Y값을 shifting한다.
					layoutItems(0, -count*(c.getHeight() + itemMarginY));
				}
			} else if (this.horizontal) {
				if (c.getLeft() < 0 || c.getLeft() >= this.getWidth()) {
					count = c.getHeight();
					count = selectedIndex / (getHeight() / (count + itemMarginY));
					
					// 그 줄이 맨 왼쪽에 오도록 X값을 shifting한다.
					layoutItems(0, -count*(c.getWidth() + itemMarginX));
				}
			}
		}
	}

	public final void setSensitivity(int value) {
		// Stored as an absolute value because it is compared with absolute drag deltas.
		sensitivity = Math.abs(value);
	}

	// 검사 예외를 선언 없이 그대로 다시 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
