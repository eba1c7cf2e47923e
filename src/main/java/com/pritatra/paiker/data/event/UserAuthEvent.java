/*
 * Marker message with no fields, so its type alone is the signal.
 */
package com.pritatra.paiker.data.event;

public class UserAuthEvent {}
