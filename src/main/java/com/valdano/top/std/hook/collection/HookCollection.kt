/*
 * Empty interface, so implementing it requires no members.
 */
package com.valdano.top.std.hook.collection

interface HookCollection {}
