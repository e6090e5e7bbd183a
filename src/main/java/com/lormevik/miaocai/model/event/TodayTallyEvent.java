package com.lormevik.miaocai.model.event;

/**
 * EventBus event: the home page's tallies changed and should be reloaded.
 */
public class TodayTallyEvent {
}
