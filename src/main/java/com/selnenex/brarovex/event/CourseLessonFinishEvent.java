package com.selnenex.brarovex.event;

import com.brarovex.library.event.IBus;

/**
 * Carries the list position of the lesson that was finished.
 */
public class CourseLessonFinishEvent implements IBus.IEvent {
    private int position;

    public CourseLessonFinishEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    @Override
    public int getTag() {
        return 3;
    }
}
