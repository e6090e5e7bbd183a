package com.lormevik.miaocai.model.event;

/**
 * EventBus event: tallies changed and the bill history should be reloaded.
 */
public class ModifyHistoryBillEvent {
}
