/*
 * Event with no payload whose getTag always returns 6.
 */
package com.brarovex.library.event;

public class LogoutEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 6;
    }
}
