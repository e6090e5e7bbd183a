package com.lormevik.miaocai.model.event;

/**
 * EventBus event: a side-menu setting changed and the side menu should refresh.
 */
public class ModifySideSettingEvent {
}
