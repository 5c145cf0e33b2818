/*
 * Data-free IBus event reporting tag 4; it carries no video details.
 */
package com.selnenex.brarovex.event;

import com.brarovex.library.event.IBus;

public class VideoFinishEvent implements IBus.IEvent {


    @Override
    public int getTag() {
        return 4;
    }
}
