/*
 * Posts a fresh, empty event object to the default EventBus, one method per screen: today's tally,
 * side settings and history bills. Subscribers registered for that event class can then refresh.
 */
package com.lormevik.miaocai.util;

import com.lormevik.miaocai.model.event.ModifyHistoryBillEvent;
import com.lormevik.miaocai.model.event.ModifySideSettingEvent;
import com.lormevik.miaocai.model.event.TodayTallyEvent;

import org.greenrobot.eventbus.EventBus;

public class EventNotifier {
    public static void notifyHomePageUpdate(){
        TodayTallyEvent event = new TodayTallyEvent();
        EventBus.getDefault().post(event);
    }

    public static void notifySideUpdate(){
        ModifySideSettingEvent event = new ModifySideSettingEvent();
        EventBus.getDefault().post(event);
    }

    public static void notifyHistoryBillUpdate(){
        ModifyHistoryBillEvent event = new ModifyHistoryBillEvent();
        EventBus.getDefault().post(event);
    }


}
