/*
 * Turns Android touch events and accelerometer readings into calls on an InputListener.
 * onTouchEvent tracks each pointer id as a PointerState and dispatches down (0), up (1) and move
 * (2) events with the current and previous positions, reporting only pointer id 0 until touch is
 * enabled. onSensorChanged stores the latest rotation-adjusted sample under the object lock.
 * flushEvents, run once per frame, takes that sample and any pending review answer and forwards
 * them.
 */
package com.welletec.android.framework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.util.SparseArray;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;

import com.welletec.android.trunk.AppGlobals;

public class TouchInputHandler implements SensorEventListener {
	
	/**
	 * Used to read the screen rotation, so it has to be set before the first accelerometer event
	 * arrives.
	 */
	public Display 				display;

	/**
	 * Runs under the object lock, so flushEvents never takes a half-written sample. A new
	 * AccelerationData is allocated only after the previous one was taken, so a taken sample is
	 * never changed afterwards.
	 */
	@Override
	public synchronized void onSensorChanged(SensorEvent event) {
		
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

			if (acceleration == null) {
			    acceleration = new AccelerationData(this);
			}

			// Remaps device axes to screen axes. At ROTATION_90 with values (1, 2, 9.80665), this
			// gives accelX -2, accelY 1 and accelZ 9.80665, which the scaling below turns into
			// about 0.204, -0.102 and -1.
			int rotation = display.getRotation();
			float[] values = event.values;
			
            switch (rotation) {

                case Surface.ROTATION_90:
                    acceleration.accelX = -values[1];
                    acceleration.accelY = values[0];
                    acceleration.accelZ = values[2];
                    break;

                case Surface.ROTATION_180:
                    acceleration.accelX = -values[0];
                    acceleration.accelY = -values[1];
                    acceleration.accelZ = values[2];
                    break;

                case Surface.ROTATION_270:
                    acceleration.accelX = values[1];
                    acceleration.accelY = -values[0];
                    acceleration.accelZ = values[2];
                    break;

                case Surface.ROTATION_0:
                default:
                    acceleration.accelX = values[0];
                    acceleration.accelY = values[1];
                    acceleration.accelZ = values[2];
                    break;
            }

            // apply a scale to make +1 = 1g

            acceleration.accelX = -(acceleration.accelX / 9.80665f);
            acceleration.accelY = -(acceleration.accelY / 9.80665f);
            acceleration.accelZ = -(acceleration.accelZ / 9.80665f);
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Hands the latest sample over and clears it, so each sample is delivered at most once;
	 * returns null if no event arrived since the last take.
	 */
	private synchronized AccelerationData takeAcceleration() {
		AccelerationData a = acceleration;
		acceleration = null;
		return a;
	}

	/**
	 * Always returns true, consuming every event. The first switch handles pointers going down or
	 * up. The second switch updates the remaining tracked pointers on move, pointer-down and
	 * pointer-up actions.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		
		boolean new_input = false;
        final int action = event.getActionMasked();

        switch (action) {

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_DOWN: {

                final int i = (action == MotionEvent.ACTION_POINTER_DOWN) ? event.getActionIndex() : 0;                
                final int pointerId = event.getPointerId(i);
                
                PointerState state = new PointerState(this);
                state.updateFromEvent(event, i);
                // Sets the previous position equal to the current one, so the down event shows no
                // movement.
                state.savePrevious();
                
                // TODO: eliminate double-pointerevent/time calculation.
                if (pointerId == 0 || enabled) {

                    // Signal that input has started
                    if (listener != null) {
                        listener.onInputBegin();
                    }
                    state.active 	= true;
                    dispatchPointer(pointerId, 0, state);
                }
                
                // Stored whether or not it was dispatched; an inactive entry is tracked but never
                // reported.
                this.pointers.put(pointerId, state);
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            	// Gesture ended or was canceled: each active pointer gets an up event,
            	// onInputBegin fires at most once, and then all entries, inactive ones included,
            	// are dropped.
            	final int count = pointers.size();
            	for (int i = 0; i < count; i++)
            	{
            		final int pointerId 		= pointers.keyAt(i);
            		final PointerState state 	= pointers.valueAt(i);
	                if (state.active)
	                {
	                	// If we've touched up, signal if we've started
	                    if (!new_input && (listener != null)) {
	                        listener.onInputBegin();
	                        new_input = true;
	                    }
	                	// A pointer missing from this event keeps its stored position. lastX and
	                	// lastY are not refreshed here.
	                	state.updateFromPointerId(event, pointerId);
	                    dispatchPointer(pointerId, 1, state);
	                }
            	}
            	pointers.clear();
                break;
                
            case MotionEvent.ACTION_POINTER_UP: {
            	final int i 				= event.getActionIndex();
            	final int pointerId 		= event.getPointerId(i);
            	
            	// Unknown ids are ignored. An active pointer gets one up event, with the position
            	// stored before this event as its previous position.
            	final PointerState state 	= pointers.get(pointerId);
            	if (state != null)
            	{
            		if (state.active)
            		{
	            		// Signal that input has started
                        if (listener != null) {
                            listener.onInputBegin();
                        }
                        
                        state.savePrevious();
                        state.updateFromEvent(event, i);
                        dispatchPointer(pointerId, 1, state);
            		}
            		// Remove from state.
            		pointers.remove(pointerId);
            	}
                break;
            }
        }
        
        switch (action) {

            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: 
            	
            	// For each tracked pointer that is still in the event, an active one is updated in
            	// the scratch state and dispatched as a move only when both time and position
            	// changed. A pointer just added by ACTION_POINTER_DOWN has the same event time, so
            	// it gets no move event.
            	final int count = pointers.size();
            	for (int i = 0; i < count; i++)
            	{
            		final int pointerId 		= pointers.keyAt(i);
            		final int index 			= event.findPointerIndex(pointerId);
            		if (index != MotionEvent.INVALID_POINTER_ID)
            		{
	            		PointerState state 		= pointers.valueAt(i);
	            		if (state.active)
	            		{
		            		// Only bother copying if active.
		            		final PointerState temp	= scratchPointer;
		            		temp.copyFrom(state);
		            		temp.savePrevious();
		            		temp.updateFromEvent(event, index);
		            		// Only dispatch when both the time and the position have changed.
		            		if (temp.time != state.time && 
		            			(temp.x != state.x || temp.y != state.y))
		            		{
		            			// The updated scratch state is stored and the old state becomes
		            			// the new scratch, so no PointerState is allocated per move.
		            			pointers.setValueAt(i, temp);
		            			scratchPointer = state;
		            			
		            			// Signal once that input has started
		                        if (!new_input && (listener != null)) {
		                            listener.onInputBegin();
		                            new_input = true;
		                        }
		                        
		                        dispatchPointer(pointerId, 2, temp);
		            		}
	            		}
	            		else
	            		{
	            			// Just keep the updated.
	            			state.savePrevious();
	            			// An inactive pointer is kept up to date silently, with no event
	            			// dispatched.
	            			state.updateFromEvent(event, index);
	            		}
            		}
            	}
                break;
        }
        
        return true;
    }

    /**
     * With no listener the event is dropped.
     */
    final void dispatchPointer(int index, int event, PointerState state) {
        if (listener != null) {
            listener.onPointerEvent(state.time, index, event, state.x, state.y, state.lastX, state.lastY);
        }
    }

    /**
     * When disabling, the posted runnable sends up events for active pointers other than 0 and
     * marks them inactive. The flag changes only when the runnable runs, so events handled before
     * then still use the old value.
     */
    public void setTouchEnabled(boolean enabled) {
	    // The change is applied on the main thread.
        final Runnable toggle = new PointerReleaseRunnable(this, enabled);
        AppGlobals.handler.post(toggle);
    }

    /**
     * Keeps one answer for the next flushEvents; a later call before that flush replaces it.
     */
    public synchronized void setPendingReviewAnswer(int answer) {
        pendingReviewAnswer = answer;
    }

    /**
     * Returns the stored answer and resets it to -1, the value meaning none.
     */
    private synchronized int takePendingReviewAnswer() {
        int o = pendingReviewAnswer;
        pendingReviewAnswer = -1;
        return o;
    }

    /**
     * Meant to be called once per frame. It sends the latest acceleration and review answer, if any,
     * to the listener.
     */
    public void flushEvents() {
        
        // With no listener nothing is taken, so the sample and the answer stay pending until a
        // listener is set.
        if (listener != null) {

            AccelerationData a = takeAcceleration();
            if (a != null) {
                listener.onAcceleration(a.accelX, a.accelY, a.accelZ);
            }
            
            int o = takePendingReviewAnswer();
            if (o >= 0) {
                listener.onReviewAnswer(o);
            }
        }
    }

    
	/**
	 * Pointer ids other than 0 are reported only while this is true; only PointerReleaseRunnable
	 * changes it.
	 */
	boolean					enabled 			= false;
	AccelerationData 		acceleration 		= null;
    int 					pendingReviewAnswer 	= -1;
    

    /**
     * Tracked pointers keyed by pointer id; an entry lives from its down event until pointer-up,
     * up or cancel.
     */
    SparseArray<PointerState> pointers 		= new SparseArray<PointerState>(8);
    /**
     * Spare state used by the move loop and swapped with stored entries.
     */
    private PointerState scratchPointer 	= new PointerState(this);
    
	/**
	 * When non-null, applied to every coordinate read from an event.
	 */
	public PointerTransform 	transform 			= null;
    public InputListener listener 			= null;
}
