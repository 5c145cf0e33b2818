/*
 * IBus event that carries the number of a finished lesson step and reports tag 1.
 */
package com.selnenex.brarovex.event;

import com.brarovex.library.event.IBus;

public class CourseLessonStepFinishEvent implements IBus.IEvent {
    private int step;

    public CourseLessonStepFinishEvent(int step) {

        this.step = step;
    }

    public int getStep() {
        return step;
    }

    @Override
    public int getTag() {
        return 1;
    }
}
