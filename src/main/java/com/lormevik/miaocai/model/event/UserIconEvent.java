package com.lormevik.miaocai.model.event;

/**
 * EventBus event: the user's avatar or profile changed.
 */
public class UserIconEvent {
}
