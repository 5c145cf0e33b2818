/*
 * Data-free IBus event reporting tag 2, as EvaluateFinishEvent also does.
 */
package com.selnenex.brarovex.event;

import com.brarovex.library.event.IBus;

public class PickUpStudyReportEvent implements IBus.IEvent {


    @Override
    public int getTag() {
        return 2;
    }
}
