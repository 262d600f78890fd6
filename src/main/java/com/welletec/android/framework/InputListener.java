/*
 * Receives pointer, accelerometer (in g) and review-answer events from TouchInputHandler.
 */
package com.welletec.android.framework;

public interface InputListener {
    
    public void onInputBegin();
    
    public void onPointerEvent(double frametime, int index, int event, float x, float y, float last_x, float last_y);
    
    public void onAcceleration(float x, float y, float z);
    
    public void onReviewAnswer(int answer);
}
