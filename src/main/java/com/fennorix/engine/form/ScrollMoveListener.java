/*
 * Feeds drag movement into a ScrollList. A drag smaller than the list's sensitivity is ignored.
 * Otherwise the drag delta either becomes the free scroll speed or triggers a one-step fixedMove
 * in the drag's direction. It sets the list's moved flag, which ScrollClickListener reads to
 * suppress selection after a drag.
 */
package com.fennorix.engine.form;

import com.fennorix.ui.action.MouseEvent;
import com.fennorix.ui.action.MouseEventListener;

final class ScrollMoveListener extends MouseEventListener {
	final ScrollList list;
	
	ScrollMoveListener(ScrollList instance) {
		super();
		
		list = instance;
	}
	
	public final void handle(Object context, MouseEvent event) {
		float speed;
        
        // Cleared on every move event, so only a move that passes the threshold counts as a drag.
        list.moved = false;
        // fixedSpeed가 없다면, 드래그 변화량을 그대로 scrollSpeed값으로 공급한다
        if(list.fixedSpeed == 0f) {
            list.overscrolling = false;
            // A vertical list uses the Y delta; every other layout, including horizontal, uses the
            // X delta.
            if (list.vertical) {
                if (Math.abs(event.getDeltaY()) >= list.sensitivity) {
                        // Example: with sensitivity 3, a delta of -8 sets scrollSpeed to -8, which
                        // the list's render then reduces by friction each frame; a delta of 2
                        // changes nothing.
                        list.scrollSpeed = event.getDeltaY();
                        list.moved = true;
                }
            } else {
            	if (Math.abs(event.getDeltaX()) >= list.sensitivity) {
                        list.scrollSpeed = event.getDeltaX();
                        list.moved = true;
                }
            }
        // fixedSpeed가 지정되었다면, 드래그 방향에 따라 speed = fixedSpeed 또는 -fixedSpeed로 fixedMove한다
        }else {
        	speed = 0f;
            if (list.vertical) {
                if (Math.abs(event.getDeltaY()) >= list.sensitivity) {
                	if(event.getDeltaY() > 0) {
                		speed = list.fixedSpeed;
                	}else {
                		speed = -list.fixedSpeed;
                	}
                    list.moved = true;
                }
            } else {
            	if (Math.abs(event.getDeltaX()) >= list.sensitivity) {
                    if(event.getDeltaX() > 0) {
                    	speed = list.fixedSpeed;
                    }else {
                    	speed = -list.fixedSpeed;
                    }
                    list.moved = true;
                }
            }
            if (speed != 0f) {
            	// fixedMove itself ignores the call while the list is still scrolling or already
            	// in a fixed move.
            	list.fixedMove(speed, list.fixedMoveTag);
            }
        }
	}
}
