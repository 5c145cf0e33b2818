/*
 * Event with no payload whose getTag always returns 5.
 */
package com.brarovex.library.event;

public class LoginSuccEvent implements IBus.IEvent {

    @Override
    public int getTag() {
        return 5;
    }
}
