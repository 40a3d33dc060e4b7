package com.ishumei.listener;

import com.ishumei.event.DeviceEvent;
import com.ishumei.core.util.callback.EventListener;

final class EventForwarder implements EventListener<DeviceEvent> {
  //~ Instance fields --------------------------------------------------------------------------------------------------

  private EventHub hub;

  //~ Constructors -----------------------------------------------------------------------------------------------------

  private EventForwarder(EventHub hub) {
    this.hub = hub;
  }

  //~ Methods ----------------------------------------------------------------------------------------------------------

  /**
   * Forwards the received event to the hub.
   *
   * @param event received event
   */
  @Override public final void onEvent(DeviceEvent event) {
    hub.onEvent(event);
  }
}
