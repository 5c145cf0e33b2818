/*
 * Marker for bus events, each naming itself with an integer tag.
 */
package com.brarovex.library.event;

public interface IBus {

    interface IEvent {
        int getTag();
    }
}
