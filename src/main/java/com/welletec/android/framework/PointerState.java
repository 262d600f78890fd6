/*
 * Holds one pointer's position, its previous position, the event time in seconds, and whether
 * TouchInputHandler reports it to the listener.
 */
package com.welletec.android.framework;

import android.view.MotionEvent;

class PointerState {

    PointerState(TouchInputHandler parent) {
        this.owner  = parent;
    }
	
    void copyFrom(PointerState other) {
        x       = other.x;
        y       = other.y;
        lastX   = other.lastX;
        lastY   = other.lastY;
        time    = other.time;
        active  = other.active;
    }
    
    /**
     * Event time is converted from milliseconds to seconds, so 1500 ms becomes 1.5. The owner's
     * transform, if set, is applied to both coordinates after they are read.
     */
    void updateFromEvent(MotionEvent event, int index) {
        
        x       = event.getX(index);
        y       = event.getY(index);
        time    = event.getEventTime() / 1000.0;
        
        if (owner.transform != null) {
            x = owner.transform.transformX(x);
            y = owner.transform.transformY(y);
        }
    }

    void updateFromPointerId(MotionEvent event, int id) {

        // If the pointer id is not in this event, the state is left unchanged.
        final int index = event.findPointerIndex(id);
        if (index != MotionEvent.INVALID_POINTER_ID)
        {
            updateFromEvent(event, index);
        }
    }
    
    /**
     * Callers run this before updateFromEvent, so lastX and lastY keep the position from before
     * the update.
     */
    void savePrevious()
    {
        lastX   = x;
        lastY   = y;
    }
	
	final TouchInputHandler owner;
    float               x;
    float               y;
    float               lastX;
    float               lastY;
    double              time;
    boolean             active;
}
