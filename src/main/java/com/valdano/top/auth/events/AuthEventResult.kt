/*
 * Marks result payloads carried by auth events, keyed by AuthEventType.
 */
package com.valdano.top.auth.events

import com.valdano.top.std.events.EventResult

interface AuthEventResult: EventResult<AuthEventType>
